// Stand-in for the game's event: a vehicle moves.
package org.bukkit.event.vehicle;

import org.bukkit.Location;
import org.bukkit.entity.Entity;

/**
 * Cancellable here, unlike Bukkit's vehicle move event.
 */
public class VehicleMoveEvent extends VehicleEvent {
	private final Location from, to;

	public VehicleMoveEvent(Entity vehicle, Location from, Location to) {
		super(vehicle);
		this.from = from;
		this.to = to;
	}

	public Location getFrom() {
		return from;
	}

	public Location getTo() {
		return to;
	}
}
