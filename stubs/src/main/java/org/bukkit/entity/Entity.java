// Stand-in for an entity of the game: what the plug-in reads of it, settable by the host.
package org.bukkit.entity;

import org.bukkit.event.entity.EntityDamageEvent;

public class Entity {
	private EntityDamageEvent lastDamageCause;
	private float fallDistance;
	private Entity passenger, vehicle;

	public EntityDamageEvent getLastDamageCause() {
		return lastDamageCause;
	}

	public void setLastDamageCause(EntityDamageEvent event) {
		lastDamageCause = event;
	}

	public float getFallDistance() {
		return fallDistance;
	}

	public void setFallDistance(float distance) {
		fallDistance = distance;
	}

	public Entity getPassenger() {
		return passenger;
	}

	public Entity getVehicle() {
		return vehicle;
	}

	public void setPassenger(Entity passenger) {
		this.passenger = passenger;
		passenger.vehicle = this;
	}
}
