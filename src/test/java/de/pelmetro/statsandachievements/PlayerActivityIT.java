/*
 * Plays one scripted session of the player Bob on a fresh server for each database type, first
 * sqlite, then mysql. It fires chat, a command and player events through TestServer. It then polls
 * Bob's players row and the per-item stats rows until the update timer has written the expected
 * totals, so each check waits up to about ten seconds. Several events come in pairs where only one
 * of the two is expected to count, which checks what the plug-in leaves out.
 */
package de.pelmetro.statsandachievements;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Cow;
import org.bukkit.entity.Fish;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Sheep;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerEggThrowEvent;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerLevelChangeEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerShearEntityEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class PlayerActivityIT {
	@Test
	void playerActionsAreCounted() throws Exception {
		// Each pass builds a new TestServer in its own temporary folder, and the try block stops
		// it before the next database is tried.
		for (String db : new String[] { "sqlite", "mysql" })
			try (TestServer srv = new TestServer(db).start()) {
				Player bob = srv.join("Bob");
				srv.server.chat(bob, "hello world");
				srv.server.command(bob, "/stats");
				srv.fire(new PlayerTeleportEvent(bob, new Location(bob.getWorld(), 0, 0, 0), new Location(bob.getWorld(), 10, 0, 0)));
				// Two teleports, 10 and 2 blocks long, but TELEPORT is expected to be 1, so only
				// one of them counts.
				srv.fire(new PlayerTeleportEvent(bob, new Location(bob.getWorld(), 0, 0, 0), new Location(bob.getWorld(), 2, 0, 0)));
				srv.fire(new PlayerInteractEvent(bob, Action.RIGHT_CLICK_AIR, new ItemStack(Material.SNOW_BALL, 1), null));
				srv.fire(new PlayerInteractEvent(bob, Action.RIGHT_CLICK_BLOCK, null, Server.parseBlock("chest")));
				srv.fire(new PlayerInteractEvent(bob, Action.RIGHT_CLICK_BLOCK, null, Server.parseBlock("lever")));
				// Flint and steel used on stone is recorded under the item's id, 259, not under
				// the block's id.
				srv.fire(new PlayerInteractEvent(bob, Action.RIGHT_CLICK_BLOCK, new ItemStack(Material.FLINT_AND_STEEL, 1), Server.parseBlock("stone")));
				srv.fire(new PlayerInteractEvent(bob, Action.RIGHT_CLICK_BLOCK, null, Server.parseBlock("wall_sign")));
				srv.fire(new PlayerInteractEvent(bob, Action.RIGHT_CLICK_AIR, new ItemStack(Material.POTION, 1, (short) 8193), null));
				// One throw with two hatches is expected as EGGTHROW 1 and EGGHATCHED 2.
				srv.fire(new PlayerEggThrowEvent(bob, (byte) 2));
				// ITEMDROP adds the stack amount, so this drop is expected as 3 under id 35 with
				// data 14.
				srv.fire(new PlayerDropItemEvent(bob, new Item(new ItemStack(Material.WOOL, 3, (short) 14))));
				// The check below expects this stone drop under data 0, not 5.
				srv.fire(new PlayerDropItemEvent(bob, new Item(new ItemStack(Material.STONE, 2, (short) 5))));
				srv.fire(new PlayerPickupItemEvent(bob, new Item(new ItemStack(Material.POTION, 1, (short) 16))));
				srv.fire(new PlayerKickEvent(bob));
				srv.fire(new PlayerRespawnEvent(bob));
				srv.fire(new PlayerFishEvent(bob, new Fish()));
				// A fish event without a caught entity is expected not to count, so FISHCAUGHT
				// stays 1.
				srv.fire(new PlayerFishEvent(bob, null));
				bob.setExp(0.25f);
				srv.fire(new PlayerExpChangeEvent(bob, 3));
				// EXP_TOTAL sums the gains, 3 + 4 = 7, while EXP_CURRENT is expected as 46 from
				// this progress of 0.456, that is 45.6 percent.
				bob.setExp(0.456f);
				srv.fire(new PlayerExpChangeEvent(bob, 4));
				bob.setLevel(7);
				srv.fire(new PlayerLevelChangeEvent(bob));
				bob.setLevel(8);
				srv.fire(new PlayerLevelChangeEvent(bob));
				srv.fire(new PlayerShearEntityEvent(bob, new Sheep()));
				// Shearing a cow is expected not to count, so SHEEPSHEARED stays 1.
				srv.fire(new PlayerShearEntityEvent(bob, new Cow()));
				srv.fire(new PlayerBedEnterEvent(bob));
				srv.fire(new PlayerBucketFillEvent(bob, new ItemStack(Material.MILK_BUCKET, 1)));
				// Only the milk bucket counts as milking; the water bucket is expected to leave
				// COWSMILKED at 1.
				srv.fire(new PlayerBucketFillEvent(bob, new ItemStack(Material.WATER_BUCKET, 1)));

				// columns and expected are paired by index and must keep the same order and
				// length.
				String[] columns = { "CHAT", "CHATLETTERS", "COMMAND", "TELEPORT", "SNOWBALLTHROW", "OPENCHEST", "ITEMUSE_TOTAL", "EGGTHROW",
						"EGGHATCHED", "KICK", "FISHCAUGHT", "EXP_TOTAL", "EXP_CURRENT", "LEVEL", "SHEEPSHEARED", "BEDUSED", "COWSMILKED" };
				double[] expected = { 1, 11, 1, 1, 1, 1, 4, 1, 2, 1, 1, 7, 46, 8, 1, 1, 1 };
				for (int i = 0; i < columns.length; i++)
					srv.awaitPlayer("Bob", columns[i], expected[i]);
				String stat = "SELECT value FROM stats WHERE type = ? AND block = ? AND data = ?";
				// Four of the six interactions are checked as ITEMUSE rows, matching ITEMUSE_TOTAL
				// 4: the lever 69, flint and steel 259, the wall sign 68 and the potion 373 with
				// data 8193.
				srv.await(1, stat, "ITEMUSE", 69, 0);
				srv.await(1, stat, "ITEMUSE", 259, 0);
				srv.await(1, stat, "ITEMUSE", 68, 0);
				srv.await(1, stat, "ITEMUSE", 373, 8193);
				srv.await(3, stat, "ITEMDROP", 35, 14);
				srv.await(2, stat, "ITEMDROP", 1, 0);
				srv.await(1, stat, "ITEMPICKUP", 373, 16);
			}
	}
}
