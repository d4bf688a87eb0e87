/*
 * Checks who may see whose stats through /stats. Bob and Alice hold every node, while Carl holds
 * only stats.receive and stats.overview.own. Carl therefore sees his own overview and the help
 * text, but not another player's stats or the PvP overview.
 */
package de.pelmetro.statsandachievements;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockPlaceEvent;
import org.junit.jupiter.api.Test;

class StatsCommandIT {
	@Test
	void statsOfOthersNeedTheirPermission() throws Exception {
		try (TestServer srv = new TestServer("sqlite")) {
			// Written before start, since start reads permissions.yml.
			srv.write("permissions.yml", "Bob: ['*']\nAlice: ['*']\nCarl: [stats.receive, stats.overview.own]\n");
			srv.start();
			Player bob = srv.join("Bob");
			Player alice = srv.join("Alice");
			Player carl = srv.join("Carl");
			srv.fire(new BlockPlaceEvent(Server.parseBlock("stone"), alice));
			// Waits until the timer has written Alice's placement, so her stats show 1.
			srv.awaitPlayer("Alice", "BLOCKCREATE_TOTAL", 1);

			String other = srv.command(bob, "/stats Alice");
			// The output is passed as the failure message, to show what was printed.
			assertTrue(other.contains("Stats of Alice") && other.contains("Blocks placed: 1"), other);
			assertTrue(srv.command(bob, "/stats block Alice stone").contains("Stats of Alice for STONE"));
			// The console is no player: nothing goes to Bob, who ran the command before.
			srv.server.dispatchCommand(srv.server.getConsoleSender(), "stats Alice");
			assertFalse(srv.output().contains("Stats of"));
			assertTrue(srv.command(carl, "/stats").contains("Your stats"));
			assertFalse(srv.command(carl, "/stats Alice").contains("Stats of"));
			assertFalse(srv.command(carl, "/stats block Alice stone").contains("Stats of"));
			// Carl's denied commands are checked only for what they must not print.
			assertFalse(srv.command(carl, "/stats pvp").contains("PvP overview"));
			assertTrue(srv.command(bob, "/stats pvp").contains("PvP overview"));
			assertTrue(srv.command(carl, "/stats help").contains("/stats pvp [player] <player>"));
		}
	}
}
