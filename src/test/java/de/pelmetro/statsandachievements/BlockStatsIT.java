/*
 * Integration tests of block stats. Bob places, breaks and lights blocks, and the tests then read
 * the totals from the players table and from the /stats command output.
 */
package de.pelmetro.statsandachievements;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.block.BlockIgniteEvent.IgniteCause;
import org.bukkit.event.block.BlockPlaceEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class BlockStatsIT {
	@ParameterizedTest
	@ValueSource(strings = { "mysql", "sqlite" })
	void placedAndBrokenBlocksShowInStats(String db) throws Exception {
		try (TestServer srv = new TestServer(db).start()) {
			Player bob = srv.join("Bob");
			// Stone by name, stone by id 1, and red wool written both as wool:14 and as 35:14 make
			// five placements. Three of them count as stone and two as the same wool block.
			for (String block : new String[] { "stone", "stone", "1", "wool:14", "35:14" })
				srv.fire(new BlockPlaceEvent(Server.parseBlock(block), bob));
			srv.fire(new BlockBreakEvent(Server.parseBlock("stone"), bob));
			// A cancelled break is not counted, so the destroyed total stays at 1.
			BlockBreakEvent cancelled = new BlockBreakEvent(Server.parseBlock("stone"), bob);
			cancelled.setCancelled(true);
			srv.fire(cancelled);
			srv.awaitPlayer("Bob", "BLOCKCREATE_TOTAL", 5);
			srv.awaitPlayer("Bob", "BLOCKDESTROY_TOTAL", 1);

			String overview = srv.command(bob, "/stats");
			assertTrue(overview.contains("Blocks placed: 5") && overview.contains("Blocks destroyed: 1"), overview);
			// 3/1 is the three stone placements and the one break that was not cancelled.
			assertTrue(srv.command(bob, "/stats block stone").contains("Placed/destroyed: 3/1"));
			assertTrue(srv.command(bob, "/stats block Bob wool:14").contains("Placed/destroyed: 2/0"));
			// An unknown block name is answered with the usage line.
			assertTrue(srv.command(bob, "/stats block nosuchblock").contains("/stats block [player] <block[:data]>"));
		}
	}

	@Test
	void onlyFlintAndSteelCountsAsLighter() throws Exception {
		try (TestServer srv = new TestServer("sqlite").start()) {
			Player bob = srv.join("Bob");
			srv.fire(new BlockIgniteEvent(Server.parseBlock("stone"), IgniteCause.FLINT_AND_STEEL, bob));
			// Lava with no player is ignored, so only the two flint-and-steel ignitions count
			// toward LIGHTER.
			srv.fire(new BlockIgniteEvent(Server.parseBlock("stone"), IgniteCause.LAVA, null));
			srv.fire(new BlockIgniteEvent(Server.parseBlock("stone"), IgniteCause.FLINT_AND_STEEL, bob));
			srv.awaitPlayer("Bob", "LIGHTER", 2);
		}
	}
}
