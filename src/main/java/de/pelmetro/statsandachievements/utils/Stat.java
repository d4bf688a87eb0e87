package de.pelmetro.statsandachievements.utils;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public class Stat {
	public String player;
	public Type category;
	public int block;
	public int data;
	public int stat;
	public boolean isPlayerStat;

	public static enum Type {
	/**
	 * Stat containing the amount of destroyed blocks for a BlockID
	 */
	BLOCKDESTROY(false),
	/**
	 * Stat containing the amount of placed (created) blocks for a BlockID
	 */
	BLOCKCREATE(false),
	/**
	 * Stat containing the amount of used (clicked/placed/wore/used) items
	 */
	ITEMUSE(false),
	/**
	 * Stat containing the amount of dropped items
	 */
	ITEMDROP(false),
	/**
	 * Stat containing the amount of picked up items
	 */
	ITEMPICKUP(false),
	/**
	 * Stat containing the amount of crafted items
	 */
	CRAFTING(false),
	/**
	 * Stat containing the amount of smelted blocks/items
	 */
	SMELTING(false),
	/**
	 * Stat containing the amount of brewed potions
	 */
	BREWING(false),
	/**
	 * Stat containing the amount of damage taken to a special
	 * livingentity/projectile type
	 */
	DAMAGETAKEN(false),
	/**
	 * Stat containing information about damage done to a special
	 * livingentity/projectile type
	 */
	DAMAGEDEALT(false),
	/**
	 * Stat containing the amount of kills for a specific mob type
	 */
	KILLS(false),
	/**
	 * Stat containing the amount of deaths caused by a special entity/projectile
	 * type
	 */
	DEATHS(false),
	/**
	 * Stat containing the amount of deaths caused by a specific damage type
	 * except the normal entity damages
	 */
	ENV_DEATHS(false),
	/**
	 * Stat containing the amount of enchantments of a specific type on a
	 * BlockID/ItemStack
	 */
	ENCHANTMENT(false),
	/**
	 * Stat containing the amount of entering the minecart
	 */
	MINECART_ENTER(true),
	/**Stat containing the distance travelled by minecart*/
	MINECART(true),
	/**
	 * Stat containing the amount of entering a boat
	 */
	BOAT_ENTER(true),
	/**Stat containing the distance travelled by boat*/
	BOAT(true),
	/**Stat containing the total amount of kills of entities*/
	KILLS_TOTAL(true),
	/**Stat containing the total amount of player deaths*/
	DEATHS_TOTAL(true),
	/**Stat containing the total amount of all items used*/
	ITEMUSE_TOTAL(true),
	/**Stat containing the total amount of all destroyed blocks*/
	BLOCKDESTROY_TOTAL(true),
	/**Stat containing the total amount of all placed/created blocks*/
	BLOCKCREATE_TOTAL(true),
	/**Stat containing the total amount of crafted items*/
	CRAFTING_TOTAL(true),
	/**Stat containing the total amount of enchanting something*/
	ENCHANTING_TOTAL(true),
	/**Stat containing the total amount of levels used at the enchanting table*/
	ENCHANTING_LVLS(true),
	/**Stat containing the total amount of experience points ever gained*/
	EXP_TOTAL(true),
	/**Stat containing the current amount of total experience points*/
	EXP_CURRENT(true),
	/**Stat containing the current level of the player*/
	LEVEL(true),
	/**Stat containing the distance the player has travelled*/
	MOVE(true),
	/**Stat containing the number of arm swings*/
	ARMSWING(true),
	/**Stat containing the number of opened chests*/
	OPENCHEST(true),
	/**Stat containing the number of used flint and steel*/
	LIGHTER(true),
	/**Stat containing the number of thrown eggs*/
	EGGTHROW(true),
	/**Stat containing the number of thrown snowballs*/
	SNOWBALLTHROW(true),
	/**Stat containing the number of caught fish*/
	FISHCAUGHT(true),
	/**Stat containing the number of sent chat messages*/
	CHAT(true),
	/**Stat containing the number of letters used in chat messages*/
	CHATLETTERS(true),
	/**Stat containing the number of used commands*/
	COMMAND(true),
	/**Stat containing the number of teleports*/
	TELEPORT(true),
	/**Stat containing the number of respawns*/
	RESPAWN(true),
	/**Stat containing the number of kicks*/
	KICK(true),
	/**Stat containing the timestamp of the last login*/
	LASTLOGIN(true),
	/**Stat containing the timestamp of the last logout*/
	LASTLOGOUT(true),
	/**Stat containing the number of logins*/
	LOGIN(true),
	/**Stat containing the total amount of time online*/
	PLAYTIME(true),
	/**Stat containing the number of pig rides*/
	PIG_RIDDEN(true),
	/**Stat containing the distance riding on a pig reached*/
	PIG_DIST(true),
	/**Stat containing the number of eggs hatched*/
	EGGHATCHED(true),
	/**Stat containing the number of cows milked*/
	COWSMILKED(true),
	/**Stat containing the number of times a bed was used*/
	BEDUSED(true),
	/**Stat containing the number of sheared sheeps*/
	SHEEPSHEARED(true),
	/**Stat containing the time of sneaking*/
	SNEAK(true),
	/**Stat containing the time of sprinting*/
	SPRINT(true),
	/**Stat containing the highest fall*/
	FALL_DIST(true),
	/**Stat containing the total amount of smelted blocks/items*/
	SMELTING_TOTAL(true),
	/**Stat containing the total amount of brewed potions*/
	BREWING_TOTAL(true),
	/**Stat containing the amount of won SpleefGames*/
	SPLEEFWIN(true),
	/**Stat containing the amount of lost/left SpleefGames*/
	SPLEEFLOSE(true);
		
		private boolean isPlayerStat;
		private static final Map<Integer, Type> ID_MAP = new HashMap<Integer, Type>();
		
		static {
			// Every constant is mapped, so getById accepts 0 up to values().length - 1; ids are
			// ordinals and shift if constants are inserted or reordered.
			for (Type type : values()) {
				ID_MAP.put(type.ordinal(), type);
			}
		}
		
		public static Type getById(final Integer type) {
			return ID_MAP.get(type);
		}
		
		/**
		 * True marks a player-wide stat with no block:data key; toString then omits that part.
		 */
		Type(boolean isPlayerStat) {
			this.isPlayerStat = isPlayerStat;
		}
		
		public boolean isPlayerStat() {
			return isPlayerStat;
		}
	}

	/**
	 * player must be non-null; only its name is kept, not the Player object.
	 */
	public Stat(Player player, Type category, int id, int data) {
		this.player = player.getName();
		this.category = category;
		this.block = id;
		this.data = data;
	}

	/**
	 * For categories without a block or data key; both are set to 0.
	 */
	public Stat(Player player, Type category) {
		this(player, category, 0, 0);
	}

	@Override
	public int hashCode() {
		// The player is left out, so the same stat for different players collides; equals still
		// separates them, and case-insensitive names stay consistent with this hash. Collisions
		// across fields also occur: KILLS (ordinal 10) with block 54 and data 0 gives 2000 + 540 +
		// 0 = 2540, and BLOCKDESTROY with block 254 gives the same.
		return category.ordinal() * 200 + block * 10 + data;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Stat))
			return false;
		final Stat stat = (Stat) obj;
		// Player names compare ignoring case, so names differing only in case count as one stat.
		return player.equalsIgnoreCase(stat.player) && category == stat.category && block == stat.block
				&& data == stat.data;
	}

	@Override
	public String toString() {
		// Example: "Stat{p, KILLS, 54:0}" for a keyed stat, "Stat{p, MOVE}" for a player-wide one.
		return "Stat{" + player + ", " + category + (category.isPlayerStat() ? "" : ", " + block + ":" + data) + "}";
	}
}
