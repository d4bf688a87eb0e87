// Stand-in for the kinds of a player's animation in the game.
package org.bukkit.event.player;

public enum PlayerAnimationType {
	ARM_SWING
}
