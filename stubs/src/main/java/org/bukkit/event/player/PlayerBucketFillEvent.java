// Stand-in for the game's event: a player fills a bucket; the item is the filled bucket.
package org.bukkit.event.player;

import org.bukkit.inventory.ItemStack;
import org.bukkit.entity.Player;

public class PlayerBucketFillEvent extends PlayerEvent {
	private final ItemStack itemStack;

	public PlayerBucketFillEvent(Player player, ItemStack itemStack) {
		super(player);
		this.itemStack = itemStack;
	}

	public ItemStack getItemStack() {
		return itemStack;
	}
}
