/*
 * Integration tests of start-up. They cover table creation on both databases, schema upgrades, the
 * written configuration, table prefixes, unknown database types and switched-off listeners.
 * Several tests start the same test server more than once to check that a later start changes
 * nothing that is already in place.
 */
package de.pelmetro.statsandachievements;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockPlaceEvent;
import org.junit.jupiter.api.Test;

class EnableIT {
	/**
	 * True when any captured log line contains the text.
	 */
	private static boolean logged(TestServer srv, String text) {
		return srv.log.stream().anyMatch(line -> line.contains(text));
	}

	@Test
	void mysqlTablesAreCreatedOnceAndSpleefColumnsAddedOnce() throws Exception {
		String[] tables = { "players", "stats", "achievements", "player_achievements" };
		try (TestServer srv = new TestServer("mysql")) {
			// Tables of the same names in another database of the user are not this database's.
			for (String table : tables)
				srv.execute("CREATE TABLE IF NOT EXISTS other." + table + " (id INT)");
			srv.start();
			// The first start creates all four tables and logs each one, even though tables of the
			// same names exist in the other database.
			for (String table : tables)
				assertTrue(logged(srv, "Created table '" + table + "'"), table);
			assertTrue(logged(srv, "StatsAndAchievements v1.0 enabled!"));
			// The written config.yml keeps the test's database password and has vehicle stats
			// switched on.
			YamlConfiguration written = new YamlConfiguration();
			written.load(new File(srv.dataFolder, "config.yml"));
			assertEquals("stats123", written.getString("database.password", null));
			assertTrue(written.getBoolean("listeners.vehicleStats", false));
			srv.server.stop();

			// The second start, with spleef support, adds SPLEEFWIN and SPLEEFLOSE to players
			// without creating any table. The count query only works if both columns exist.
			srv.config.set("SimpleSpleefSupport", true);
			srv.start();
			assertFalse(logged(srv, "Created table"));
			assertTrue(logged(srv, "Simple Spleef support enabled"));
			assertEquals(0, srv.value("SELECT COUNT(SPLEEFWIN) + COUNT(SPLEEFLOSE) FROM players"));
			srv.server.stop();

			// The third start finds the columns already there and logs no schema update.
			srv.start();
			assertFalse(logged(srv, "Updated table shema"));
			assertTrue(srv.plugin().isEnabled());
		}
	}

	@Test
	void narrowDataColumnIsWidenedOnce() throws Exception {
		try (TestServer srv = new TestServer("mysql")) {
			// A stats table with a narrow MEDIUMINT(5) data column is widened on the first start
			// and left alone on the second.
			srv.execute("CREATE TABLE stats (data MEDIUMINT(5) UNSIGNED NOT NULL)");
			srv.start();
			assertTrue(logged(srv, "Updated table shema"));
			srv.server.stop();
			srv.start();
			assertFalse(logged(srv, "Updated table shema"));
		}
	}

	@Test
	void brokenConfigIsNotSavedOver() throws Exception {
		try (TestServer srv = new TestServer("sqlite")) {
			// Malformed YAML, with a badly indented key and an unclosed bracket. The file must
			// stay exactly as it was written.
			String broken = "database:\n  type: sqlite\n  password: secret\n general: [\n";
			srv.write("plugins/StatsAndAchievements/config.yml", broken);
			srv.server = new Server(srv.folder.toFile(), System.out);
			srv.server.start(false);
			assertEquals(broken, Files.readString(new File(srv.dataFolder, "config.yml").toPath()));
		}
	}

	@Test
	void typeInAnyCaseWithPrefixCreatesPrefixedTables() throws Exception {
		// Mixed-case type names are accepted for both databases.
		for (String db : new String[] { "SQLite", "MySQL" })
			try (TestServer srv = new TestServer(db.toLowerCase())) {
				srv.config.set("database.type", db);
				srv.config.set("database.table_prefix", "saa");
				// "_" in saa_players is no wildcard.
				srv.execute("CREATE TABLE IF NOT EXISTS saaxplayers (id INT)");
				srv.start().join("Bob");
				assertTrue(logged(srv, "Created table 'saa_players'"), db);
				// LOGIN is 1 after Bob's one join.
				assertEquals(1, srv.value("SELECT LOGIN FROM saa_players WHERE name = 'Bob'"), db);
			}
	}

	@Test
	void unknownDatabaseTypeDisablesThePlugin() throws Exception {
		// postgres is not a known type, so the plugin disables itself and the server no longer
		// knows /stats.
		try (TestServer srv = new TestServer("postgres").start()) {
			assertTrue(logged(srv, "Unknown database type: postgres"));
			assertFalse(srv.plugin().isEnabled());
			assertTrue(srv.command(srv.join("Bob"), "/stats").contains("Unknown command"));
		}
	}

	@Test
	void listenersSwitchedOffCountNothing() throws Exception {
		try (TestServer srv = new TestServer("sqlite")) {
			// With block stats off, the chat count still reaches 1, which shows that the update
			// ran, while BLOCKCREATE_TOTAL stays 0.
			srv.config.set("listeners.blockStats", false);
			srv.start();
			Player bob = srv.join("Bob");
			srv.fire(new BlockPlaceEvent(Server.parseBlock("stone"), bob));
			srv.server.chat(bob, "hi");
			srv.awaitPlayer("Bob", "CHAT", 1);
			assertEquals(0, srv.value("SELECT BLOCKCREATE_TOTAL FROM players"));
		}
	}
}
