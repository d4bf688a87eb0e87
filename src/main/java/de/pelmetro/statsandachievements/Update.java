/*
 * Flushes buffered player statistics from the plugin's shared map into the database, then awards
 * any achievements whose thresholds players have reached. run drains plugin.stathash under its
 * lock into a local map and writes each entry through insertEntrys, creating the player row first
 * when needed. When achievements are enabled it then calls checkAchievements. That method reads
 * every achievement row, finds players whose counters meet the threshold and who do not already
 * hold it, and passes each one to giveAchievements, which runs the reward commands, hands out
 * items, announces the award and records it. MySQL and SQLite take separate SQL paths throughout.
 */
package de.pelmetro.statsandachievements;

import de.pelmetro.statsandachievements.config.Config;
import de.pelmetro.statsandachievements.utils.Achievement;
import de.pelmetro.statsandachievements.utils.Stat;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.getspout.spoutapi.SpoutManager;
import org.getspout.spoutapi.player.SpoutPlayer;

public class Update implements Runnable {
    
    /**
     * Holds only the entries taken from the shared map in the current run. It is filled at the
     * start of run and emptied right after the write.
     */
    private Map<Stat, Integer> stats = new HashMap<Stat, Integer>();
    private SaAPlugin plugin;
    public ArrayList<Achievement> giveAchievements = new ArrayList<Achievement>();
    
    public Update(SaAPlugin plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public void run() {
        // Start time for the debug timing below. Multiplying nanoseconds by 0.000001 gives
        // milliseconds, so 2,500,000 ns is logged as 2.5ms.
        long start = System.nanoTime();
        
        // Copy and clear happen under the same lock, so entries other threads add after the copy
        // stay in stathash for the next run. The lock is not held during the slow database writes.
        synchronized (plugin.stathash) {
            stats.putAll(plugin.stathash);
            plugin.stathash.clear();
        }
        
        insertEntrys();
        
        // Without this clear, the next run would write the same increments again and double-count
        // them.
        stats.clear();
        
        if (SaAPlugin.achievements) {
            // Awards outside conversion need online players, so the check is skipped when nobody
            // is online unless holders are being converted.
            if (plugin.convertAchievements || plugin.getServer().getOnlinePlayers().length > 0)
                checkAchievements();
            // Conversion mode lasts for a single run and is reset here.
            if (plugin.convertAchievements) {
                plugin.convertAchievements = false;
            }
        }
        
        if (SaAPlugin.debug)
            SaAPlugin.log.info("[StatsAndAchievements] Update task execution time: " + (System.nanoTime() - start) * 0.000001d + "ms");
    }
    
    /**
     * Returns true when a row with this exact name exists. On an SQL error it logs and returns
     * false, so insertEntrys then tries to create the player row.
     */
    private boolean isInDB(String player) {
        PreparedStatement statement = null;
        ResultSet result = null;
        try {
            statement = plugin.database.getConnection().prepareStatement("SELECT 1 FROM " + plugin.dbPrefix + "players WHERE name = ?");
            statement.setString(1, player);
            result = statement.executeQuery();
            return result.next();
            
        } catch (SQLException e) {
            SaAPlugin.log.warning("[StatsAndAchievements] Sql exception : " + e.getMessage());
            return false;
        } finally {
            try {
                if (!statement.isClosed()) {
                    statement.close();
                }
            } catch (SQLException e) {
                SaAPlugin.log.warning("[StatsAndAchievements] Sql exception : " + e);
            }
        }
    }
    
    /**
     * Writes each buffered counter. Player-level stats go into a column of the player table named
     * after the stat type. Block-related stats go into a per-block row of the stats table keyed by
     * player id, type, block and data. Any exception is caught per entry, so one failing entry
     * does not stop the rest.
     */
    private void insertEntrys() {
        Set<Stat> keys = stats.keySet();
        for (Stat stat : keys) {
            double value = stats.get(stat);
            try {
                // A new player row is inserted only when none exists and the player has
                // stats.receive in the world they are currently in.
                if (!isInDB(stat.player) && SaAPlugin.permission.playerHas(plugin.getServer().getPlayer(stat.player).getWorld(), stat.player, "stats.receive")) {
                    // First Login
                    double now = System.currentTimeMillis() / SaAPlugin.MILLIDIVISOR;
                    // Last Login with now | Last Logout with now-1 sec.
                    plugin.database.query("INSERT INTO " + plugin.PLAYERTABLE + " (name, LASTLOGIN, LASTLOGOUT, LOGIN) VALUES (?, ?, ?, ?)", stat.player, now, now - 1, 1);
                }
                
                if (stat.category.isPlayerStat()) {
                    // These distance-like types arrive scaled up as integers and are divided by
                    // FLOATDIVISOR before they are stored.
                    if (stat.category == Stat.Type.MOVE || stat.category == Stat.Type.MINECART || stat.category == Stat.Type.BOAT || stat.category == Stat.Type.PIG_DIST || stat.category == Stat.Type.SNEAK || stat.category == Stat.Type.SPRINT || stat.category == Stat.Type.FALL_DIST) {
                        value = value / SaAPlugin.FLOATDIVISOR;
                    }
                    // These four hold absolute values, so they overwrite the column. Every other
                    // player stat is added to the existing value.
                    if (stat.category == Stat.Type.LASTLOGIN || stat.category == Stat.Type.LASTLOGOUT || stat.category == Stat.Type.EXP_CURRENT || stat.category == Stat.Type.LEVEL) {
                        plugin.database.query("UPDATE " + plugin.PLAYERTABLE + " SET `" + stat.category.toString() + "` = ? WHERE name = ?", value, stat.player);
                    } else {
                        plugin.database.query("UPDATE " + plugin.PLAYERTABLE + " SET `" + stat.category.toString() + "` = `" + stat.category.toString() + "` + ? WHERE name = ?", value, stat.player);
                    }
                } else {
                    // Block placements and removals also keep a running total on the player row,
                    // besides the per-block row written below.
                    if (stat.category == Stat.Type.BLOCKCREATE) {
                        plugin.database.query("UPDATE " + plugin.PLAYERTABLE + " SET `BLOCKCREATE_TOTAL` = `BLOCKCREATE_TOTAL` + ? WHERE name = ?", value, stat.player);
                    } else if (stat.category == Stat.Type.BLOCKDESTROY) {
                        plugin.database.query("UPDATE " + plugin.PLAYERTABLE + " SET `BLOCKDESTROY_TOTAL` = `BLOCKDESTROY_TOTAL` + ? WHERE name = ?", value, stat.player);
                    }
                    // The value is bound twice: once for the new row and once as the increment
                    // when the row already exists.
                    if (plugin.databasetype.equalsIgnoreCase("mysql")) {
                        // Adds the value to the existing row when the insert hits a duplicate key.
                        plugin.database.query("INSERT INTO " + plugin.STATSTABLE + " (player_id, type, block, data, value) VALUES (?, ?, ?, ?, ?) ON DUPLICATE KEY UPDATE value = value + ?", plugin.getPlayerId(stat.player), stat.category.toString(), stat.block, stat.data, value, value);
                    } else if (plugin.databasetype.equalsIgnoreCase("sqlite")) {
                        // Two-step check then insert-or-update, so an existing row is incremented
                        // rather than duplicated.
                        if (!checkStat(stat.player, stat.category, stat.block, stat.data)) {
                            plugin.database.query("INSERT INTO " + plugin.STATSTABLE + " (player_id, type, block, data, value) VALUES (?, ?, ?, ?, ?)", plugin.getPlayerId(stat.player), stat.category, stat.block, stat.data, value);
                        } else {
                            plugin.database.query("UPDATE " + plugin.STATSTABLE + " SET value = value + ? WHERE player_id = ? AND type = ? AND block = ? AND data = ?", value, plugin.getPlayerId(stat.player), stat.category, stat.block, stat.data);
                        }
                    }
                }
            } catch (Exception e) {
                SaAPlugin.debugMessage(e);
            }
        }
    }
    
    /**
     * Joins the stats and player tables by player name and returns true if a row for this type,
     * block and data exists. On an SQL error it logs and returns false, which makes the caller
     * insert.
     */
    private boolean checkStat(String player, Stat.Type type, int block, int data) throws SQLException {
        PreparedStatement statement = null;
        
        try {
            String SQL = "SELECT 1 FROM " + plugin.STATSTABLE + " s, " + plugin.PLAYERTABLE + " p WHERE s.player_id = p.id AND p.name = ? AND s.type = ? AND s.block = ? AND s.data = ?";
            statement = plugin.database.getConnection().prepareStatement(SQL);
            statement.setString(1, player);
            statement.setString(2, type.toString());
            statement.setInt(3, block);
            statement.setInt(4, data);
            ResultSet result = statement.executeQuery();
            
            return result.next();
        } catch (SQLException e) {
            SaAPlugin.log.warning("[StatsAndAchievements] ChkStat SQL Error: " + e.getMessage());
            if (!statement.isClosed()) {
                statement.close();
            }
            return false;
        } finally {
            if (!statement.isClosed()) {
                statement.close();
            }
        }
    }
    
    //returns true if the inventory has at least the given number of empty slots
    private boolean hasInventorySlots(Inventory inv, int slots) {
        // Both null slots and AIR stacks count as empty. The loop stops as soon as enough are
        // found, and a request for 0 slots always returns true.
        int free = 0;
        for (ItemStack i : inv.getContents()) {
            if (i == null || i.getType() == Material.AIR) {
                free++;
            }
            if (free >= slots) {
                break;
            }
        }
        return free >= slots;
    }
    
    /**
     * Two statements are needed because each executeQuery on statement2 replaces the previous
     * resultB, while resultA on statement1 must stay open across the whole loop.
     */
    public void checkAchievements() {
        String query = "";
        Statement statement1 = null, statement2 = null;
        ResultSet resultA = null, resultB = null;
        Set<Integer> players = new HashSet<Integer>();
        
        if (plugin.databasetype.equalsIgnoreCase("mysql")) {
            // On MySQL, type+0 returns the enum column's numeric index starting at 1. The loop
            // subtracts 1 before getById, so index 3 becomes getById(2). SQLite stores the type
            // name, which is read back with valueOf.
            query = "SELECT id, (type+0) type , block, data, name, description, command, value FROM " + plugin.ACHTABLE;
        } else if (plugin.databasetype.equalsIgnoreCase("sqlite")) {
            query = "SELECT id, type, block, data, name, description, command, value FROM " + plugin.ACHTABLE;
        }
        
        try {
            statement1 = plugin.database.getConnection().createStatement();
            statement2 = plugin.database.getConnection().createStatement();
            resultA = statement1.executeQuery(query);
            while (resultA.next()) {
                Stat.Type type;
                if (plugin.databasetype.equalsIgnoreCase("mysql"))
                    type = Stat.Type.getById(resultA.getInt("type") - 1);
                else
                    type = Stat.Type.valueOf(resultA.getString("type"));
                // Collects the ids of players who already hold this achievement. The set is
                // cleared for each achievement so holders do not carry over to the next one.
                resultB = statement2.executeQuery("SELECT player_id FROM " + plugin.PLAYERACHTABLE + " pa WHERE pa.achievement_id = " + resultA.getInt("id"));
                players.clear();
                while (resultB.next()) {
                    players.add(resultB.getInt("player_id"));
                }
                if (type.isPlayerStat()) {
                    // Compares the player-table column named after the type against the threshold.
                    // This matches every stored player, not only those online.
                    resultB = statement2.executeQuery("SELECT id, name player FROM " + plugin.PLAYERTABLE + " WHERE `" + type.toString() + "` >= " + resultA.getInt("value"));
                    while (resultB.next()) {
                        if (!players.contains(resultB.getInt("id"))) {
                            giveAchievements(resultA.getInt("id"), resultA.getString("name"), resultA.getString("description"), resultB.getInt("id"), resultB.getString("player"), resultA.getInt("block"), resultA.getString("command"));
                        }
                    }
                } else {
                    // Casting the type to text lets the comparison match the type name the same
                    // way on both database types.
                    resultB = statement2.executeQuery("SELECT p.id, p.name player FROM " + plugin.STATSTABLE + " s, " + plugin.PLAYERTABLE + " p WHERE p.id = s.player_id AND CAST(s.type AS CHAR) = '" + type.toString() + "' AND s.block = " + resultA.getInt("block") + " AND s.data = " + resultA.getInt("data") + " AND s.value >= " + resultA.getInt("value"));
                    while (resultB.next()) {
                        if (!players.contains(resultB.getInt("id"))) {
                            giveAchievements(resultA.getInt("id"), resultA.getString("name"), resultA.getString("description"), resultB.getInt("id"), resultB.getString("player"), resultA.getInt("block"), resultA.getString("command"));
                        }
                    }
                }
            }
            
        } catch (SQLException e) {
            // Any exception ends the remaining achievements for this run. SQL errors are logged,
            // and anything else goes to the debug output.
            SaAPlugin.log.warning("[StatsAndAchievements] SQL Error: " + e.getMessage());
        } catch (Exception e) {
            SaAPlugin.debugMessage(e);
        } finally {
            try {
                if (!statement1.isClosed())
                    statement1.close();
                if (!statement2.isClosed())
                    statement2.close();
            } catch (SQLException ex) {}
        }
    }
    
    /**
     * In conversion mode the holding is only recorded, with no permission check, rewards or
     * messages. Otherwise the player must be online and have achievements.receive. If not, nothing
     * is recorded, so the same match is found again in a later run.
     */
    private void giveAchievements(int ResAchid, String ResName, String ResDescription, int ResPid, String ResPlayer, int ResBlock, String ResCommand) {
        
        String reward = "";
        Player player = this.plugin.getServer().getPlayer(ResPlayer);
        
        if (this.plugin.convertAchievements) {
            this.plugin.database.query("INSERT INTO " + this.plugin.PLAYERACHTABLE + " (player_id, achievement_id) VALUES (?, ?)", ResPid, ResAchid);
        } else {
            if (player == null || !player.isOnline() || !SaAPlugin.permission.playerHas(player, "achievements.receive")) {
                return;
            }
            
            if (ResCommand != null && ResCommand.length() != 0) {
                // Commands are separated by newlines. Each line is either an item command (give,
                // item or i) or any other command, which is sent to the console.
                String[] commands = ResCommand.split("\n");
                
                //check if there are enough free inventory slots
                int slots = 0;
                for (String command : commands) {
                    if (command.length() < 1) {
                        continue;
                    }
                    if (command.charAt(0) == '/') {
                        command = command.substring(1);
                    }
                    String[] commando = command.split(" ");
                    if (commando[0].equalsIgnoreCase("give") || commando[0].equalsIgnoreCase("item") || commando[0].equalsIgnoreCase("i")) {
                        // With more than two words the last word is the amount, and each 64 items
                        // needs one slot. For example, "give %player% 1 100" needs ceil(100/64) =
                        // 2 slots. Shorter forms count as one slot.
                        slots += (commando.length > 2 ? (int) Math.ceil(Integer.parseInt(commando[commando.length - 1]) / 64D) : 1);
                    }
                }
                
                // Returning here runs no commands and records nothing, so the award is retried in
                // a later run once the player has space.
                if (!hasInventorySlots(player.getInventory(), slots)) {
                    SaAPlugin.sendMessage(player, Config.textColor + SaAPlugin.lang("achievements.nofreeslot").replaceAll("\\{br\\}", "\n" + Config.textColor));
                    return;
                }
                
                if (commands.length != 0) {
                    for (String command : commands) {
                        if (command.length() == 0) {
                            continue;
                        }
                        
                        // The placeholder is replaced before splitting, so a command line can use
                        // the player's name in any position.
                        command = command.replaceAll("%player%", player.getName());
                        
                        if (command.charAt(0) == '/') {
                            command = command.substring(1);
                        }
                        
                        String[] commando = command.split(" ");
                        if (commando[0].equalsIgnoreCase("give") || commando[0].equalsIgnoreCase("item") || commando[0].equalsIgnoreCase("i")) {
                            String item;
                            // The four-word form "give name item amount" has the item at index 2.
                            // Other forms have it at index 1, so "i 35:14 10" yields "35:14".
                            String what = commando[commando.length == 4 ? 2 : 1];
                            short data = 0;
                            // A colon after the first character separates the data value, so
                            // "35:14" gives item "35" and data 14.
                            if (what.indexOf(':') > 0) {
                                item = what.substring(0, what.indexOf(':'));
                                data = Short.valueOf(what.substring(what.indexOf(':') + 1));
                            } else {
                                item = what;
                            }
                            
                            int itemid = 0;
                            // The item is first looked up as a material name, uppercased with
                            // spaces turned to underscores. If no material matches, or it maps to
                            // id 0, the text is parsed as a numeric id, so "1" falls through to id
                            // 1.
                            Material mat = Material.getMaterial(item.toUpperCase().replace(' ', '_'));
                            if (mat != null)
                                itemid = mat.getId();
                            if (itemid == 0)
                                itemid = Integer.parseInt(item);
                            // A two-word command such as "i 5" gives a full stack of 64.
                            int amount = (commando.length == 2 ? 64 : Integer.parseInt(commando[commando.length - 1]));
                            
                            // The items go straight into this player's inventory, whatever name
                            // the command line contains.
                            player.getInventory().addItem(new ItemStack(itemid, amount, data));
                            
                            // Each item adds its amount and id to the reward text, with ":data"
                            // appended only when data is non-zero.
                            reward += Config.textColor + amount + "x " + Config.dataColor + itemid + (data == 0 ? "" : ":" + data);
                        } else {
                            // Non-item commands run with console rights after the placeholder is
                            // replaced.
                            this.plugin.getServer().dispatchCommand(this.plugin.getServer().getConsoleSender(), command);
                        }
                    }
                }
            }
            
            // The messages depend on this setting, but the award is recorded below either way.
            if (Config.awardInfo) {
                // The on-screen notification goes only to players whose client has Spoutcraft
                // enabled, and only when Spout support is active.
                if (SaAPlugin.spout && ((SpoutPlayer) player).isSpoutCraftEnabled()) {
                    // An achievement with block 0 shows a diamond as its icon.
                    SpoutManager.getPlayer(player).sendNotification(SaAPlugin.lang("achievements.notifytitle"), SaAPlugin.lang("achievements.notifyachwidget", "player", player.getName(), "achievement", ResName, "achievement_id", ResAchid), ResBlock == 0 ? Material.DIAMOND : Material.getMaterial(ResBlock));
                }
                
                // The chat announcement is broadcast to everyone on the server, not just the
                // winner.
                this.plugin.getServer().broadcastMessage(Config.textColor + SaAPlugin.lang("achievements.notifychat", "player", player.getName(), "achievement", ResName, "achievement_id", ResAchid));
                
                if (reward.length() != 0) {
                    player.sendMessage(SaAPlugin.lang("achievements.notifyreward", "reward", reward));
                }
            }
            
            // Recording the holding puts this player in the holder set in later runs, so the award
            // is not given twice.
            this.plugin.database.query("INSERT INTO " + this.plugin.PLAYERACHTABLE + " (player_id, achievement_id) VALUES (?, ?)", ResPid, ResAchid);
        }
    }
}
