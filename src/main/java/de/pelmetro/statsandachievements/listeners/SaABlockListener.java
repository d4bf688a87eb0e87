package de.pelmetro.statsandachievements.listeners;

import de.pelmetro.statsandachievements.SaAPlugin;
import de.pelmetro.statsandachievements.utils.Stat;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.block.BlockPlaceEvent;

/**
 * Counts placed and broken blocks by type id and data, and blocks lit with flint and steel. Update
 * adds the block totals itself.
 */
public class SaABlockListener implements Listener {

	private SaAPlugin plugin;

	public SaABlockListener(SaAPlugin ref) {
		this.plugin = ref;
	}

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onBlockPlace(BlockPlaceEvent event) {
		plugin.addStat(new Stat(event.getPlayer(), Stat.Type.BLOCKCREATE, event.getBlock().getTypeId(), event.getBlock().getData()), 1);
	}

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onBlockBreak(BlockBreakEvent event) {
		plugin.addStat(new Stat(event.getPlayer(), Stat.Type.BLOCKDESTROY, event.getBlock().getTypeId(), event.getBlock().getData()), 1);
	}

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onBlockIgnite(BlockIgniteEvent event) {
		// Fire from lava, lightning or spreading has no player.
		if (event.getCause() == BlockIgniteEvent.IgniteCause.FLINT_AND_STEEL && event.getPlayer() != null)
			plugin.addStat(new Stat(event.getPlayer(), Stat.Type.LIGHTER), 1);
	}
}
