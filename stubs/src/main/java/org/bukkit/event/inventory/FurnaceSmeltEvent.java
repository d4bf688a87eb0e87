// Stand-in for the game's event: a furnace smelts an item.
package org.bukkit.event.inventory;

import org.bukkit.block.Block;
import org.bukkit.event.block.BlockEvent;
import org.bukkit.inventory.ItemStack;

public class FurnaceSmeltEvent extends BlockEvent {
	private final ItemStack result;

	public FurnaceSmeltEvent(Block furnace, ItemStack result) {
		super(furnace);
		this.result = result;
	}

	public ItemStack getResult() {
		return result;
	}
}
