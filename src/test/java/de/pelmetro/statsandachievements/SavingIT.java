/*
 * Checks that with a long update delay, placed blocks reach the database only when the plug-in is
 * disabled. It also checks that a second session on the same server folder adds to the first.
 */
package de.pelmetro.statsandachievements;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockPlaceEvent;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class SavingIT {
	@ParameterizedTest
	@ValueSource(strings = { "mysql", "sqlite" })
	void disableWritesTheLastStatsAndLaterOnesAddUp(String db) throws Exception {
		try (TestServer srv = new TestServer(db)) {
			// 600 replaces TestServer's one-second delay, so no timed write falls inside the test
			// after the first one.
			srv.config.set("general.update-delay", 600);
			srv.config.set("general.debug", true);
			String sum = "SELECT COALESCE(SUM(value), 0) FROM stats WHERE type = 'BLOCKCREATE' AND block = 1";
			for (int placed : new int[] { 1, 2 }) {
				Player bob = srv.start().join("Bob");
				// The timer's first run comes at once; after it, only disabling writes.
				for (int i = 0; i < 50 && srv.log.stream().noneMatch(line -> line.contains("Update task execution time")); i++)
					Thread.sleep(100);
				double before = srv.value(sum);
				for (int i = 0; i < placed; i++)
					srv.fire(new BlockPlaceEvent(Server.parseBlock("stone"), bob));
				Thread.sleep(200);
				assertEquals(before, srv.value(sum));
				srv.server.stop();
				// Stopping disables the plug-in, which writes the pending placements: 1 in the
				// first pass and 2 in the second.
				assertEquals(before + placed, srv.value(sum));
			}
			// The two sessions add up: 1 + 2 = 3.
			assertEquals(3, srv.value("SELECT BLOCKCREATE_TOTAL FROM players"));
		}
	}
}
