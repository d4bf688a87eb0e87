// Stand-in for a stack of items of the game.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.material.MaterialData;

/**
 * Type, amount and durability are final here, while Bukkit's ItemStack has setters for them.
 */
public class ItemStack {
	private final Material type;
	private final int amount;
	private final short durability;

	public ItemStack(Material type, int amount) {
		this(type, amount, (short) 0);
	}

	public ItemStack(Material type, int amount, short durability) {
		this.type = type;
		this.amount = amount;
		this.durability = durability;
	}

	public ItemStack(int type, int amount, short durability) {
		this(Material.getMaterial(type), amount, durability);
	}

	public Material getType() {
		return type;
	}

	public int getTypeId() {
		return type.getId();
	}

	public int getAmount() {
		return amount;
	}

	public short getDurability() {
		return durability;
	}

	public MaterialData getData() {
		return new MaterialData((byte) durability);
	}

	@Override
	public String toString() {
		return amount + "x " + type + (durability == 0 ? "" : ":" + durability);
	}
}
