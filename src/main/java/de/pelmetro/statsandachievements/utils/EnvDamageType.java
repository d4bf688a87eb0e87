package de.pelmetro.statsandachievements.utils;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.event.entity.EntityDamageEvent;

/**
 * Each constant wraps one DamageCause, and names need not match, e.g. BURN stands for FIRE_TICK.
 * Damage caused by entities has no constant here.
 */
public enum EnvDamageType {
	/**
	 * Damage caused to {@link Entity entities} within the blast radius of a
	 * {@link Creeper} or {@link TNTPrimed exploding TNT} depending on the
	 * distance from the explosion
	 */
	BLOCK_EXPLOSION(EntityDamageEvent.DamageCause.BLOCK_EXPLOSION),
	/**
	 * Damage caused to {@link Entity entities} who are on {@link Block}, which
	 * damage {@link Entity entities}
	 */
	CONTACT(EntityDamageEvent.DamageCause.CONTACT),
	/**
	 * Damage caused to {@link Entity entities} who are asphyxiating while they
	 * are submerged in a {@link Material} which prevents breathing
	 */
	DROWNING(EntityDamageEvent.DamageCause.DROWNING),
	/**
	 * Damage caused to {@link Entity entities} who are falling from a high
	 * height to the ground
	 */
	FALL(EntityDamageEvent.DamageCause.FALL),
	/** Damage caused to {@link Entity entities} who set themselves on fire */
	FIRE(EntityDamageEvent.DamageCause.FIRE),
	/**
	 * Damage caused to {@link Entity entities} who are on fire for each
	 * 0.5s/ticks they are on fire
	 */
	BURN(EntityDamageEvent.DamageCause.FIRE_TICK),
	/** Damage caused to {@link Entity entities} who are burned by lava */
	LAVA(EntityDamageEvent.DamageCause.LAVA),
	/**
	 * Damage caused to {@link Entity entities} who are struck by lightning
	 */
	LIGHTNING(EntityDamageEvent.DamageCause.LIGHTNING),
	/**
	 * Damage caused to {@link Entity entities} who are damaged with magic
	 */
	MAGIC(EntityDamageEvent.DamageCause.MAGIC),
	/** Damage caused to {@link Entity entities} who are poisoned */
	POISON(EntityDamageEvent.DamageCause.POISON),
	/** Damage caused to {@link Player players} who are starving */
	STARVATION(EntityDamageEvent.DamageCause.STARVATION),
	/**
	 * Damage caused to {@link Entity entities} who are suffocating from being
	 * inside a block which emits damage for some reason
	 */
	SUFFOCATION(EntityDamageEvent.DamageCause.SUFFOCATION),
	/** Damage caused to {@link LivingEntity entities} who suicide */
	SUICIDE(EntityDamageEvent.DamageCause.SUICIDE),
	/**
	 * Damage caused to {@link Entity entities} when they are pushed into the
	 * void
	 */
	VOID(EntityDamageEvent.DamageCause.VOID),
	/** Damage caused to {@link Entity entities} from an unknown reason */
	UNKNOWN(null);
	
	/**
	 * Null only for UNKNOWN.
	 */
	private EntityDamageEvent.DamageCause cause;
	private static final Map<EntityDamageEvent.DamageCause, EnvDamageType> CAUSE_MAP = new HashMap<EntityDamageEvent.DamageCause, EnvDamageType>();
	private static final Map<Integer, EnvDamageType> ID_MAP = new HashMap<Integer, EnvDamageType>();

	static {
		// Ids are ordinals and UNKNOWN is skipped, so getById(14) returns null; inserting a
		// constant shifts every id after it.
		for (EnvDamageType type : values()) {
			if (type.cause != null) {
				CAUSE_MAP.put(type.cause, type);
				ID_MAP.put(type.ordinal(), type);
			}
		}
	}

	/**
	 * Unlike getFromCause, a non-null cause without a constant here, such as ENTITY_ATTACK,
	 * returns null rather than UNKNOWN.
	 */
	public static EnvDamageType getFromClass(final EntityDamageEvent.DamageCause fromCause) {
		if (fromCause == null) {
			return UNKNOWN;
		}

		return CAUSE_MAP.get(fromCause);
	}

	/**
	 * Never returns null: both null and unmapped causes give UNKNOWN.
	 */
	public static EnvDamageType getFromCause(EntityDamageEvent.DamageCause cause) {
		if (cause == null) {
			return UNKNOWN;
		}

		if (CAUSE_MAP.containsKey(cause)) {
			return CAUSE_MAP.get(cause);
		} else {
			return UNKNOWN;
		}
	}

	public static EnvDamageType getById(final Integer type) {
		return ID_MAP.get(type);
	}

	private EnvDamageType(final EntityDamageEvent.DamageCause cause) {
		this.cause = cause;
	}
}
