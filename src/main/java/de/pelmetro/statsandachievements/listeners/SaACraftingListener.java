/*
 * Records crafting and smelting per player. A craft is credited to the player who clicked, with
 * shift-clicks scaled by the smallest stack in the grid. Smelting is credited to the player named
 * in a furnace's SaAFurnaceOwner metadata, and only while that player is online. Each event adds a
 * per-item stat and a total through the shared plugin.
 */
package de.pelmetro.statsandachievements.listeners;

import de.pelmetro.statsandachievements.SaAPlugin;
import de.pelmetro.statsandachievements.utils.Stat;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.FurnaceSmeltEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.MetadataValue;

public class SaACraftingListener implements Listener {
	
	private SaAPlugin plugin;

	public SaACraftingListener(SaAPlugin ref) {
		this.plugin = ref;
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onInventoryCraft(CraftItemEvent event) {
		// Cancellation is checked here because this handler does not set ignoreCancelled.
		if (event.isCancelled()) {
			return;
		}
		int min = 1;
		// A shift-click is counted as crafting as often as the smallest non-air stack allows,
		// capped at 64. For example, grid stacks of 10 and 3 give 3, and a 4-item result then
		// records 12 items.
		if (event.isShiftClick()) {
			min = 64;
			for (ItemStack i : event.getInventory().getMatrix()) {
				if (i != null) {
					if (i.getTypeId() > 0) {
						if (i.getAmount() < min) {
							min = i.getAmount();
						}
					}
				}
			}
		}
		plugin.addStat(new Stat(plugin.getServer().getPlayer(event.getWhoClicked().getName()),
				Stat.Type.CRAFTING, event.getCurrentItem().getTypeId(), event
						.getCurrentItem().getData().getData()),
				(event.getCurrentItem().getAmount()) * min);
		// The total counts crafting operations (min), not items.
		plugin.addStat(new Stat(plugin.getServer().getPlayer(event.getWhoClicked().getName()),
				Stat.Type.CRAFTING_TOTAL), min);
	}

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onFurnaceSmelt(FurnaceSmeltEvent event) {
		Block block = event.getBlock();
		if (!block.hasMetadata("SaAFurnaceOwner")) {
			// only some blocks should be monitored.
			return;
		}
		List<MetadataValue> data = block.getMetadata("SaAFurnaceOwner");
		if (data.isEmpty()) {
			// no info available
			return;
		}
		MetadataValue value = data.get(0);
		String playerName = value.asString();
		Player player = plugin.getServer().getPlayerExact(playerName);
		if (player == null || !player.isOnline()) {
			// player not online
			return;
		}
		// The item stat adds the result stack's amount, but SMELTING_TOTAL adds 1 per event.
		plugin.addStat(
				new Stat(player, Stat.Type.SMELTING, event.getResult()
						.getTypeId(), event.getResult().getData().getData()),
				event.getResult().getAmount());
		plugin.addStat(new Stat(player, Stat.Type.SMELTING_TOTAL), 1);
	}
}
