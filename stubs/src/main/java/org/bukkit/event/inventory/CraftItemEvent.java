// Stand-in for the game's event: a player takes the result out of a crafting grid.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;

public class CraftItemEvent extends Event {
	private final CraftingInventory inventory;
	/**
	 * Kept apart from the inventory here, whereas Bukkit reads it from the clicked result slot.
	 */
	private final ItemStack result;
	private final Player whoClicked;
	private final boolean shiftClick;

	public CraftItemEvent(CraftingInventory inventory, ItemStack result, Player whoClicked, boolean shiftClick) {
		this.inventory = inventory;
		this.result = result;
		this.whoClicked = whoClicked;
		this.shiftClick = shiftClick;
	}

	public CraftingInventory getInventory() {
		return inventory;
	}

	public ItemStack getCurrentItem() {
		return result;
	}

	public Player getWhoClicked() {
		return whoClicked;
	}

	public boolean isShiftClick() {
		return shiftClick;
	}
}
