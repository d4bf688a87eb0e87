// Stand-in for the game's event: an entity takes damage.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityDamageEvent extends EntityEvent {
	public enum DamageCause {
		CONTACT, ENTITY_ATTACK, SUFFOCATION, FALL, FIRE, FIRE_TICK, LAVA, DROWNING, BLOCK_EXPLOSION,
		VOID, LIGHTNING, SUICIDE, STARVATION, POISON, MAGIC
	}

	private final DamageCause cause;
	/**
	 * Fixed here, while Bukkit's event lets handlers change it by setDamage.
	 */
	private final int damage;

	public EntityDamageEvent(Entity damagee, DamageCause cause, int damage) {
		super(damagee);
		this.cause = cause;
		this.damage = damage;
	}

	public DamageCause getCause() {
		return cause;
	}

	public int getDamage() {
		return damage;
	}
}
