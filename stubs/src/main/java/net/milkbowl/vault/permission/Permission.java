// Stand-in for Vault's permission service: it answers from the server folder's permissions.yml,
// which maps a player's name to a list of permission nodes; "*" grants every node. The console
// has every node.
package net.milkbowl.vault.permission;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class Permission {
	private final YamlConfiguration nodes = new YamlConfiguration();

	public Permission(File file) {
		try {
			if (!file.exists())
				Files.writeString(file.toPath(), "# player name: [permission nodes], '*' for every node, e.g.\n# Bob: ['*']\n");
			nodes.load(file);
		} catch (IOException e) {
			Server.log.warning("Could not read " + file + ": " + e.getMessage());
		}
	}

	public boolean has(CommandSender sender, String node) {
		return sender instanceof ConsoleCommandSender || playerHas((World) null, sender.getName(), node);
	}

	public boolean playerHas(Player player, String node) {
		return playerHas(player.getWorld(), player.getName(), node);
	}

	public boolean playerHas(World world, String player, String node) {
		List<String> granted = nodes.getStringList(player);
		return granted.contains("*") || granted.contains(node);
	}
}
