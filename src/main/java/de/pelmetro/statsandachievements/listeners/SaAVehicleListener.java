/*
 * Counts players boarding boats, minecarts and pigs, and accrues boat and minecart travel in
 * hundredths of a block. Travel on a pig is not added here; SaAPlayerMoveListener records it as
 * PIG_DIST.
 */
package de.pelmetro.statsandachievements.listeners;

import de.pelmetro.statsandachievements.SaAPlugin;
import de.pelmetro.statsandachievements.utils.Stat;

import org.bukkit.entity.Boat;
import org.bukkit.entity.Minecart;
import org.bukkit.entity.Pig;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.vehicle.VehicleEnterEvent;
import org.bukkit.event.vehicle.VehicleMoveEvent;

public class SaAVehicleListener implements Listener {
	
	private SaAPlugin plugin;

	public SaAVehicleListener(SaAPlugin ref) {
		this.plugin = ref;
	}
	
	@EventHandler(priority = EventPriority.MONITOR)
	public void onVehicleEnter(VehicleEnterEvent event) {
		// Only players are counted; other entities entering a vehicle are ignored.
		if (event.isCancelled() || !(event.getEntered() instanceof Player))
			return;
		if (event.getVehicle() instanceof Boat)
			plugin.addStat(new Stat((Player)event.getEntered(), Stat.Type.BOAT_ENTER), 1);
		else if (event.getVehicle() instanceof Minecart)
			plugin.addStat(new Stat((Player)event.getEntered(), Stat.Type.MINECART_ENTER), 1);
		else if (event.getVehicle() instanceof Pig)
			plugin.addStat(new Stat((Player)event.getEntered(), Stat.Type.PIG_RIDDEN), 1);
	}
	
	@EventHandler(priority = EventPriority.MONITOR)
	public void onVehicleMove(VehicleMoveEvent event) {
		// Distance is credited to the vehicle's passenger, and only when that passenger is a
		// player.
		if (!(event.getVehicle().getPassenger() instanceof Player))
			return;
		Player player = (Player)event.getVehicle().getPassenger();
		// The distance is rounded the same way as walking: 1.5 blocks stores 150. Vehicles other
		// than boats and minecarts add nothing.
		if (event.getVehicle() instanceof Boat)
			plugin.addStat(new Stat(player, Stat.Type.BOAT), (int) Math.round(event.getFrom().toVector().distance(event.getTo().toVector()) * 100));
		else if (event.getVehicle() instanceof Minecart)
			plugin.addStat(new Stat(player, Stat.Type.MINECART), (int) Math.round(event.getFrom().toVector().distance(event.getTo().toVector()) * 100));
	}

}
