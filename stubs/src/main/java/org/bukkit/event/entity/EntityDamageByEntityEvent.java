// Stand-in for the game's event: an entity takes damage from another entity.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public class EntityDamageByEntityEvent extends EntityDamageEvent {
	private final Entity damager;

	public EntityDamageByEntityEvent(Entity damager, Entity damagee, DamageCause cause, int damage) {
		super(damagee, cause, damage);
		this.damager = damager;
	}

	public Entity getDamager() {
		return damager;
	}

	/** Has no handlers of its own: it goes to those of EntityDamageEvent. */
	@Override
	public Class<? extends Event> getHandlerClass() {
		return EntityDamageEvent.class;
	}
}
