// Stand-in for the Spout plug-in, enabled by the stand-in server when it is started with --spout.
package org.getspout.spout;

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Spout extends JavaPlugin {
	public Spout(Server server) {
		init(server, new PluginDescriptionFile("Spout", "stand-in"), null, null);
	}
}
