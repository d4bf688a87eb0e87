package de.pelmetro.statsandachievements.utils;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Arrow;
import org.bukkit.entity.Bat;
import org.bukkit.entity.Blaze;
import org.bukkit.entity.Boat;
import org.bukkit.entity.CaveSpider;
import org.bukkit.entity.Chicken;
import org.bukkit.entity.ComplexEntityPart;
import org.bukkit.entity.Cow;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Egg;
import org.bukkit.entity.EnderCrystal;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.EnderSignal;
import org.bukkit.entity.Enderman;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Fish;
import org.bukkit.entity.Ghast;
import org.bukkit.entity.Giant;
import org.bukkit.entity.IronGolem;
import org.bukkit.entity.Item;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.MagmaCube;
import org.bukkit.entity.Minecart;
import org.bukkit.entity.MushroomCow;
import org.bukkit.entity.Ocelot;
import org.bukkit.entity.Painting;
import org.bukkit.entity.Pig;
import org.bukkit.entity.PigZombie;
import org.bukkit.entity.Player;
import org.bukkit.entity.Sheep;
import org.bukkit.entity.Silverfish;
import org.bukkit.entity.Skeleton;
import org.bukkit.entity.Slime;
import org.bukkit.entity.SmallFireball;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.Snowman;
import org.bukkit.entity.Spider;
import org.bukkit.entity.Squid;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.entity.ThrownExpBottle;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.entity.Villager;
import org.bukkit.entity.Weather;
import org.bukkit.entity.Witch;
import org.bukkit.entity.Wither;
import org.bukkit.entity.WitherSkull;
import org.bukkit.entity.Wolf;
import org.bukkit.entity.Zombie;

/**
 * Each constant pairs a Bukkit entity interface with a numeric id taken from its ordinal.
 */
public enum EntityType {
	/** An {@link org.bukkit.entity.Item} on the ground */
	DROPPED_ITEM(Item.class),
	/** An {@link org.bukkit.entity.ExperienceOrb} on the ground */
	EXPERIENCE_ORB(ExperienceOrb.class),
	/** A {@link org.bukkit.entity.Painting} on a wall */
	PAINTING(Painting.class),
	/** An {@link org.bukkit.entity.Arrow} flying through the air */
	ARROW(Arrow.class),
	/** A {@link org.bukkit.entity.Snowball} thrown by a player */
	SNOWBALL(Snowball.class),
	/** A {@link org.bukkit.entity.Fireball} thrown by a ghast */
	FIREBALL(Fireball.class),
	/** A {@link org.bukkit.entity.SmallFireball} thrown by a blaze */
	SMALL_FIREBALL(SmallFireball.class),
	/** A {@link org.bukkit.entity.EnderPearl} thrown by a player */
	ENDER_PEARL(EnderPearl.class),
	/** A {@link org.bukkit.entity.EnderSignal} thrown by a player */
	ENDER_SIGNAL(EnderSignal.class),
	/** A {@link org.bukkit.entity.TNTPrimed} created from TNT */
	PRIMED_TNT(TNTPrimed.class),
	/** A block that is spawned when a {@link org.bukkit.block.Block Block} or
	 * {@link org.bukkit.material.MaterialData MaterialData} in a
	 * {@link org.bukkit.block.BlockState} is effected by gravity */
	FALLING_BLOCK(FallingBlock.class),
	/** A {@link org.bukkit.entity.Minecart} in a track */
	MINECART(Minecart.class),
	/** A {@link org.bukkit.entity.Boat} on a body of water */
	BOAT(Boat.class),
	/** A {@link org.bukkit.entity.Creeper} on land */
	CREEPER(Creeper.class),
	/** A {@link org.bukkit.entity.Skeleton} on land */
	SKELETON(Skeleton.class),
	/** A {@link org.bukkit.entity.Spider} on land */
	SPIDER(Spider.class),
	/** A {@link org.bukkit.entity.Giant} on land */
	GIANT(Giant.class),
	/** A {@link org.bukkit.entity.Zombie} on land */
	ZOMBIE(Zombie.class),
	/** A {@link org.bukkit.entity.Slime} on land */
	SLIME(Slime.class),
	/** A {@link org.bukkit.entity.Ghast} flying through the air */
	GHAST(Ghast.class),
	/** A {@link org.bukkit.entity.PigZombie} on land */
	PIG_ZOMBIE(PigZombie.class),
	/** A {@link org.bukkit.entity.Enderman} on land */
	ENDERMAN(Enderman.class),
	/** A {@link org.bukkit.entity.CaveSpider} on land */
	CAVE_SPIDER(CaveSpider.class),
	/** A {@link org.bukkit.entity.Silverfish} on land */
	SILVERFISH(Silverfish.class),
	/** A {@link org.bukkit.entity.Blaze} on land */
	BLAZE(Blaze.class),
	/** A {@link org.bukkit.entity.MagmaCube} on land */
	MAGMA_CUBE(MagmaCube.class),
	/** A {@link org.bukkit.entity.EnderDragon} flying through the air */
	ENDER_DRAGON(EnderDragon.class),
	/** A {@link org.bukkit.entity.Pig} on land */
	PIG(Pig.class),
	/** A {@link org.bukkit.entity.Sheep} on land */
	SHEEP(Sheep.class),
	/** A {@link org.bukkit.entity.Cow} on land */
	COW(Cow.class),
	/** A {@link org.bukkit.entity.Chicken} on land */
	CHICKEN(Chicken.class),
	/** A {@link org.bukkit.entity.Squid} flying through water */
	SQUID(Squid.class),
	/** A {@link org.bukkit.entity.Wolf} on land */
	WOLF(Wolf.class),
	/** A {@link org.bukkit.entity.MushroomCow} on land */
	MUSHROOM_COW(MushroomCow.class),
	/** A {@link org.bukkit.entity.Snowman} on land */
	SNOWMAN(Snowman.class),
	/** A {@link org.bukkit.entity.Villager} on land */
	VILLAGER(Villager.class),
	/** An {@link org.bukkit.entity.EnderCrystal} on land */
	ENDER_CRYSTAL(EnderCrystal.class),
	/** A {@link org.bukkit.entity.ThrownPotion} in the air and facing a
	 * random direction */
	SPLASH_POTION(ThrownPotion.class),
	/** A {@link org.bukkit.entity.Egg} falling through the air */
	EGG(Egg.class),
	/** A {@link org.bukkit.entity.Fish} in water */
	FISHING_HOOK(Fish.class),
	/** A {@link org.bukkit.entity.LightningStrike} */
	LIGHTNING(LightningStrike.class),
	/** An {@link org.bukkit.entity.Weather} */
	WEATHER(Weather.class),
	/** A {@link org.bukkit.entity.Player player} on land */
	PLAYER(Player.class),
	/** A moving body part of a {@link org.bukkit.entity.ComplexLivingEntity} */
	COMPLEX_PART(ComplexEntityPart.class),
	/** An unknown entity without an Entity class */
	UNKNOWN(null),
	/** A {@link org.bukkit.entity.ThrownExpBottle} */
	THROWN_EXP_BOTTLE(ThrownExpBottle.class),
	/** A {@link org.bukkit.entity.ItemFrame} on a wall */
	ITEM_FRAME(ItemFrame.class),
	/** A {@link org.bukkit.entity.WitherSkull} */
	WITHER_SKULL(WitherSkull.class),
	/** A {@link org.bukkit.entity.Firework} */
	FIREWORK(Firework.class),
	/** A {@link org.bukkit.entity.Wither} */
	WITHER(Wither.class),
	/** A {@link org.bukkit.entity.Bat} */
	BAT(Bat.class),
	/** A {@link org.bukkit.entity.Witch} */
	WITCH(Witch.class),
	/** A {@link org.bukkit.entity.Ocelot} */
	OCELOT(Ocelot.class),
	/** A {@link org.bukkit.entity.IronGolem} */
	IRON_GOLEM(IronGolem.class);


	/**
	 * Null only for UNKNOWN; this is the key under which each constant is found by class.
	 */
	private Class<? extends Entity> entityClass;
	private static final Map<Class<? extends Entity>, EntityType> CLASS_MAP = new HashMap<Class<? extends Entity>, EntityType>();
	private static final Map<Integer, EntityType> ID_MAP = new HashMap<Integer, EntityType>();

	static {
		// Ids are ordinals, so inserting or reordering constants shifts every later id. UNKNOWN
		// has no class and is skipped, so getById(44) yields null while getById(45) yields
		// THROWN_EXP_BOTTLE. If two constants ever shared a class, the later one would replace the
		// earlier in CLASS_MAP.
		for (EntityType type : values()) {
			if (type.entityClass != null) {
				CLASS_MAP.put(type.entityClass, type);
				ID_MAP.put(type.ordinal(), type);
			}
		}
	}

	/**
	 * Exact key lookup only. Null gives UNKNOWN, but a class that is not itself a key, including a
	 * subtype of a mapped interface, gives null. Use getFromEntity for matching by assignability.
	 */
	public static EntityType getFromClass(final Class<? extends Entity> fromClass) {
		if (fromClass == null) {
			return UNKNOWN;
		}

		return CLASS_MAP.get(fromClass);
	}

	public static EntityType getFromEntity(final Entity entity) {
		if (entity == null) {
			return UNKNOWN;
		}

		// An exact runtime-class hit skips the linear scan below.
		if (CLASS_MAP.containsKey(entity.getClass())) {
			return CLASS_MAP.get(entity.getClass());
		} else {
			// Fallback when the runtime class is not a key itself: of the mapped types it is
			// assignable to, the most specific wins, so a SmallFireball is no Fireball here.
			Class<? extends Entity> found = null;
			for (Class<? extends Entity> entityClass : CLASS_MAP.keySet()) {
				if (entityClass.isAssignableFrom(entity.getClass()) && (found == null || found.isAssignableFrom(entityClass))) {
					found = entityClass;
				}
			}
			// Entities matching no mapped type come back as UNKNOWN, just like null input, never
			// as null.
			return found == null ? UNKNOWN : CLASS_MAP.get(found);
		}
	}

	/**
	 * Looks up by ordinal; an unused ordinal, UNKNOWN's ordinal or a null argument returns null.
	 */
	public static EntityType getById(final Integer type) {
		return ID_MAP.get(type);
	}

	private EntityType(final Class<? extends Entity> entityClass) {
		this.entityClass = entityClass;
	}
}
