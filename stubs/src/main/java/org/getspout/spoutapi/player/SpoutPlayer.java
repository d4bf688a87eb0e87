// Stand-in for Spout's player: whether the player uses the Spout client, and the notification
// that client shows.
package org.getspout.spoutapi.player;

import org.bukkit.Material;

public interface SpoutPlayer {
	boolean isSpoutCraftEnabled();

	void sendNotification(String title, String message, Material icon);
}
