/*
 * Answers the stats command: execute takes the first argument as a category (block, pvp, mob,
 * help, or else a player name) and hands the remaining arguments to one lookup method. Each lookup
 * checks the asking player's permission for own or other stats and resolves names to player ids.
 * It then reads counters from the stats table, or totals from the player table, and sends one
 * formatted message back to the asking player. With the mysql database type a lookup runs one
 * combined statement, otherwise one query per figure. Errors inside a lookup's query block go to
 * the debug log, while other exceptions raised during execute end in the help text.
 */
package de.pelmetro.statsandachievements.commands;

import de.pelmetro.statsandachievements.SaAPlugin;
import de.pelmetro.statsandachievements.config.Config;
import de.pelmetro.statsandachievements.utils.EntityType;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.Material;

public class StatsCommand extends CommandHandler {

	/**
	 * Only the name is set here; player, args, plugin and hr are used below without being declared
	 * in this class, so they come from CommandHandler.
	 */
	public StatsCommand() {
		this.name = "stats";
	}

	@Override
	public boolean execute() {
		try {
			// With no arguments the caller sees their own overview.
			if (args.size() == 0) {
				this.getStats(player.getName());
			} else {
				String cat = args.get(0);
				String statPlayer = null;
				String[] parts = null;
				int block = 0;
				// Removing the category shifts the list, so index 0 is now the first word after
				// it; every branch below relies on that.
				args.remove(0);
				// A bare "block" fails this test, matches none of the later categories and falls
				// through to getStats("block"), a lookup of a player by that name.
				if (cat.equalsIgnoreCase("block") && args.size() >= 1) {
					// With two words the first is the player and the second the block spec, e.g.
					// "/stats block Alex stone:2" gives parts ["stone","2"], block set to the id
					// of STONE, and data 2.
					if (args.size() >= 2) {
						statPlayer = args.get(0);
						parts = args.get(1).split(":");
						// A numeric spec is taken as a material id, anything else as an
						// upper-cased material name; a spec that resolves to no material makes
						// getId throw, and execute's catch sends the help.
						if (SaAPlugin.isInt(parts[0]))
							block = Material.getMaterial(Integer.parseInt(parts[0]))
							.getId();
						else
							block = Material.getMaterial(parts[0].toUpperCase()).getId();
					} else {
						statPlayer = player.getName();
						parts = args.get(0).split(":");
						if (SaAPlugin.isInt(parts[0]))
							block = Material.getMaterial(Integer.parseInt(parts[0]))
							.getId();
						else
							block = Material.getMaterial(parts[0].toUpperCase()).getId();
					}
					// Without a colon part the data value is 0; a non-numeric part throws and also
					// ends in the help.
					int data = parts.length == 2 ? Integer.parseInt(parts[1]) : 0;
					this.getBlockStat(statPlayer, block,data);
				} else if (cat.equalsIgnoreCase("pvp")) {				
					// The overview keyword counts only with exactly two words, so "/stats pvp
					// overview" alone compares the caller against a player named "overview".
					if(args.size() == 2 && args.get(0).equalsIgnoreCase("overview")){
						this.getPVPOverview(args.get(1));
					} else if (args.size() >= 2) {
						this.getPVPStat(args.get(0), args.get(1));
					} else if (args.size() >= 1) {
						this.getPVPStat(player.getName(), args.get(0));
					} else {
						this.getPVPOverview(player.getName());
					}
				} else if (cat.equalsIgnoreCase("mob")) {
					// A bare "mob" matches neither branch and gets no reply at all.
					if (args.size() >= 2) {
						this.getMobStat(args.get(0), args.get(1));
					} else if (args.size() >= 1) {
						this.getMobStat(player.getName(), args.get(0));
					}
				} else if (cat.equalsIgnoreCase("help")) {
					this.sendHelp();
				} else {
					// Any other first word is treated as a player name.
					this.getStats(cat);
				}
			}
		} catch (Exception e) {
			// Parse errors, unknown mob names and failures outside a lookup's own try block all
			// land here and show the help.
			sendHelp();
		}
		return true;
	}

	private void sendHelp(){
		// The {br} markers become line breaks followed by the text colour, so every help line
		// keeps the colour; the braces are escaped because replaceAll takes a regex.
		String help = SaAPlugin.lang("show.stats.help","basecommand","/stats").replaceAll("\\{br\\}","\n" + Config.textColor);
		SaAPlugin.sendMessage(player, Config.textColor + SaAPlugin.lang("help") + "\n" + Config.textColor + hr +"\n" + Config.textColor + help + "\n" + Config.textColor + hr);
	}

	private void getBlockStat(String statplayer, int block, int data) throws Exception {
		// Names are compared ignoring case, so "alex" and "Alex" both count as the caller's own
		// stats.
		boolean own = player.getName().equalsIgnoreCase(statplayer);
		ResultSet result = null;
		// && binds before ||, so the other permission alone admits any player, the caller
		// included, while the own permission suffices only when the names match.
		if (statplayer.equalsIgnoreCase(player.getName())&& SaAPlugin.permission.has(player, "stats.show.blocks.own") || SaAPlugin.permission.has(player, "stats.show.blocks.other")) {
			int pid = this.plugin.getPlayerId(statplayer);
			int placed;
			int destroyed;
			try{
				if(plugin.databasetype.equalsIgnoreCase("mysql")){
					// Each scalar subquery yields NULL when no row matches, and getInt reads that
					// as 0; the outer FROM stats LIMIT 1 only supplies the single row that carries
					// the values.
					result = plugin.database.select("SELECT (SELECT value FROM " + this.plugin.STATSTABLE + " WHERE type = 'BLOCKCREATE' AND player_id = ? AND block = ? AND data = ?) placed, " +
							"(SELECT value FROM " + this.plugin.STATSTABLE + " WHERE type = 'BLOCKDESTROY' AND player_id = ? AND block = ? AND data = ?) destroyed " +
							"FROM stats LIMIT 1", pid, block, data, pid, block, data);
					result.next();
					placed = result.getInt("placed");
					destroyed = result.getInt("destroyed");
				}
				else{
					// Without mysql each figure has its own query, and a missing row counts as 0.
					result = plugin.database.select("SELECT value FROM " + this.plugin.STATSTABLE + " WHERE type = 'BLOCKCREATE' AND player_id = ? AND block = ? AND data = ?", pid, block, data);
					placed = result.next() ? result.getInt("value") : 0;
					result.close();
					result = plugin.database.select("SELECT value FROM " + this.plugin.STATSTABLE + " WHERE type = 'BLOCKDESTROY' AND player_id = ? AND block = ? AND data = ?", pid, block, data);
					destroyed = result.next() ? result.getInt("value") : 0;
				}
				// Material.getMaterial(block) turns the id back into the enum constant, whose name
				// is what the message shows.
				SaAPlugin.sendMessage(player, Config.textColor + (own 
						? SaAPlugin.lang("show.stats.block.own","block",Config.dataColor + Material.getMaterial(block) + Config.textColor) 
								: SaAPlugin.lang("show.stats.block.other","block",Config.dataColor + Material.getMaterial(block) + Config.textColor,"player",Config.dataColor + statplayer + Config.textColor))
								+"\n"
								+ Config.textColor + hr
								+"\n"
								+ Config.textColor + SaAPlugin.lang("show.stats.block.createdestroy") + " " + placed + "/" + destroyed
								+"\n"
								+ hr);
			}catch(Exception e){
				// Query failures are passed to debugMessage, so the player gets no reply instead of
				// the help text.
				SaAPlugin.debugMessage(e);
			}finally{
				// Closing again after an explicit close is harmless, since a JDBC ResultSet
				// ignores close once closed.
				try{result.close();}catch(SQLException e1){}
			}
		}
	}

	private void getPVPOverview(String statplayer) throws Exception {
		int pid = 0;
		ResultSet result = null;
		// Same rule as for blocks: the other permission covers everyone, the own permission only
		// the caller.
		if (statplayer.equalsIgnoreCase(player.getName()) && SaAPlugin.permission.has(player, "stats.show.pvp.own") || SaAPlugin.permission.has(player, "stats.show.pvp.other")) {
			pid = this.plugin.getPlayerId(statplayer);
			int kills;
			int deaths;
			int dmg_dealt;
			int dmg_taken;
			try{
				if(plugin.databasetype.equalsIgnoreCase("mysql")){
					// All four figures sum the value column. Rows of fights with players are left
					// out of all four. A SUM over no rows is NULL and shows as 0.
					result = plugin.database.select("SELECT (SELECT SUM(value) FROM " + this.plugin.STATSTABLE + " WHERE type = 'KILLS' AND data != " + EntityType.PLAYER.ordinal() + " AND player_id = ?) kills, " +
							"(SELECT SUM(value) FROM " + this.plugin.STATSTABLE + " WHERE type = 'DEATHS' AND data != " + EntityType.PLAYER.ordinal() + " AND player_id = ?) deaths, " +
							"(SELECT SUM(value) FROM " + this.plugin.STATSTABLE + " WHERE type = 'DAMAGEDEALT' AND data != " + EntityType.PLAYER.ordinal() + " AND player_id = ?) dmg_dealt, " +
							"(SELECT SUM(value) FROM " + this.plugin.STATSTABLE + " WHERE type = 'DAMAGETAKEN' AND data != " + EntityType.PLAYER.ordinal() + " AND player_id = ?) dmg_taken, " +
							"KILLS_TOTAL, DEATHS_TOTAL " +
							"FROM " + this.plugin.PLAYERTABLE + " WHERE id = ?", pid, pid, pid, pid, pid);
					result.next();
					kills = result.getInt("kills");
					deaths = result.getInt("deaths");
					dmg_dealt = result.getInt("dmg_dealt");
					dmg_taken = result.getInt("dmg_taken");
				}
				else{
					// SUM always returns exactly one row, so next() is called without checking it
					// and a sum over no rows reads as 0.
					result = plugin.database.select("SELECT SUM(value) AS value FROM " + this.plugin.STATSTABLE + " WHERE type = 'KILLS' AND data != " + EntityType.PLAYER.ordinal() + " AND player_id = ?", pid);
					result.next();
					kills = result.getInt("value");
					result.close();
					result = plugin.database.select("SELECT SUM(value) AS value FROM " + this.plugin.STATSTABLE + " WHERE type = 'DEATHS' AND data != " + EntityType.PLAYER.ordinal() + " AND player_id = ?", pid);
					result.next();
					deaths = result.getInt("value");
					result.close();
					result = plugin.database.select("SELECT SUM(value) AS value FROM " + this.plugin.STATSTABLE + " WHERE type = 'DAMAGETAKEN' AND data != " + EntityType.PLAYER.ordinal() + " AND player_id = ?", pid);
					result.next();
					dmg_taken = result.getInt("value");
					result.close();
					result = plugin.database.select("SELECT SUM(value) AS value FROM " + this.plugin.STATSTABLE + " WHERE type = 'DAMAGEDEALT' AND data != " + EntityType.PLAYER.ordinal() + " AND player_id = ?", pid);
					result.next();
					dmg_dealt = result.getInt("value");
				}
				SaAPlugin.sendMessage(player, Config.textColor + SaAPlugin.lang("show.stats.pvp.overall")
						+"\n"
						+ Config.textColor + hr
						+"\n"
						+ Config.textColor + SaAPlugin.lang("show.stats.killsdeaths") + " " + Config.dataColor + kills + "/" + deaths
						+"\n" 
						+ Config.textColor + SaAPlugin.lang("show.stats.dmgdealttaken") + " " + Config.dataColor + dmg_dealt + "/" + dmg_taken
						+"\n"
						+ hr);
			}catch(Exception e){
				SaAPlugin.debugMessage(e);
			}finally{
				try{result.close();}catch(SQLException e1){}
			}
		}

	}

	private void getPVPStat(String sourceplayer, String refplayer) throws Exception {
		ResultSet result = null;
		// Counts the first player's fights against the second one; the permission test works as in
		// the other lookups.
		if (sourceplayer.equalsIgnoreCase(player.getName()) && SaAPlugin.permission.has(player, "stats.show.pvp.own") 
				|| SaAPlugin.permission.has(player, "stats.show.pvp.other") && sourceplayer != null) {
			int spid = this.plugin.getPlayerId(sourceplayer);
			int refpid = this.plugin.getPlayerId(refplayer);
			int kills;
			int deaths;
			int dmg_dealt;
			int dmg_taken;
			try{
				if(plugin.databasetype.equalsIgnoreCase("mysql")){
					// The opponent's player id is matched against the block column and data is
					// fixed to the PLAYER ordinal, e.g. spid 4 and refpid 9 select the rows with
					// player_id 4 and block 9.
					result = plugin.database.select("SELECT (SELECT value FROM " + this.plugin.STATSTABLE + " WHERE type = 'DAMAGEDEALT' AND player_id = ? AND block = ? AND data = " + EntityType.PLAYER.ordinal() + ") dmg_dealt, " +
							"(SELECT value FROM " + this.plugin.STATSTABLE + " WHERE type = 'DAMAGETAKEN' AND player_id = ? AND block = ? AND data = " + EntityType.PLAYER.ordinal() + ") dmg_taken, " +
							"(SELECT value FROM " + this.plugin.STATSTABLE + " WHERE type = 'KILLS' AND player_id = ? AND block = ? AND data = " + EntityType.PLAYER.ordinal() + ") kills, " +
							"(SELECT value FROM " + this.plugin.STATSTABLE + " WHERE type = 'DEATHS' AND player_id = ? AND block = ? AND data = " + EntityType.PLAYER.ordinal() + ") deaths " +
							"FROM stats LIMIT 1", spid, refpid, spid, refpid, spid, refpid, spid, refpid);
					result.next();
					kills = result.getInt("kills");
					deaths = result.getInt("deaths");
					dmg_dealt = result.getInt("dmg_dealt");
					dmg_taken = result.getInt("dmg_taken");
				}
				else{
					// Each figure is read on its own, a missing row giving 0.
					result = plugin.database.select("SELECT value FROM " + this.plugin.STATSTABLE + " WHERE type = 'KILLS' AND player_id = ? AND block = ? AND data = " + EntityType.PLAYER.ordinal(), spid, refpid);
					kills = result.next() ? result.getInt("value") : 0;
					result.close();
					result = plugin.database.select("SELECT value FROM " + this.plugin.STATSTABLE + " WHERE type = 'DEATHS' AND player_id = ? AND block = ? AND data = " + EntityType.PLAYER.ordinal(), spid, refpid);
					deaths = result.next() ? result.getInt("value") : 0;
					result.close();
					result = plugin.database.select("SELECT value FROM " + this.plugin.STATSTABLE + " WHERE type = 'DAMAGETAKEN' AND player_id = ? AND block = ? AND data = " + EntityType.PLAYER.ordinal(), spid, refpid);
					dmg_taken = result.next() ? result.getInt("value") : 0;
					result.close();
					result = plugin.database.select("SELECT value FROM " + this.plugin.STATSTABLE + " WHERE type = 'DAMAGEDEALT' AND player_id = ? AND block = ? AND data = " + EntityType.PLAYER.ordinal(), spid, refpid);
					dmg_dealt = result.next() ? result.getInt("value") : 0;
				}
				SaAPlugin.sendMessage(player, Config.textColor + SaAPlugin.lang("show.stats.pvp","sourceplayer",Config.dataColor + sourceplayer + Config.textColor, 
						"refplayer", Config.dataColor + refplayer + Config.textColor)
						+"\n"
						+ Config.textColor + hr
						+"\n"
						+ Config.textColor + SaAPlugin.lang("show.stats.killsdeaths") + " " + Config.dataColor + kills + "/" + deaths
						+"\n" 
						+ Config.textColor + SaAPlugin.lang("show.stats.dmgdealttaken") + " " + Config.dataColor + dmg_dealt + "/" + dmg_taken
						+"\n"
						+ hr);
			}catch(Exception e){
				SaAPlugin.debugMessage(e);
			}finally{
				try{result.close();}catch(SQLException e1){}
			}
		}
	}

	private void getMobStat(String sourceplayer, String refmob) throws Exception {
		ResultSet result = null;
		if (sourceplayer.equalsIgnoreCase(player.getName()) && SaAPlugin.permission.has(player, "stats.show.mob.own") || SaAPlugin.permission.has(player, "stats.show.mob.other") && sourceplayer != null) {
			int spid = this.plugin.getPlayerId(sourceplayer);
			// Names typed without an underscore are mapped to the underscored enum names; the
			// case-insensitive test also maps "pigzombie".
			if(refmob.equalsIgnoreCase("PIGZOMBIE"))
				refmob = "PIG_ZOMBIE";
			else if(refmob.equalsIgnoreCase("CAVESPIDER"))
				refmob = "CAVE_SPIDER";
			else if(refmob.equalsIgnoreCase("MAGMACUBE"))
				refmob = "MAGMA_CUBE";
			// A numeric argument is looked up by id, anything else by upper-cased enum name;
			// valueOf throws for an unknown name, and since this is outside the try block the
			// caller gets the help text.
			EntityType mob = SaAPlugin.isInt(refmob) ? EntityType.getById(Integer.parseInt(refmob)) : EntityType.valueOf(refmob.toUpperCase());
			// Mob rows store the mob's ordinal in the data column, so the queries filter on data
			// alone.
			int mobId = mob.ordinal();
			int kills;
			int deaths;
			int dmg_dealt;
			int dmg_taken;
			try{
				if(plugin.databasetype.equalsIgnoreCase("mysql")){
					// Same NULL-to-0 handling as the block lookup, here across four counters
					// against one mob type.
					result = plugin.database.select("SELECT (SELECT value FROM " + this.plugin.STATSTABLE + " WHERE type = 'DAMAGEDEALT' AND player_id = ? AND data = ?) dmg_dealt, " +
							"(SELECT value FROM " + this.plugin.STATSTABLE + " WHERE type = 'DAMAGETAKEN' AND player_id = ? AND data = ?) dmg_taken, " +
							"(SELECT value FROM " + this.plugin.STATSTABLE + " WHERE type = 'KILLS' AND player_id = ? AND data = ?) kills, " +
							"(SELECT value FROM " + this.plugin.STATSTABLE + " WHERE type = 'DEATHS' AND player_id = ? AND data = ?) deaths " +
							"FROM stats LIMIT 1", spid, mobId, spid, mobId, spid, mobId, spid, mobId);
					result.next();
					kills = result.getInt("kills");
					deaths = result.getInt("deaths");
					dmg_dealt = result.getInt("dmg_dealt");
					dmg_taken = result.getInt("dmg_taken");
				}
				else{
					result = plugin.database.select("SELECT value FROM " + this.plugin.STATSTABLE + " WHERE type = 'KILLS' AND player_id = ? AND data = ?", spid, mobId);
					kills = result.next() ? result.getInt("value") : 0;
					result.close();
					result = plugin.database.select("SELECT value FROM " + this.plugin.STATSTABLE + " WHERE type = 'DEATHS' AND player_id = ? AND data = ?", spid, mobId);
					deaths = result.next() ? result.getInt("value") : 0;
					result.close();
					result = plugin.database.select("SELECT value FROM " + this.plugin.STATSTABLE + " WHERE type = 'DAMAGETAKEN' AND player_id = ? AND data = ?", spid, mobId);
					dmg_taken = result.next() ? result.getInt("value") : 0;
					result.close();
					result = plugin.database.select("SELECT value FROM " + this.plugin.STATSTABLE + " WHERE type = 'DAMAGEDEALT' AND player_id = ? AND data = ?", spid, mobId);
					dmg_dealt = result.next() ? result.getInt("value") : 0;
				}
				// The mob shows under its enum constant name, e.g. PIG_ZOMBIE, whatever spelling
				// was typed.
				SaAPlugin.sendMessage(player, Config.textColor + SaAPlugin.lang("show.stats.mob","mob",Config.dataColor + mob + Config.textColor,"refplayer",Config.dataColor + sourceplayer + Config.textColor)
						+"\n"
						+ Config.textColor + hr
						+"\n"
						+ Config.textColor + SaAPlugin.lang("show.stats.killsdeaths") + " " + Config.dataColor + kills + "/" + deaths
						+"\n" 
						+ Config.textColor + SaAPlugin.lang("show.stats.dmgdealttaken") + " " + Config.dataColor + dmg_dealt + "/" + dmg_taken
						+"\n"
						+ hr);
			}catch(Exception e){
				SaAPlugin.debugMessage(e);
			}finally{
				try{result.close();}catch(SQLException e1){}
			}
		}
	}

	private void getStats(String statplayer) throws Exception {
		boolean own = player.getName().equalsIgnoreCase(statplayer);
		ResultSet result = null;
		// Permission works as in the other lookups, with the overview permissions instead.
		if (own && SaAPlugin.permission.has(player, "stats.overview.own") || SaAPlugin.permission.has(player, "stats.overview.other")) {
			// The player is found by name, not id; LIMIT 1 means the loop below runs at most once,
			// and an unknown name sends no message.
			result = this.plugin.database.select("SELECT * FROM " + this.plugin.PLAYERTABLE + " WHERE name = ? LIMIT 1", statplayer);
			try{
				while (result.next()) {
					SaAPlugin.sendMessage(player, Config.textColor + (own 
							? SaAPlugin.lang("show.stats.overall.own") 
									: SaAPlugin.lang("show.stats.overall.other","player",(Config.dataColor + result.getString("name") + Config.textColor)))
									+"\n"
									+ Config.textColor + hr
									+"\n"
									+ Config.textColor + SaAPlugin.lang("show.stats.playtime") + " " + Config.dataColor + formatTime(result.getInt("PLAYTIME"))
									+"\n" 
									+ Config.textColor + SaAPlugin.lang("show.stats.blocksplaced") + " " + Config.dataColor + result.getInt("BLOCKCREATE_TOTAL")
									+"\n"
									+ Config.textColor + SaAPlugin.lang("show.stats.blocksdestroyed") + " " + Config.dataColor + result.getInt("BLOCKDESTROY_TOTAL")
									+"\n"
									+ Config.textColor + SaAPlugin.lang("show.stats.kills") + " " + Config.dataColor + result.getInt("KILLS_TOTAL")
									+"\n"
									+ Config.textColor + SaAPlugin.lang("show.stats.deaths") + " " + Config.dataColor + result.getInt("DEATHS_TOTAL")
									+"\n"
									+ Config.textColor + SaAPlugin.lang("show.stats.joins") + " " + Config.dataColor + result.getInt("LOGIN")
									+"\n"
									+ hr);
				}
				// Closed here and again in finally, which has no further effect.
				result.close();
			}catch(Exception e){
				SaAPlugin.debugMessage(e);
			}finally{
				try{result.close();}catch(SQLException e1){}
			}
		}

	}


	/**
	 * Splits a second count into hours, minutes and seconds, e.g. 3725 gives 1 hour, a rest of
	 * 125, then 2 minutes and 5 seconds, printed "01h 02m 05s".
	 */
	private String formatTime(int secs) {
		int hours = (secs / (60 * 60));
		int rest = secs % (60 * 60);
		int minutes = (rest / 60);
		int seconds = rest % 60;
		// Each part is padded with a zero only below 10, so minutes and seconds are always two
		// digits and hours of 100 or more print in full.
		return (hours < 10 ? "0" : "") + hours + "h " + (minutes < 10 ? "0" : "") + minutes + "m " + (seconds < 10 ? "0" : "") + seconds + "s";
	}
}
