/*
 * Records how far each player moves on foot or riding a pig, plus arm swings made with an empty
 * hand. Distances are stored in hundredths of a block.
 */
package de.pelmetro.statsandachievements.listeners;

import de.pelmetro.statsandachievements.SaAPlugin;
import de.pelmetro.statsandachievements.utils.Stat;

import org.bukkit.Material;
import org.bukkit.entity.Pig;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerAnimationType;
import org.bukkit.event.player.PlayerMoveEvent;

public class SaAPlayerMoveListener implements Listener{
	
	private SaAPlugin plugin;

	public SaAPlayerMoveListener(SaAPlugin ref) {
		this.plugin = ref;
	}
	
	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerMove(PlayerMoveEvent event) {
		if (event.isCancelled())
			return;
		// For example, a move of 0.237 blocks stores 24. Moves under 0.005 blocks round to 0 and
		// are skipped.
		int distance = (int) Math.round(event.getFrom().toVector().distance(event.getTo().toVector()) * 100);
		if (distance > 0) {
			// Pig riding, sneaking and sprinting are mutually exclusive in that priority order,
			// while MOVE receives the distance in every case.
			if (event.getPlayer().getVehicle() instanceof Pig)
				plugin.addStat(new Stat(event.getPlayer(), Stat.Type.PIG_DIST), distance);
			else if (event.getPlayer().isSneaking())
				plugin.addStat(new Stat(event.getPlayer(), Stat.Type.SNEAK), distance);
			else if (event.getPlayer().isSprinting())
				plugin.addStat(new Stat(event.getPlayer(), Stat.Type.SPRINT), distance);
			plugin.addStat(new Stat(event.getPlayer(), Stat.Type.MOVE), distance);
		}
	}
	
	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerAnimation(PlayerAnimationEvent event) {
		if (event.isCancelled())
			return;
		// Only swings with nothing in hand are counted.
		if ((event.getAnimationType() == PlayerAnimationType.ARM_SWING) && (event.getPlayer().getItemInHand().getType() == Material.AIR))
			plugin.addStat(new Stat(event.getPlayer(), Stat.Type.ARMSWING), 1);
	}

}
