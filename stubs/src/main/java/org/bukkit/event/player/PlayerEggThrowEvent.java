// Stand-in for the game's event: a thrown egg lands and hatches that many chickens.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerEggThrowEvent extends PlayerEvent {
	private final byte numHatches;

	public PlayerEggThrowEvent(Player player, byte numHatches) {
		super(player);
		this.numHatches = numHatches;
	}

	public byte getNumHatches() {
		return numHatches;
	}
}
