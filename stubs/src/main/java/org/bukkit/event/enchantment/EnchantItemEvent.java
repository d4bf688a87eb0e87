// Stand-in for the game's event: a player enchants an item at an enchanting table.
package org.bukkit.event.enchantment;

import java.util.Map;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class EnchantItemEvent extends Event {
	private final Player enchanter;
	private final ItemStack item;
	/**
	 * Fixed here, while Bukkit's event also offers setExpLevelCost to change it.
	 */
	private final int expLevelCost;
	private final Map<Enchantment, Integer> enchants;

	public EnchantItemEvent(Player enchanter, ItemStack item, int expLevelCost, Map<Enchantment, Integer> enchants) {
		this.enchanter = enchanter;
		this.item = item;
		this.expLevelCost = expLevelCost;
		this.enchants = enchants;
	}

	public Player getEnchanter() {
		return enchanter;
	}

	public ItemStack getItem() {
		return item;
	}

	public int getExpLevelCost() {
		return expLevelCost;
	}

	public Map<Enchantment, Integer> getEnchantsToAdd() {
		return enchants;
	}
}
