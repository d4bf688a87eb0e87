// Stand-in for Spout's entry point: a player of the stand-in server is its own Spout player.
package org.getspout.spoutapi;

import org.bukkit.entity.Player;
import org.getspout.spoutapi.player.SpoutPlayer;

public class SpoutManager {
	public static SpoutPlayer getPlayer(Player player) {
		return player;
	}
}
