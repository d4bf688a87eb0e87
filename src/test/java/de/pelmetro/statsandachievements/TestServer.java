/*
 * Gives each test a server folder of its own in a temporary directory. The folder holds the
 * plug-in jar named by the plugin.jar system property, a permissions file and the plug-in's
 * config. Tests set the config and write files first; start then saves the config and boots a new
 * org.bukkit.Server that prints into an in-memory buffer, while a handler on the Minecraft logger
 * keeps messages in log. The helpers fire events, type commands, query the sqlite file or MariaDB
 * database over JDBC, and poll until the update timer has written. A stopped server can be started
 * again on the same folder, and close stops it and removes the handler.
 */
package de.pelmetro.statsandachievements;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * A stand-in server in a temporary folder with the built plug-in jar in its plugins/ folder, the
 * players Bob and Alice holding every permission, and an update timer of one second.
 */
class TestServer implements AutoCloseable {
	/**
	 * The mysql tests need this MariaDB database on localhost, which connect reaches with the user
	 * stats.
	 */
	static final String MYSQL_URL = "jdbc:mariadb://localhost:3306/stats";
	final String dbType;
	final Path folder;
	final File dataFolder;
	final YamlConfiguration config = new YamlConfiguration();
	/**
	 * Copy-on-write, so tests can stream the list while messages arrive from other threads.
	 */
	final List<String> log = new CopyOnWriteArrayList<String>();
	/**
	 * Kept across restarts; output drains it.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final Handler handler = new Handler() {
		public void publish(LogRecord record) {
			log.add(record.getMessage());
		}

		public void flush() {
		}

		public void close() {
		}
	};
	Server server;

	TestServer(String dbType) throws Exception {
		this.dbType = dbType;
		folder = Files.createTempDirectory("server");
		dataFolder = folder.resolve("plugins/StatsAndAchievements").toFile();
		dataFolder.mkdirs();
		// Without the plugin.jar property, Path.of gets null and throws NullPointerException.
		Files.copy(Path.of(System.getProperty("plugin.jar")), folder.resolve("plugins/StatsAndAchievements.jar"), StandardCopyOption.REPLACE_EXISTING);
		write("permissions.yml", "Bob: ['*']\nAlice: ['*']\n");
		write("plugins/PluginMetrics/config.yml", "opt-out: true\n");
		config.set("database.type", dbType);
		// One second by default; a test may set another delay before start.
		config.set("general.update-delay", 1);
		// Only MySQL tables are dropped, because a sqlite database lives in the new temporary
		// folder and starts empty; both plain and saa_ prefixed names are removed.
		if (dbType.equals("mysql"))
			try (Connection c = connect(); Statement s = c.createStatement()) {
				for (String table : new String[] { "players", "stats", "achievements", "player_achievements", "saa_players", "saa_stats", "saa_achievements", "saa_player_achievements" })
					s.execute("DROP TABLE IF EXISTS " + table);
			}
	}

	void write(String file, String text) throws Exception {
		Files.createDirectories(folder.resolve(file).getParent());
		Files.writeString(folder.resolve(file), text);
	}

	TestServer start(boolean spout) throws Exception {
		// Saved on every start, so settings changed between stop and start take effect.
		config.save(new File(dataFolder, "config.yml"));
		log.clear();
		Logger.getLogger("Minecraft").addHandler(handler);
		// Each start makes a new Server, but all of them print into the same buffer.
		server = new Server(folder.toFile(), new PrintStream(out, true, "UTF-8"));
		server.start(spout);
		return this;
	}

	TestServer start() throws Exception {
		return start(false);
	}

	JavaPlugin plugin() {
		return server.getPluginManager().getPlugin("StatsAndAchievements");
	}

	Player join(String name) {
		return server.join(name);
	}

	void fire(Event event) {
		server.getPluginManager().callEvent(event);
	}

	/** What was printed since the last call. */
	synchronized String output() {
		// Reads and resets together, so no text is returned twice.
		String text = new String(out.toByteArray(), StandardCharsets.UTF_8);
		out.reset();
		return text;
	}

	/** The player types the command; returns what was printed meanwhile. */
	String command(Player player, String command) {
		// Discards earlier output first, so only this command's text is returned.
		output();
		server.command(player, command);
		return output();
	}

	Connection connect() throws Exception {
		// The sqlite file is stats.db in the plug-in's data folder.
		return dbType.equals("mysql") ? DriverManager.getConnection(MYSQL_URL, "stats", "stats123")
				: DriverManager.getConnection("jdbc:sqlite:" + new File(dataFolder, "stats.db"));
	}

	void execute(String sql, Object... params) throws Exception {
		// Runs the statement through value and ignores its result.
		value(sql, params);
	}

	/** Runs the statement; the first column of a query's first row, 0 when there is none. */
	double value(String sql, Object... params) throws Exception {
		try (Connection c = connect(); PreparedStatement s = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++)
				s.setObject(i + 1, params[i]);
			// execute is true only for a result set; an update gives 0.
			ResultSet r = s.execute() ? s.getResultSet() : null;
			// An SQL NULL also gives 0, since getDouble reads NULL as 0.
			return r != null && r.next() ? r.getDouble(1) : 0;
		}
	}

	/** Waits for the update timer to write the expected value. */
	void await(double expected, String sql, Object... params) throws Exception {
		// Up to 100 tries 100 ms apart, about ten seconds; on failure, the assertion names the
		// SQL.
		for (int i = 0; i < 100 && value(sql, params) != expected; i++)
			Thread.sleep(100);
		assertEquals(expected, value(sql, params), sql);
	}

	/** A column of the player's row, once the update timer has written it. */
	void awaitPlayer(String player, String column, double expected) throws Exception {
		// The column goes into the SQL text, so it must name a real column.
		await(expected, "SELECT " + column + " FROM players WHERE name = ?", player);
	}

	@Override
	public void close() {
		// server is null when start was never called.
		if (server != null)
			server.stop();
		Logger.getLogger("Minecraft").removeHandler(handler);
	}
}
