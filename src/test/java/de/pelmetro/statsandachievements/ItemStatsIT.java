/*
 * Integration tests of item stats. Crafting, smelting, brewing and enchanting events are fired for
 * Bob. Totals in players and item rows in stats, keyed by type, item id and data, are then
 * checked.
 */
package de.pelmetro.statsandachievements;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.inventory.BrewEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.FurnaceSmeltEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class ItemStatsIT {
	/**
	 * Reads the value of one stats row, chosen by type, item id and data.
	 */
	private static final String STAT = "SELECT value FROM stats WHERE type = ? AND block = ? AND data = ?";

	@Test
	void craftingAndSmeltingInAClickedFurnaceAreCounted() throws Exception {
		try (TestServer srv = new TestServer("sqlite").start()) {
			Player bob = srv.join("Bob");
			// The expected figures of 11 crafts and 44 planks fit 10 crafts of 4 for the first
			// event, as many as the smaller log stack allows, and one craft of 4 for the second.
			// The empty third slot is ignored.
			CraftingInventory grid = new CraftingInventory(new ItemStack(Material.LOG, 10), new ItemStack(Material.LOG, 30), null);
			srv.fire(new CraftItemEvent(grid, new ItemStack(Material.WOOD, 4), bob, true));
			srv.fire(new CraftItemEvent(grid, new ItemStack(Material.WOOD, 4), bob, false));
			Block furnace = Server.parseBlock("furnace");
			// A smelt before anyone has clicked the furnace counts for no player. After Bob's
			// right-click the next smelt is his, so SMELTING_TOTAL is 1.
			srv.fire(new FurnaceSmeltEvent(furnace, new ItemStack(Material.COAL, 1)));
			srv.fire(new PlayerInteractEvent(bob, Action.RIGHT_CLICK_BLOCK, null, furnace));
			srv.fire(new FurnaceSmeltEvent(furnace, new ItemStack(Material.COAL, 1)));

			srv.awaitPlayer("Bob", "SMELTING_TOTAL", 1);
			srv.awaitPlayer("Bob", "CRAFTING_TOTAL", 11);
			srv.await(44, STAT, "CRAFTING", 5, 0);
			// 263 is the id of the coal given as the smelting result.
			srv.await(1, STAT, "SMELTING", 263, 0);
		}
	}

	@Test
	void brewingInAClickedStandIsCounted() throws Exception {
		try (TestServer srv = new TestServer("sqlite").start()) {
			Player bob = srv.join("Bob");
			Block stand = Server.parseBlock("brewing_stand");
			// Bob's right-click ties this stand to him. Two brewing counts are expected, in rows
			// with data 64 and 8193, and the potion with data 0 is expected to add none.
			srv.fire(new PlayerInteractEvent(bob, Action.RIGHT_CLICK_BLOCK, null, stand));
			Inventory contents = new Inventory(4);
			contents.setItem(0, new ItemStack(Material.POTION, 1, (short) 0));
			contents.setItem(1, new ItemStack(Material.POTION, 1, (short) 16));
			contents.setItem(2, new ItemStack(Material.POTION, 1, (short) 8194));
			contents.setItem(3, new ItemStack(Material.GHAST_TEAR, 1));
			srv.fire(new BrewEvent(stand, contents));
			// This stand was never clicked, so its brew is credited to no player and BREWING_TOTAL
			// stays 2.
			srv.fire(new BrewEvent(Server.parseBlock("brewing_stand"), contents));

			srv.awaitPlayer("Bob", "BREWING_TOTAL", 2);
			srv.await(1, STAT, "BREWING", 0, 64);
			srv.await(1, STAT, "BREWING", 0, 8193);
		}
	}

	@Test
	void enchantmentsCountEachOneAndTheLevels() throws Exception {
		try (TestServer srv = new TestServer("mysql").start()) {
			Player bob = srv.join("Bob");
			Map<Enchantment, Integer> enchants = new LinkedHashMap<Enchantment, Integer>();
			// Enchantments 16 and 34 each get one stats row under the diamond's id 264, while the
			// single enchanting action adds 30 to the levels total.
			enchants.put(new Enchantment(16), 3);
			enchants.put(new Enchantment(34), 1);
			srv.fire(new EnchantItemEvent(bob, new ItemStack(Material.DIAMOND, 1), 30, enchants));

			srv.awaitPlayer("Bob", "ENCHANTING_LVLS", 30);
			srv.awaitPlayer("Bob", "ENCHANTING_TOTAL", 1);
			srv.await(1, STAT, "ENCHANTMENT", 264, 16);
			srv.await(1, STAT, "ENCHANTMENT", 264, 34);
		}
	}
}
