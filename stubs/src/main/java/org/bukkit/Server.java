// Stand-in for the game server (a host program, not rebuilt): it loads the plug-in jars in
// <server folder>/plugins, hands them events, commands and scheduled tasks, keeps the online
// players, and reads a console on standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.getspout.spout.Spout;

public class Server {
	public static final Logger log = Logger.getLogger("Minecraft");
	private final File folder;
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager(this);
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final ServicesManager servicesManager = new ServicesManager();
	private final ConsoleCommandSender console;
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final World world = new World("world");

	public Server(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		this.console = new ConsoleCommandSender(out);
	}

	/** Registers the permission provider, then loads and enables the plug-ins; with spout, a "Spout" stand-in first. */
	public void start(boolean spout) {
		servicesManager.register(Permission.class, new Permission(new File(folder, "permissions.yml")));
		if (spout)
			pluginManager.enablePlugin(new Spout(this));
		pluginManager.loadPlugins(new File(folder, "plugins"));
	}

	/** Disables every plug-in, then stops the scheduler. */
	public void stop() {
		pluginManager.disablePlugins();
		scheduler.shutdown();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public PrintStream getOutput() {
		return out;
	}

	/** The online player with that name, ignoring case, or else the first whose name starts with it. */
	public synchronized Player getPlayer(String name) {
		// Takes the first prefix match in join order, whereas Bukkit's server takes the prefix
		// match closest in length to the name.
		Player player = getPlayerExact(name);
		if (player == null)
			for (Player p : players.values())
				if (p.getName().toLowerCase().startsWith(name.toLowerCase()))
					return p;
		return player;
	}

	public synchronized Player getPlayerExact(String name) {
		return players.get(name.toLowerCase());
	}

	public synchronized Player[] getOnlinePlayers() {
		return players.values().toArray(new Player[0]);
	}

	public int broadcastMessage(String message) {
		Player[] online = getOnlinePlayers();
		for (Player p : online)
			p.sendMessage(message);
		console.sendMessage(message);
		return online.length;
	}

	/** Hands "label args..." to the plug-in whose plugin.yml declares the command. */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] parts = commandLine.trim().split(" +");
		JavaPlugin plugin = pluginManager.getCommandOwner(parts[0]);
		if (plugin == null) {
			sender.sendMessage("Unknown command. Type \"help\" for help.");
			return false;
		}
		String[] args = new String[parts.length - 1];
		System.arraycopy(parts, 1, args, 0, args.length);
		return plugin.onCommand(sender, new Command(parts[0].toLowerCase()), parts[0], args);
	}

	public Player join(String name) {
		Player player = new Player(this, name, world);
		synchronized (this) {
			players.put(name.toLowerCase(), player);
		}
		pluginManager.callEvent(new PlayerJoinEvent(player));
		broadcastMessage(name + " joined the game.");
		return player;
	}

	public void quit(Player player) {
		pluginManager.callEvent(new PlayerQuitEvent(player));
		synchronized (this) {
			players.remove(player.getName().toLowerCase());
		}
		player.setOnline(false);
		broadcastMessage(player.getName() + " left the game.");
	}

	/**
	 * Fires the chat event on the caller's thread and broadcasts the original text. Bukkit fires
	 * player chat asynchronously and broadcasts the event's message in its format, so a listener's
	 * changes are lost here.
	 */
	public void chat(Player player, String message) {
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message);
		pluginManager.callEvent(event);
		if (!event.isCancelled())
			broadcastMessage("<" + player.getName() + "> " + message);
	}

	/** A player types a /command: the pre-process event, then the command itself. */
	public void command(Player player, String message) {
		PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, message);
		pluginManager.callEvent(event);
		// Dispatches the typed text, not the event's message, so a listener that rewrites the
		// command has no effect here, unlike Bukkit.
		if (!event.isCancelled())
			dispatchCommand(player, message.substring(message.startsWith("/") ? 1 : 0));
	}

	/** "name", "id", "name:data" or "id:data". */
	public static Block parseBlock(String text) {
		String[] parts = text.split(":");
		Material type = parts[0].matches("\\d+") ? Material.getMaterial(Integer.parseInt(parts[0]))
				: Material.getMaterial(parts[0].toUpperCase());
		if (type == null)
			throw new IllegalArgumentException("Unknown block: " + parts[0]);
		return new Block(type, parts.length > 1 ? Byte.parseByte(parts[1]) : 0);
	}

	/** Reads console lines until "stop" or the end of the input. */
	public void console(BufferedReader in) throws Exception {
		String line;
		while ((line = in.readLine()) != null) {
			String[] words = line.trim().split(" +", 3);
			String verb = words[0].toLowerCase();
			if (verb.equals("stop"))
				break;
			if (verb.isEmpty())
				continue;
			if (words.length < 2) {
				out.println("Commands: join <player>, quit <player>, chat <player> <message>, command <player> </command>, place <player> <block[:data]>, break <player> <block[:data]>, stop");
				continue;
			}
			Player player = verb.equals("join") ? join(words[1]) : getPlayerExact(words[1]);
			String rest = words.length > 2 ? words[2] : "";
			try {
				if (player == null)
					out.println(words[1] + " is not online.");
				else if (verb.equals("quit"))
					quit(player);
				else if (verb.equals("chat"))
					chat(player, rest);
				else if (verb.equals("command"))
					command(player, rest);
				else if (verb.equals("place"))
					pluginManager.callEvent(new BlockPlaceEvent(parseBlock(rest), player));
				else if (verb.equals("break"))
					pluginManager.callEvent(new BlockBreakEvent(parseBlock(rest), player));
				else if (!verb.equals("join"))
					out.println("Unknown console command: " + verb);
			} catch (IllegalArgumentException e) {
				out.println(e.getMessage());
			}
		}
	}

	/** java -jar server.jar [server folder] [--spout] */
	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
		File folder = new File(args.length > 0 && !args[0].startsWith("--") ? args[0] : ".");
		new File(folder, "plugins").mkdirs();
		Server server = new Server(folder, new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		server.start(java.util.Arrays.asList(args).contains("--spout"));
		log.info("Done. Type stop to shut down.");
		server.console(new BufferedReader(new InputStreamReader(System.in, "UTF-8")));
		server.stop();
	}
}
