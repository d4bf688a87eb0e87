/*
 * Records combat, damage and death stats. A death is attributed from the victim's last damage
 * cause. If an entity caused it, a player killer gets KILLS and a player victim gets DEATHS; any
 * other cause gives a player victim ENV_DEATHS by cause. Damage between entities adds dealt and
 * taken amounts for each player involved, and fall damage to a player records fall distance. Both
 * handlers catch exceptions and pass them to SaAPlugin.debugMessage.
 */
package de.pelmetro.statsandachievements.listeners;

import de.pelmetro.statsandachievements.SaAPlugin;
import de.pelmetro.statsandachievements.utils.EntityType;
import de.pelmetro.statsandachievements.utils.EnvDamageType;
import de.pelmetro.statsandachievements.utils.Stat;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;

public class SaAEntityListener implements Listener {
	
	private SaAPlugin plugin;

	public SaAEntityListener(SaAPlugin ref) {
		this.plugin = ref;
	}


	@EventHandler(priority = EventPriority.MONITOR)
	public void onEntityDeath(EntityDeathEvent event) {
		Entity e = event.getEntity();
		try {
			if (e.getLastDamageCause() instanceof EntityDamageByEntityEvent) {
				EntityDamageByEntityEvent nEvent = (EntityDamageByEntityEvent) e
						.getLastDamageCause();
				Entity d = nEvent.getDamager();
				if (d instanceof Player) {
					// The opponent key is the victim's player id, or 0 for a non-player. When it
					// is 0, the entity-type ordinal stands in for PLAYER.
					int entity = 0;
					if (e instanceof Player) {
						entity = plugin.getPlayerId(((Player) e).getName());
					}
					plugin.addStat(new Stat(((Player) d), Stat.Type.KILLS, entity,
							entity == 0 ? EntityType.getFromEntity(e).ordinal()
									: EntityType.PLAYER.ordinal()), 1);
					
					plugin.addStat(new Stat(((Player) d),
							Stat.Type.KILLS_TOTAL), 1);
				}
				// This is not an else, so a player killing a player credits both the killer's
				// KILLS and the victim's DEATHS from one event.
				if (e instanceof Player) {
					int entity = 0;
					if (d instanceof Player) {
						entity = plugin.getPlayerId(((Player) d).getName());
					}
					plugin.addStat(new Stat(((Player) e), Stat.Type.DEATHS, entity,
							entity == 0 ? EntityType.getFromEntity(d).ordinal()
									: EntityType.PLAYER.ordinal()), 1);
					plugin.addStat(new Stat(((Player) e),
							Stat.Type.DEATHS_TOTAL), 1);
				}
			} else {
				// Any last damage cause that is not an entity hit is recorded by its EnvDamageType
				// ordinal and still counts toward DEATHS_TOTAL.
				if (e instanceof Player) {
					plugin.addStat(new Stat(((Player) e), Stat.Type.ENV_DEATHS, 0, EnvDamageType
							.getFromCause(e.getLastDamageCause().getCause()).ordinal()), 1);
					plugin.addStat(new Stat(((Player) e),
							Stat.Type.DEATHS_TOTAL), 1);
				}
			}
		} catch (Exception ex) {
			SaAPlugin.debugMessage(ex);
		}
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onEntityDamage(EntityDamageEvent event) {
		// Damage that another plug-in cancelled never happened, so nothing is counted.
		if (event.isCancelled())
			return;
		try {
			// For a player hitting a player, both the DAMAGEDEALT and DAMAGETAKEN branches run.
			// Each is keyed by the other player's id, and each adds the same damage amount.
			if (event instanceof EntityDamageByEntityEvent) {
				EntityDamageByEntityEvent nEvent = (EntityDamageByEntityEvent) event;
				if (nEvent.getDamager() instanceof Player) {
					if (event.getEntity() instanceof Player) {
						plugin.addStat(new Stat((Player) nEvent.getDamager(),
								Stat.Type.DAMAGEDEALT, plugin.getPlayerId(((Player) nEvent.getEntity())
										.getName()), EntityType.PLAYER.ordinal()), nEvent.getDamage());
					} else {
						plugin.addStat(new Stat((Player) nEvent.getDamager(),
								Stat.Type.DAMAGEDEALT, 0, EntityType.getFromEntity(nEvent.getEntity())
										.ordinal()), nEvent.getDamage());
					}
				}
				if (nEvent.getEntity() instanceof Player) {
					if (nEvent.getDamager() instanceof Player) {
						plugin.addStat(new Stat((Player) nEvent.getEntity(),
								Stat.Type.DAMAGETAKEN, plugin.getPlayerId(((Player) nEvent.getDamager())
										.getName()), EntityType.PLAYER.ordinal()), nEvent.getDamage());
					} else {
						plugin.addStat(new Stat((Player) nEvent.getEntity(),
								Stat.Type.DAMAGETAKEN, 0, EntityType.getFromEntity(nEvent.getDamager())
										.ordinal()), nEvent.getDamage());
					}
				}
			} else if (event.getEntity() instanceof Player
					&& event.getCause() == EntityDamageEvent.DamageCause.FALL) {
				// Fall distance is scaled by 100 and truncated, so 3.456 blocks records 345. The
				// stat is kept in hundredths of a block.
				plugin.addStat(new Stat(((Player) event.getEntity()), Stat.Type.FALL_DIST),
						(int) (event.getEntity().getFallDistance() * 100));

			}
		} catch (Exception ex) {
			SaAPlugin.debugMessage(ex);
		}
	}
}
