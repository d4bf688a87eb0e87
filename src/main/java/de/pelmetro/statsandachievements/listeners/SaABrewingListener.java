/*
 * Counts potions brewed for the player named as owner of a brewing stand. On each brew that was
 * not cancelled, at a stand that carries SaABrewOwner metadata, it finds that owner by exact name
 * and goes on only if they are online. For each of the three potion slots it predicts an output
 * value from the ingredient in slot 3 and the slot's current durability. Each slot with a non-zero
 * prediction adds one to a per-result BREWING stat and one to BREWING_TOTAL through the shared
 * plugin.
 */
package de.pelmetro.statsandachievements.listeners;

import de.pelmetro.statsandachievements.SaAPlugin;
import de.pelmetro.statsandachievements.utils.Stat;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.BrewEvent;
import org.bukkit.metadata.MetadataValue;

public class SaABrewingListener implements Listener {

	/**
	 * Receives the stats and resolves the owner's Player. Set once by the constructor.
	 */
	private SaAPlugin plugin;

	public SaABrewingListener(SaAPlugin ref) {
		this.plugin = ref;
	}

	/**
	 * MONITOR with ignoreCancelled means this runs after other handlers and only for brews that
	 * went ahead, so it only observes the result.
	 */
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onBrewEvent(BrewEvent event) {
		Block block = event.getBlock();
		if (!block.hasMetadata("SaABrewOwner")) {
			// only some blocks should be monitored.
			return;
		}
		// Only the first metadata value is read. Any further SaABrewOwner values on the block are
		// ignored.
		List<MetadataValue> data = block.getMetadata("SaABrewOwner");
		if (data.isEmpty()) {
			// no info available
			return;
		}
		MetadataValue value = data.get(0);
		String playerName = value.asString();
		// getPlayerExact needs the stored string to match the full name, so a renamed or absent
		// owner gets no credit.
		Player player = plugin.getServer().getPlayerExact(playerName);
		if (player == null || !player.isOnline()) {
			// player not online
			return;
		}
		int beforePotion;
		int afterPotion;
		// Every slot is matched against this one ingredient. Slots 0 to 2 are the potions scanned
		// below.
		Material ingredient = event.getContents().getItem(3).getType();
		for (int i = 0; i < 3; i++) {
			// Reset for each slot so a value predicted for an earlier slot is not recorded again
			// for this one.
			afterPotion = 0;
			if (event.getContents().getItem(i) != null) {
				// The slot's current durability is the input that each case compares against fixed
				// values.
				beforePotion = event.getContents().getItem(i).getDurability();
				// Inside a case the ifs test distinct inputs, so at most one assigns. An
				// ingredient or input not listed leaves afterPotion at 0, and the slot is skipped.
				switch (ingredient) {

				case NETHER_STALK:
					if (beforePotion == 0) {
						afterPotion = 16;
					}
					break;
				// Most listed inputs gain 64, for example 8193 becomes 8257. The exceptions are 0,
				// 8232 and 8236.
				case REDSTONE:
					if (beforePotion == 0) {
						afterPotion = 8192;
					}
					if (beforePotion == 8193) {
						afterPotion = 8257;
					}
					if (beforePotion == 8194) {
						afterPotion = 8258;
					}
					if (beforePotion == 8195) {
						afterPotion = 8259;
					}
					if (beforePotion == 8196) {
						afterPotion = 8260;
					}
					if (beforePotion == 8200) {
						afterPotion = 8264;
					}
					if (beforePotion == 8201) {
						afterPotion = 8265;
					}
					if (beforePotion == 8202) {
						afterPotion = 8266;
					}
					if (beforePotion == 8232) {
						afterPotion = 8197;
					}
					if (beforePotion == 8236) {
						afterPotion = 8204;
					}
					break;
				// Listed inputs move by +32 or -64. For example 8193 becomes 8225 and 8259 becomes
				// 8195.
				case GLOWSTONE_DUST:
					if (beforePotion == 0) {
						afterPotion = 32;
					}
					if (beforePotion == 8193) {
						afterPotion = 8225;
					}
					if (beforePotion == 8194) {
						afterPotion = 8226;
					}
					if (beforePotion == 8196) {
						afterPotion = 8228;
					}
					if (beforePotion == 8197) {
						afterPotion = 8229;
					}
					if (beforePotion == 8201) {
						afterPotion = 8233;
					}
					if (beforePotion == 8204) {
						afterPotion = 8236;
					}
					if (beforePotion == 8259) {
						afterPotion = 8195;
					}
					if (beforePotion == 8266) {
						afterPotion = 8202;
					}
					if (beforePotion == 8264) {
						afterPotion = 8200;
					}
					break;
				// Several inputs share one output; 0, 16, 32, 64, 8193, 8201, 8225 and 8233 all
				// give 8200. The recorded stat therefore cannot tell which potion went in.
				case FERMENTED_SPIDER_EYE:
					if (beforePotion == 0) {
						afterPotion = 8200;
					}
					if (beforePotion == 16) {
						afterPotion = 8200;
					}
					if (beforePotion == 32) {
						afterPotion = 8200;
					}
					if (beforePotion == 64) {
						afterPotion = 8200;
					}
					if (beforePotion == 8192) {
						afterPotion = 8264;
					}
					if (beforePotion == 8193) {
						afterPotion = 8200;
					}
					if (beforePotion == 8194) {
						afterPotion = 8202;
					}
					if (beforePotion == 8195) {
						afterPotion = 8202;
					}
					if (beforePotion == 8196) {
						afterPotion = 8204;
					}
					if (beforePotion == 8197) {
						afterPotion = 8204;
					}
					if (beforePotion == 8201) {
						afterPotion = 8200;
					}
					if (beforePotion == 8225) {
						afterPotion = 8200;
					}
					if (beforePotion == 8226) {
						afterPotion = 8202;
					}
					if (beforePotion == 8228) {
						afterPotion = 8236;
					}
					if (beforePotion == 8229) {
						afterPotion = 8236;
					}
					if (beforePotion == 8233) {
						afterPotion = 8200;
					}
					if (beforePotion == 8257) {
						afterPotion = 8264;
					}
					if (beforePotion == 8258) {
						afterPotion = 8266;
					}
					if (beforePotion == 8259) {
						afterPotion = 8266;
					}
					if (beforePotion == 8265) {
						afterPotion = 8264;
					}
					break;
				// This case and the five after it share one shape: input 0 gives 64, and input 16
				// gives a value specific to the ingredient.
				case GHAST_TEAR:
					if (beforePotion == 0) {
						afterPotion = 64;
					}
					if (beforePotion == 16) {
						afterPotion = 8193;
					}
					break;
				case SPECKLED_MELON:
					if (beforePotion == 0) {
						afterPotion = 64;
					}
					if (beforePotion == 16) {
						afterPotion = 8197;
					}
					break;
				case BLAZE_POWDER:
					if (beforePotion == 0) {
						afterPotion = 64;
					}
					if (beforePotion == 16) {
						afterPotion = 8201;
					}
					break;
				case MAGMA_CREAM:
					if (beforePotion == 0) {
						afterPotion = 64;
					}
					if (beforePotion == 16) {
						afterPotion = 8195;
					}
					break;
				case SUGAR:
					if (beforePotion == 0) {
						afterPotion = 64;
					}
					if (beforePotion == 16) {
						afterPotion = 8194;
					}
					break;
				case SPIDER_EYE:
					if (beforePotion == 0) {
						afterPotion = 64;
					}
					if (beforePotion == 16) {
						afterPotion = 8196;
					}
					break;
				// There is no entry for input 0. Every listed output is the input plus 8192; for
				// example 8204 becomes 16396.
				case SULPHUR:
					if (beforePotion == 8193) {
						afterPotion = 16385;
					}
					if (beforePotion == 8194) {
						afterPotion = 16386;
					}
					if (beforePotion == 8195) {
						afterPotion = 16387;
					}
					if (beforePotion == 8196) {
						afterPotion = 16388;
					}
					if (beforePotion == 8197) {
						afterPotion = 16389;
					}
					if (beforePotion == 8200) {
						afterPotion = 16392;
					}
					if (beforePotion == 8201) {
						afterPotion = 16393;
					}
					if (beforePotion == 8202) {
						afterPotion = 16394;
					}
					if (beforePotion == 8204) {
						afterPotion = 16396;
					}
					if (beforePotion == 8225) {
						afterPotion = 16417;
					}
					if (beforePotion == 8226) {
						afterPotion = 16418;
					}
					if (beforePotion == 8227) {
						afterPotion = 16419;
					}
					if (beforePotion == 8228) {
						afterPotion = 16420;
					}
					if (beforePotion == 8229) {
						afterPotion = 16421;
					}
					if (beforePotion == 8232) {
						afterPotion = 16424;
					}
					if (beforePotion == 8233) {
						afterPotion = 16425;
					}
					if (beforePotion == 8234) {
						afterPotion = 16426;
					}
					if (beforePotion == 8236) {
						afterPotion = 16428;
					}
					if (beforePotion == 8257) {
						afterPotion = 16449;
					}
					if (beforePotion == 8258) {
						afterPotion = 16450;
					}
					if (beforePotion == 8259) {
						afterPotion = 16451;
					}
					if (beforePotion == 8260) {
						afterPotion = 16452;
					}
					if (beforePotion == 8261) {
						afterPotion = 16453;
					}
					if (beforePotion == 8264) {
						afterPotion = 16456;
					}
					if (beforePotion == 8265) {
						afterPotion = 16457;
					}
					if (beforePotion == 8266) {
						afterPotion = 16458;
					}
					if (beforePotion == 8268) {
						afterPotion = 16460;
					}
					break;
				default:
					break;
				}
				// Zero marks "no known result". Each matched slot adds 1 to both stats, so a stand
				// with three matched slots adds 3 to BREWING_TOTAL.
				if (afterPotion != 0) {
					// log
					plugin.addStat(new Stat(player, Stat.Type.BREWING, 0, afterPotion), 1);
					plugin.addStat(new Stat(player, Stat.Type.BREWING_TOTAL), 1);
				}
			}
		}
	}

}
