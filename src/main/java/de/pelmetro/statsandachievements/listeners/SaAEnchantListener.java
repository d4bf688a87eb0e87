/*
 * Records each enchanting done by a player: one ENCHANTMENT stat per enchantment added, keyed by
 * item type id and enchantment id, plus one ENCHANTING_TOTAL and the experience levels spent.
 */
package de.pelmetro.statsandachievements.listeners;

import de.pelmetro.statsandachievements.SaAPlugin;
import de.pelmetro.statsandachievements.utils.Stat;

import java.util.Map;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.enchantment.EnchantItemEvent;

public class SaAEnchantListener implements Listener {

	private SaAPlugin plugin;

	public SaAEnchantListener(SaAPlugin ref) {
		this.plugin = ref;
	}


	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onEnchantItemEvent(EnchantItemEvent event) {
		if (!(event.getEnchanter().getPlayer() instanceof Player)) {
			// no online player
			return;
		}
		Map<Enchantment, Integer> enchantments = event.getEnchantsToAdd();
		// An item that receives three enchantments adds three ENCHANTMENT stats here but only one
		// to the total.
		for (Map.Entry<Enchantment, Integer> entry : enchantments
				.entrySet()) {
			plugin.addStat(new Stat(event.getEnchanter().getPlayer(),
					Stat.Type.ENCHANTMENT,  event.getItem()
					.getType().getId(), entry.getKey().getId()),
					1);
		}
		plugin.addStat(new Stat(event.getEnchanter(), Stat.Type.ENCHANTING_TOTAL), 1);
		// Adds the level cost, so a 30-level enchant adds 30.
		plugin.addStat(new Stat(event.getEnchanter(), Stat.Type.ENCHANTING_LVLS), event.getExpLevelCost());
	}
}
