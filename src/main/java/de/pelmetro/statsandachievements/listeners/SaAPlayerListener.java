/*
 * Turns player events into statistics and keeps each player's login, logout and playtime columns
 * in the players table up to date. Most handlers build a Stat from the player and a type,
 * sometimes with an item id and data value, and pass it with an amount to plugin.addStat. Join,
 * quit and game mode changes write the players table directly through plugin.database.query. They
 * share one eligibility test: the stats.receive permission, a world not listed in disabledWorlds,
 * and not creative mode while Config.disableCreative is set. Playtime is accrued as now minus
 * LASTLOGIN, so a LASTLOGIN written at join or on leaving creative is what quit and the switch to
 * creative later subtract from.
 */
package de.pelmetro.statsandachievements.listeners;

import de.pelmetro.statsandachievements.SaAPlugin;
import de.pelmetro.statsandachievements.config.Config;
import de.pelmetro.statsandachievements.utils.Stat;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.entity.Sheep;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerEggThrowEvent;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerLevelChangeEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerShearEntityEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;

public class SaAPlayerListener implements Listener{

	/**
	 * Shared plugin instance that supplies the database connection, table names, disabledWorlds
	 * and addStat to every handler.
	 */
	private SaAPlugin plugin;

	public SaAPlayerListener(SaAPlugin ref) {
		this.plugin = ref;
	}
	
	/**
	 * Existence check by player name. A database error is logged and treated as not present, so
	 * onPlayerJoin would then try an INSERT for that player.
	 */
	private boolean isInDB(Player player){
		PreparedStatement ps = null;
		try{
			ps = plugin.database.getConnection().prepareStatement("SELECT 1 FROM "+plugin.dbPrefix+"players WHERE name = ?");
			ps.setString(1, player.getName());
			ResultSet result = ps.executeQuery();
			// True as soon as one matching row exists; the selected value itself is never read.
			return result.next();
		}catch (SQLException e){
			SaAPlugin.log.warning("[StatsAndAchievements] Sql exception : "+e.getMessage());
			return false;
		}finally{
            if (ps != null){
                try {
                    if (!ps.isClosed())
                        ps.close();
                } catch (SQLException e) {
                    SaAPlugin.log.warning("[StatsAndAchievements] Sql exception : "+e);
                }
            }
        }
	}
	
	/**
	 * Returns LASTLOGIN in the same time units as the handlers' now. If the player has no row,
	 * getInt throws and the catch returns the current time, so callers compute a playtime of zero
	 * instead of failing.
	 */
	private int getLastLogin(Player player){
		PreparedStatement ps = null;
		try{
			ps = plugin.database.getConnection().prepareStatement("SELECT LASTLOGIN FROM "+plugin.PLAYERTABLE+" WHERE name = ?");
    		ps.setString(1, player.getName());
    		ResultSet result = ps.executeQuery();
    		result.next();
			return result.getInt("LASTLOGIN");
		}catch (Exception e){
			return (int) (System.currentTimeMillis()/SaAPlugin.MILLIDIVISOR);
		}finally{
            if (ps != null){
                try {
                    if (!ps.isClosed())
                        ps.close();
                } catch (SQLException e) {}
            }
        }
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerJoin(PlayerJoinEvent event) {
		final Player player = event.getPlayer();
		// Current time in units of SaAPlugin.MILLIDIVISOR milliseconds, the unit stored in
		// LASTLOGIN, LASTLOGOUT and PLAYTIME.
		double now = System.currentTimeMillis()/SaAPlugin.MILLIDIVISOR;
		if((SaAPlugin.permission.playerHas(player.getWorld(), player.getName(), "stats.receive"))&&(!plugin.disabledWorlds.contains(player.getWorld().getName()))&&(player.getGameMode() != GameMode.CREATIVE || !Config.disableCreative)){
			if(!isInDB(player)){
				// A new player starts with LOGIN 1 and a LASTLOGOUT one unit before LASTLOGIN.
				plugin.database.query("INSERT INTO "+plugin.PLAYERTABLE+" (name, LASTLOGIN, LASTLOGOUT, LOGIN) VALUES (?, ?, ?, ?)", player.getName(), now, now-1,1);
			}else{
				plugin.database.query("UPDATE "+plugin.PLAYERTABLE+" SET LASTLOGIN = ?, LOGIN = LOGIN + 1 WHERE name = ?", now, player.getName());
			}
		}else if(isInDB(player)){
			plugin.database.query("UPDATE "+plugin.PLAYERTABLE+" SET LASTLOGIN = ? WHERE name = ?", now, player.getName());
		}
	}
	
	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerQuit(PlayerQuitEvent event) {
		Player player = event.getPlayer();
		if(player!=null){
			double now = System.currentTimeMillis()/SaAPlugin.MILLIDIVISOR;
			if(isInDB(player)){
				// With forcePlaytimeUpdate the permission check is skipped, but the world and
				// creative checks still apply; if they fail, nothing is written, not even
				// LASTLOGOUT.
				if(Config.forcePlaytimeUpdate){
					if((!plugin.disabledWorlds.contains(player.getWorld().getName()))&&(player.getGameMode() != GameMode.CREATIVE || !Config.disableCreative)){
						// Playtime is the time since LASTLOGIN. For example, LASTLOGIN 1000 and a
						// quit at 1600 add 600 to PLAYTIME.
						double playTime = now - getLastLogin(player);
						plugin.database.query("UPDATE "+plugin.PLAYERTABLE+" SET LASTLOGOUT = ?, PLAYTIME = PLAYTIME + ? WHERE name = ?", now, playTime, player.getName());
						if(Config.debug){
							SaAPlugin.log.info("[StatsAndAchievements] Player Quit and playtime was forced to updated.");
						}
					}
				}else if((SaAPlugin.permission.playerHas(player.getWorld(), player.getName(), "stats.receive"))&&(!plugin.disabledWorlds.contains(player.getWorld().getName()))&&(player.getGameMode() != GameMode.CREATIVE || !Config.disableCreative)){
					double playTime = now - getLastLogin(player);
					plugin.database.query("UPDATE "+plugin.PLAYERTABLE+" SET LASTLOGOUT = ?, PLAYTIME = PLAYTIME + ? WHERE name = ?", now, playTime, player.getName());
					if(Config.debug){
						SaAPlugin.log.info("[StatsAndAchievements] Player Quit and playtime updated.");
					}
				}else{
					// Without permission only the logout time is recorded and PLAYTIME is left
					// unchanged.
					plugin.database.query("UPDATE "+plugin.PLAYERTABLE+" SET LASTLOGOUT = ? WHERE name = ?", now, player.getName());
					if(Config.debug){
						SaAPlugin.log.info("[StatsAndAchievements] Player quit WITHOUT permission. Try enabling forePlaytimeUpdate option in config.");
					}
				}
			}else if(Config.debug){
				SaAPlugin.log.info("[StatsAndAchievements] Player was not found in database. Either they never had permission or something else went wrong.");
			}
		}	
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerChat(AsyncPlayerChatEvent event) {
		if (event.isCancelled())
			return;
		// Two counters per message: its character count and one chat. For example, "hello" adds 5
		// to CHATLETTERS and 1 to CHAT.
		plugin.addStat(new Stat(event.getPlayer(), Stat.Type.CHATLETTERS), event.getMessage().length());
		plugin.addStat(new Stat(event.getPlayer(), Stat.Type.CHAT), 1);
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event) {
		if (event.isCancelled())
			return;
		plugin.addStat(new Stat(event.getPlayer(), Stat.Type.COMMAND), 1);
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerTeleport(PlayerTeleportEvent event) {
		// Teleports shorter than 5 blocks are not counted; only the coordinates of the two
		// locations are compared.
		if (event.isCancelled() || event.getFrom().toVector().distance(event.getTo().toVector()) < 5)
			return;
		plugin.addStat(new Stat(event.getPlayer(), Stat.Type.TELEPORT), 1);
	}
	
	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerInteract(PlayerInteractEvent event) {
		// snowballs
		try {
			// A right-click with an empty hand makes getItem return null, and the resulting
			// exception is swallowed by the catch below.
			if ((event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) && event.getItem().getType() == Material.SNOW_BALL)
				plugin.addStat(new Stat(event.getPlayer(), Stat.Type.SNOWBALLTHROW), 1);
		}
		catch (Exception ex) {}
		
		// furnace and brewer detection
		try {
			// This runs before the cancellation check, so the last player to click a furnace or
			// brewing stand is recorded even if the click was cancelled. Clicks in the air have no
			// block, and that case falls into the empty catch.
			Block block = event.getClickedBlock();
			if (block.getType().equals(Material.FURNACE)) {
				// Removes this plugin's old value first, so the block keeps only the latest
				// clicker's name.
				if (block.hasMetadata("SaAFurnaceOwner"))
					block.removeMetadata("SaAFurnaceOwner", plugin);
				block.setMetadata("SaAFurnaceOwner", new FixedMetadataValue(plugin, event.getPlayer().getName()));
			}
			else if (block.getType().equals(Material.BREWING_STAND)) {
				if (block.hasMetadata("SaABrewOwner"))
					block.removeMetadata("SaABrewOwner", plugin);				
				block.setMetadata("SaABrewOwner", new FixedMetadataValue(plugin, event.getPlayer().getName()));
			}
		}
		catch (Exception ex) {} 
		
		if (event.isCancelled())
			return;
		
		// Flint and steel and ender pearls are used from the hand; signs, repeaters and levers are
		// used where they were placed.
		boolean usedFromHand = event.getMaterial() == Material.FLINT_AND_STEEL || event.getMaterial() == Material.ENDER_PEARL;
		// The chest test comes first, so right-clicking a chest while holding flint and steel
		// counts only as OPENCHEST.
		if (event.getAction() == Action.RIGHT_CLICK_BLOCK && event.getClickedBlock().getType() == Material.CHEST) {
			plugin.addStat(new Stat(event.getPlayer(), Stat.Type.OPENCHEST), 1);
		}
		else if ((event.getAction() == Action.RIGHT_CLICK_BLOCK) && (usedFromHand || event.getClickedBlock().getType() == Material.SIGN_POST || event.getClickedBlock().getType() == Material.WALL_SIGN || event.getClickedBlock().getType() == Material.DIODE_BLOCK_OFF || event.getClickedBlock().getType() == Material.DIODE_BLOCK_ON || event.getClickedBlock().getType() == Material.LEVER)) {
			// The counted id comes from the held item for flint and steel or ender pearls, and
			// from the clicked block otherwise, with data value 0.
			plugin.addStat(new Stat(event.getPlayer(), Stat.Type.ITEMUSE, usedFromHand ? event.getMaterial().getId() : event.getClickedBlock().getTypeId(), 0), 1);
			plugin.addStat(new Stat(event.getPlayer(), Stat.Type.ITEMUSE_TOTAL), 1);
		}
		else if ((event.getMaterial() == Material.LAVA_BUCKET) || (event.getMaterial() == Material.WATER_BUCKET)) {
			plugin.addStat(new Stat(event.getPlayer(), Stat.Type.ITEMUSE, event.getMaterial().getId(), 0), 1);
			plugin.addStat(new Stat(event.getPlayer(), Stat.Type.ITEMUSE_TOTAL), 1);
		}
		else if (event.getMaterial() == Material.POTION) {
			// Potions are keyed by their durability so that each potion kind gets its own counter.
			plugin.addStat(new Stat(event.getPlayer(), Stat.Type.ITEMUSE, event.getMaterial().getId(), event.getItem().getDurability()), 1);
			plugin.addStat(new Stat(event.getPlayer(), Stat.Type.ITEMUSE_TOTAL), 1);
		}
	}
	
	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerEggThrow(PlayerEggThrowEvent event) {
		plugin.addStat(new Stat(event.getPlayer(), Stat.Type.EGGTHROW), 1);
		// Hatches are added only when the throw produced any.
		if (event.getNumHatches() != 0)
			plugin.addStat(new Stat(event.getPlayer(), Stat.Type.EGGHATCHED), event.getNumHatches());
	}
	
	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerDropItem(PlayerDropItemEvent event) {
		ItemStack item = event.getItemDrop().getItemStack();
		// Dropped items are keyed three ways: potions by durability, the listed materials by their
		// data byte so variants stay separate, and everything else with data 0. For example,
		// dropping 3 red wool adds 3 under wool's id and red's data byte.
		if (event.isCancelled() || item == null)
			return;
		Material type = item.getType();
		if (type == Material.POTION)
			plugin.addStat(new Stat(event.getPlayer(), Stat.Type.ITEMDROP, item.getTypeId(), item.getDurability()), item.getAmount());
		else if (type == Material.WOOD || type == Material.LOG || type == Material.LEAVES ||
				type == Material.CROPS || type == Material.NETHER_WARTS || type == Material.WOOL ||
				type == Material.SAPLING || type == Material.STEP || type == Material.DOUBLE_STEP ||
				type == Material.LONG_GRASS || type == Material.SANDSTONE || type == Material.SMOOTH_BRICK ||
				type == Material.INK_SACK || type == Material.COAL)
			plugin.addStat(new Stat(event.getPlayer(), Stat.Type.ITEMDROP, item.getTypeId(), item.getData().getData()), item.getAmount());
		else
			plugin.addStat(new Stat(event.getPlayer(), Stat.Type.ITEMDROP, item.getTypeId(), 0), item.getAmount());
	}
	
	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerKick(PlayerKickEvent event) {
		if (event.isCancelled())
			return;
		plugin.addStat(new Stat(event.getPlayer(), Stat.Type.KICK), 1);
	}
	
	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerRespawn(PlayerRespawnEvent event) {
		final Player p = event.getPlayer();
		// The respawn is counted 60 server ticks after the event, on the main thread. The player
		// is captured in a final local so the anonymous Runnable can use it.
		plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
		    public void run() {
		    	plugin.addStat(new Stat(p, Stat.Type.RESPAWN), 1);
		    }
		}, 60L);
	}
	
	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerPickupItem(PlayerPickupItemEvent event) {
		ItemStack item = event.getItem().getItemStack();
		// Same three-way keying as onPlayerDropItem, applied to picked-up items.
		if (event.isCancelled() || item == null)
			return;
		Material type = item.getType();
		if (type == Material.POTION)
			plugin.addStat(new Stat(event.getPlayer(), Stat.Type.ITEMPICKUP, item.getTypeId(), item.getDurability()), item.getAmount());
		else if (type == Material.WOOD || type == Material.LOG || type == Material.LEAVES ||
				type == Material.CROPS || type == Material.NETHER_WARTS || type == Material.WOOL ||
				type == Material.SAPLING || type == Material.STEP || type == Material.DOUBLE_STEP ||
				type == Material.LONG_GRASS || type == Material.SANDSTONE || type == Material.SMOOTH_BRICK ||
				type == Material.INK_SACK || type == Material.COAL)
			plugin.addStat(new Stat(event.getPlayer(), Stat.Type.ITEMPICKUP, item.getTypeId(), item.getData().getData()), item.getAmount());
		else
			plugin.addStat(new Stat(event.getPlayer(), Stat.Type.ITEMPICKUP, item.getTypeId(), 0), item.getAmount());
	}
	
	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerFish(PlayerFishEvent event) {
		if (event.isCancelled())
			return;
		// Only casts that actually hooked an entity are counted.
		if (event.getCaught() != null)
			plugin.addStat(new Stat(event.getPlayer(), Stat.Type.FISHCAUGHT), 1);
	}
	
	@EventHandler (priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onPlayerExpChange(PlayerExpChangeEvent event) {
		// Adds the experience gained in this event to a running total.
		plugin.addStat(new Stat(event.getPlayer(), Stat.Type.EXP_TOTAL), event.getAmount());
		// EXP_CURRENT stores the progress bar fraction as a percentage. A value of 0.456 stores 46.
		plugin.addStat(new Stat(event.getPlayer(), Stat.Type.EXP_CURRENT), (int) Math.round(event.getPlayer().getExp() * 100.0));
	}
	
	@EventHandler (priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onPlayerLevelChange(PlayerLevelChangeEvent event) {
		// Stores the current level, not the change. Reaching level 5 stores 5.
		plugin.addStat(new Stat(event.getPlayer(), Stat.Type.LEVEL), event.getPlayer().getLevel());
	}
	
	@EventHandler (priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onPlayerGameModeChange(PlayerGameModeChangeEvent event) {
		// Only game mode changes of eligible players in enabled worlds touch the players table,
		// and only while disableCreative is set. Other modes fall through without any write.
		if((SaAPlugin.permission.playerHas(event.getPlayer().getWorld(), event.getPlayer().getName(), "stats.receive"))&&(!plugin.disabledWorlds.contains(event.getPlayer().getWorld().getName()))){
			int now = (int) (System.currentTimeMillis()/SaAPlugin.MILLIDIVISOR);
			if((event.getNewGameMode() == GameMode.CREATIVE)&&(Config.disableCreative)){
				// Entering creative banks the time since LASTLOGIN. Returning to survival resets
				// LASTLOGIN so creative time is skipped. For example, with a login at 100,
				// creative at 400 adds 300; survival at 900 sets LASTLOGIN to 900, and a quit at
				// 1000 then adds 100.
				int playTime = now - getLastLogin(event.getPlayer());
				plugin.database.query("UPDATE "+plugin.PLAYERTABLE+" SET PLAYTIME = PLAYTIME + ? WHERE name = ?", (double) playTime, event.getPlayer().getName());
			}else if((event.getNewGameMode() == GameMode.SURVIVAL)&&(Config.disableCreative)){
				plugin.database.query("UPDATE "+plugin.PLAYERTABLE+" SET LASTLOGIN = ? WHERE name = ?", (double) now, event.getPlayer().getName());
			}
		}
	}
	
	@EventHandler (priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onPlayerShear(PlayerShearEntityEvent event){
		// Shearing other entities is ignored.
		if(event.getEntity() instanceof Sheep){
			plugin.addStat(new Stat(event.getPlayer(), Stat.Type.SHEEPSHEARED), 1);
		}
	}
	
	@EventHandler (priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onPlayerSleep(PlayerBedEnterEvent event){
		plugin.addStat(new Stat(event.getPlayer(), Stat.Type.BEDUSED), 1);
	}
	
	@EventHandler (priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onPlayerBucketFill(PlayerBucketFillEvent event){
		// Only fills that produce a milk bucket count as milking.
		if(event.getItemStack().getType() == Material.MILK_BUCKET){
			plugin.addStat(new Stat(event.getPlayer(), Stat.Type.COWSMILKED), 1);
		}
	}
}
