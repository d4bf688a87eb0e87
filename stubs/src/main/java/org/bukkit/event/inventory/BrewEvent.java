// Stand-in for the game's event: a brewing stand finishes brewing; slots 0-2 hold the potions,
// slot 3 the ingredient.
package org.bukkit.event.inventory;

import org.bukkit.block.Block;
import org.bukkit.event.block.BlockEvent;
import org.bukkit.inventory.Inventory;

public class BrewEvent extends BlockEvent {
	private final Inventory contents;

	public BrewEvent(Block brewer, Inventory contents) {
		super(brewer);
		this.contents = contents;
	}

	public Inventory getContents() {
		return contents;
	}
}
