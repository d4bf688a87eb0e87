// Stand-in for the game's event: a player swings an arm.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerAnimationEvent extends PlayerEvent {
	public PlayerAnimationEvent(Player player) {
		super(player);
	}

	public PlayerAnimationType getAnimationType() {
		return PlayerAnimationType.ARM_SWING;
	}
}
