/*
 * Integration tests for achievements. Achievements are inserted into the achievements table or
 * added by command, and players raise stats through fired events and chat. The console output and
 * the database are then checked for announcements, rewards and awards held back by a full
 * inventory. Each test runs its own test server on MySQL, SQLite or both, and the try block closes
 * it.
 */
package de.pelmetro.statsandachievements;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class AchievementsIT {
	private static final String ADD = "INSERT INTO achievements (name, description, type, block, data, value, command) VALUES (?, ?, ?, ?, ?, ?, ?)";

	/**
	 * Counts the non-overlapping occurrences of a text. The limit -1 keeps trailing empty pieces,
	 * so "aXbX" split on "X" gives three pieces and a count of 2.
	 */
	private static int count(String text, String part) {
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@ParameterizedTest
	@ValueSource(strings = { "mysql", "sqlite" })
	void reachedAchievementsAreAwardedOnceWithRewards(String db) throws Exception {
		try (TestServer srv = new TestServer(db).start(true)) {
			// The reward has two lines: a give command with the player's name in place of
			// %player%, and a /say line that the console is expected to reject as an unknown
			// command.
			srv.execute(ADD, "Builder", "Place two stone", "BLOCKCREATE", 1, 0, 2, "give %player% diamond 3\n/say hi");
			srv.execute(ADD, "Chatter", "Say something", "CHAT", 0, 0, 1, "");
			Player bob = srv.join("Bob");
			// Two stone placements reach Builder's value of 2, and one chat message reaches
			// Chatter's value of 1.
			srv.fire(new BlockPlaceEvent(Server.parseBlock("stone"), bob));
			srv.fire(new BlockPlaceEvent(Server.parseBlock("stone"), bob));
			srv.server.chat(bob, "hi");

			// Two rows are expected, one for each achievement. The pause lets any repeated award
			// reach the output before the announcements are counted.
			srv.await(2, "SELECT COUNT(*) FROM player_achievements");
			Thread.sleep(1500);
			String out = srv.output();
			// Exactly one announcement for each achievement shows that a reached achievement is
			// not awarded again on later updates.
			assertEquals(1, count(out, "[CONSOLE] Bob has earned the achievement Builder!"), out);
			assertEquals(1, count(out, "[CONSOLE] Bob has earned the achievement Chatter!"), out);
			// 264 is the id of the diamonds the give command hands out.
			assertTrue(out.contains("[Bob] Your reward: 3x 264"), out);
			assertTrue(out.contains("[CONSOLE] Unknown command"), out);
			// Builder's notice shows the stone of its stat, while Chatter, with block 0, is shown
			// with a diamond.
			assertTrue(out.contains("[Bob] [Spout notification] Achievement get!: Builder (STONE)"), out);
			assertTrue(out.contains("[Bob] [Spout notification] Achievement get!: Chatter (DIAMOND)"), out);
			assertEquals(Material.DIAMOND, bob.getInventory().getItem(0).getType());
			assertEquals(3, bob.getInventory().getItem(0).getAmount());
		}
	}

	@Test
	void fullInventoryHoldsTheAwardBackAndConvertRecordsIt() throws Exception {
		try (TestServer srv = new TestServer("sqlite").start()) {
			srv.execute(ADD, "Builder", "Place stone", "BLOCKCREATE", 1, 0, 1, "give %player% diamond 3");
			Player bob = srv.join("Bob");
			// Stacks of 64 stone fill every slot, leaving no room for the diamonds.
			for (int i = 0; i < 36; i++)
				bob.getInventory().setItem(i, new ItemStack(Material.STONE, 64));
			srv.fire(new BlockPlaceEvent(Server.parseBlock("stone"), bob));
			srv.awaitPlayer("Bob", "BLOCKCREATE_TOTAL", 1);
			Thread.sleep(1200);
			assertTrue(srv.output().contains("[Bob] You have reached an achievement, but your inventory is full."));
			assertEquals(0, srv.value("SELECT COUNT(*) FROM player_achievements"));

			assertTrue(srv.command(bob, "/achievements admin convert").contains("Converting achievements on next update!"));
			srv.server.quit(bob);
			srv.await(1, "SELECT COUNT(*) FROM player_achievements");
			assertFalse(srv.output().contains("has earned"));
			// Slot 0 still holds stone, so converting gave no reward items.
			assertEquals(Material.STONE, bob.getInventory().getItem(0).getType());
		}
	}

	@Test
	void achievementsCommandListsAddsAndRemoves() throws Exception {
		try (TestServer srv = new TestServer("mysql")) {
			srv.write("permissions.yml", "Bob: ['*']\nAlice: ['*']\nCarl: [achievements.show.own]\n");
			srv.start();
			Player bob = srv.join("Bob");
			Player alice = srv.join("Alice");
			Player carl = srv.join("Carl");
			// The block is given by name and stored as id 1, which the id lookup below relies on.
			assertTrue(srv.command(bob, "/achievements admin add Miner Break_stone BLOCKDESTROY stone 0 10 none").contains("Achievement added."));
			srv.command(carl, "/achievements admin add Cheat Nothing BLOCKDESTROY stone 0 1 none");
			assertEquals(1, srv.value("SELECT COUNT(*) FROM achievements"));
			int miner = (int) srv.value("SELECT id FROM achievements WHERE name = 'Miner' AND block = 1");
			// Seven more achievements, whose values are too high to reach, push the full list to a
			// second page, while Bob's own list still fits on one page.
			for (int i = 1; i <= 7; i++)
				srv.execute(ADD, "A" + i, "Other", "CHAT", 0, 0, 1000, "");
			// Awards Miner to Bob directly, taking his player id from the players table.
			srv.execute("INSERT INTO player_achievements (player_id, achievement_id) SELECT id, ? FROM players WHERE name = 'Bob'", miner);

			// The list without a page number and the list with page 1 give the same first page.
			for (String command : new String[] { "/achievements Bob", "/achievements Bob 1" }) {
				String list = srv.command(alice, command);
				assertTrue(list.contains("Page 1 of 1 - Achievements of Bob") && list.contains("Miner - BLOCKDESTROY STONE"), list);
			}
			assertTrue(srv.command(alice, "/achievements list 2").contains("Page 2 of 2 - All achievements"));
			assertTrue(srv.command(alice, "/achievements admin").contains("/achievements admin remove <id>"));
			assertTrue(srv.command(alice, "/achievements help").contains("/achievements <player> [page]"));

			// Removing the achievement also deletes Bob's award row, as the last check shows.
			assertTrue(srv.command(bob, "/achievements admin remove " + miner).contains("Achievement " + miner + " removed."));
			assertEquals(0, srv.value("SELECT COUNT(*) FROM achievements WHERE id = ?", miner));
			assertEquals(0, srv.value("SELECT COUNT(*) FROM player_achievements"));
		}
	}
}
