// Stand-in for the game's event: a player's experience level changes.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerLevelChangeEvent extends PlayerEvent {
	public PlayerLevelChangeEvent(Player player) {
		super(player);
	}
}
