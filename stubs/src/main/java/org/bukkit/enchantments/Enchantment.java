// Stand-in for an enchantment of the game, known by its numeric id.
package org.bukkit.enchantments;

public class Enchantment {
	private final int id;

	public Enchantment(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
