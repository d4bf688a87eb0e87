// Stand-in for an event of the game about a vehicle (a boat, a minecart or a pig).
package org.bukkit.event.vehicle;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public abstract class VehicleEvent extends Event {
	private final Entity vehicle;

	public VehicleEvent(Entity vehicle) {
		this.vehicle = vehicle;
	}

	public Entity getVehicle() {
		return vehicle;
	}
}
