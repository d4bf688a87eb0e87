// Stand-in for the game's block and item types, with the game's numeric ids, for the types that
// the plug-in names and a few common ones.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

public enum Material {
	/**
	 * Only these types exist in this stub, so getMaterial gives null for any other id or name,
	 * unlike Bukkit, which knows the game's full list of types.
	 */
	AIR(0), STONE(1), DIRT(3), WOOD(5), SAPLING(6), LOG(17), LEAVES(18), SANDSTONE(24), LONG_GRASS(31),
	WOOL(35), DOUBLE_STEP(43), STEP(44), CHEST(54), CROPS(59), FURNACE(61), SIGN_POST(63), WALL_SIGN(68), LEVER(69),
	DIODE_BLOCK_OFF(93), DIODE_BLOCK_ON(94), SMOOTH_BRICK(98),
	NETHER_WARTS(115), BREWING_STAND(117), FLINT_AND_STEEL(259), COAL(263), DIAMOND(264), SULPHUR(289),
	SIGN(323), WATER_BUCKET(326), LAVA_BUCKET(327), REDSTONE(331), SNOW_BALL(332), MILK_BUCKET(335),
	GLOWSTONE_DUST(348), INK_SACK(351), SUGAR(353), DIODE(356), ENDER_PEARL(368), GHAST_TEAR(370),
	NETHER_STALK(372), POTION(373), SPIDER_EYE(375), FERMENTED_SPIDER_EYE(376), BLAZE_POWDER(377),
	MAGMA_CREAM(378), SPECKLED_MELON(382);

	private static final Map<Integer, Material> BY_ID = new HashMap<Integer, Material>();
	private final int id;

	static {
		for (Material m : values())
			BY_ID.put(m.id, m);
	}

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public static Material getMaterial(int id) {
		return BY_ID.get(id);
	}

	public static Material getMaterial(String name) {
		try {
			return valueOf(name);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
