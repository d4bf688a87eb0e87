/*
 * Tests logins, playtime and which players get a players row. It joins and quits players and moves
 * LASTLOGIN back in the database, so that playtime shows without waiting. The permissions file and
 * the ForcePlaytimeUpdate, DisableCreative and DisabledWorlds settings are changed between
 * restarts on one folder, so rows and counts carry over from one start to the next.
 */
package de.pelmetro.statsandachievements;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Arrays;

import org.bukkit.GameMode;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.junit.jupiter.api.Test;

class SessionIT {
	/**
	 * Subtracts the given seconds from LASTLOGIN, which holds epoch seconds, so the next quit or
	 * mode change finds that much playtime; the name goes into the SQL text as it is.
	 */
	private static void backdateLogin(TestServer srv, String name, int seconds) throws Exception {
		try (Connection c = srv.connect(); Statement s = c.createStatement()) {
			s.execute("UPDATE players SET LASTLOGIN = LASTLOGIN - " + seconds + " WHERE name = '" + name + "'");
		}
	}

	@Test
	void joinsAndQuitsCountLoginsAndPlaytime() throws Exception {
		try (TestServer srv = new TestServer("mysql").start()) {
			Player bob = srv.join("Bob");
			// Epoch seconds; the asserts allow 2 seconds of slack.
			long now = System.currentTimeMillis() / 1000;
			assertEquals(1, srv.value("SELECT LOGIN FROM players WHERE name = 'Bob'"));
			assertEquals(now, srv.value("SELECT LASTLOGIN FROM players WHERE name = 'Bob'"), 2);
			backdateLogin(srv, "Bob", 100);
			srv.server.quit(bob);
			// Quitting adds the time since the backdated login, about 100 seconds.
			assertEquals(100, srv.value("SELECT PLAYTIME FROM players WHERE name = 'Bob'"), 2);
			assertEquals(now, srv.value("SELECT LASTLOGOUT FROM players WHERE name = 'Bob'"), 2);
			srv.join("Bob");
			// Rejoining raises LOGIN from 1 to 2.
			assertEquals(2, srv.value("SELECT LOGIN FROM players WHERE name = 'Bob'"));
		}
	}

	@Test
	void withoutStatsReceiveOnlyForcedUpdatesAddPlaytime() throws Exception {
		try (TestServer srv = new TestServer("sqlite").start()) {
			srv.join("Bob");
			srv.join("Carl");
			// Carl has no entry in the default permissions file, so he gets no row.
			assertEquals(0, srv.value("SELECT COUNT(*) FROM players WHERE name = 'Carl'"));
			srv.server.stop();
			// The new file lists only Carl, with no nodes, so Bob loses the '*' he had.
			srv.write("permissions.yml", "Carl: []\n");
			for (boolean force : new boolean[] { false, true }) {
				srv.config.set("ForcePlaytimeUpdate", force);
				Player bob = srv.start().join("Bob");
				backdateLogin(srv, "Bob", 100);
				srv.server.quit(bob);
				// Without permissions, Bob's 100 backdated seconds are added only when
				// ForcePlaytimeUpdate is on.
				assertEquals(force ? 100 : 0, srv.value("SELECT PLAYTIME FROM players WHERE name = 'Bob'"), 2);
				srv.server.stop();
			}
			// Only the first join, made while Bob had every node, counted.
			assertEquals(1, srv.value("SELECT LOGIN FROM players WHERE name = 'Bob'"));
		}
	}

	@Test
	void creativeModeAndDisabledWorldsAreLeftOut() throws Exception {
		try (TestServer srv = new TestServer("sqlite")) {
			srv.config.set("DisableCreative", true);
			srv.start();
			Player bob = srv.join("Bob");
			bob.setGameMode(GameMode.CREATIVE);
			backdateLogin(srv, "Bob", 50);
			srv.fire(new PlayerGameModeChangeEvent(bob, GameMode.CREATIVE));
			// Switching to creative with DisableCreative set writes the 50 backdated seconds as
			// playtime.
			assertEquals(50, srv.value("SELECT PLAYTIME FROM players WHERE name = 'Bob'"), 2);
			// This stone is placed in creative and is expected not to count; only the dirt placed
			// below does.
			srv.fire(new BlockPlaceEvent(Server.parseBlock("stone"), bob));
			bob.setGameMode(GameMode.SURVIVAL);
			srv.fire(new PlayerGameModeChangeEvent(bob, GameMode.SURVIVAL));
			// Back in survival, LASTLOGIN restarts at the current time.
			assertEquals(System.currentTimeMillis() / 1000, srv.value("SELECT LASTLOGIN FROM players WHERE name = 'Bob'"), 2);
			srv.fire(new BlockPlaceEvent(Server.parseBlock("dirt"), bob));
			srv.awaitPlayer("Bob", "BLOCKCREATE_TOTAL", 1);
			// Dirt has id 3.
			srv.await(1, "SELECT value FROM stats WHERE block = 3");
			srv.server.stop();

			// The server's only world is named world, so the next player who joins is not
			// recorded.
			srv.config.set("DisabledWorlds", Arrays.asList("world"));
			srv.start();
			srv.join("Alice");
			assertEquals(0, srv.value("SELECT COUNT(*) FROM players WHERE name = 'Alice'"));
			srv.server.stop();
			// Still only the dirt row: nothing from creative mode or from the disabled world.
			assertTrue(srv.value("SELECT COUNT(*) FROM stats") == 1);
		}
	}
}
