/*
 * Handles the achievements command. execute reads the argument list and then does one of these:
 * shows a page of a player's achievements, lists every defined achievement, prints help, or runs
 * admin actions that insert or delete achievement rows or set the conversion flag. Each action
 * that reaches the database first checks a permission node, and does nothing when the node is
 * missing. Both listings return perPage rows at a time through a LIMIT offset, and they build the
 * page header from a COUNT subquery. Any exception thrown while dispatching falls back to the help
 * text.
 */
package de.pelmetro.statsandachievements.commands;

import de.pelmetro.statsandachievements.SaAPlugin;
import de.pelmetro.statsandachievements.config.Config;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.Material;

public class AchievementsCommand extends CommandHandler {
	/**
	 * This is the page size for both listings. The LIMIT offset is (page-1)*perPage, so page 3
	 * skips 14 rows.
	 */
	public int perPage = 7;
	
	public AchievementsCommand() {
		name = "achievements";
	}

	@Override
	public boolean execute() {
		try {
			// Methoden callen
			if (args.size() == 0) {
				// show own achievements
				this.getPlayerAchievements(player.getName(), 0);
			}else
			if (args.size() == 1 && SaAPlugin.isInt(args.get(0))) {
				// page of own achievements
				this.getPlayerAchievements(player.getName(), Integer.parseInt(args.get(0)));
			}else {
				// The first argument is a subcommand or a player name. It is removed here, so
				// every later index counts from the argument after it.
				String cat = args.get(0);
				args.remove(0);
				if (cat.equalsIgnoreCase("list")) {
					// list all achievements from database
					if (args.size() == 1 && SaAPlugin.isInt(args.get(0)))
						this.getAchievements(Integer.parseInt(args.get(0)));
					else
						this.getAchievements(1);
				}else
				if (cat.equalsIgnoreCase("help")) {
					this.sendHelp();
				}else
				if (cat.equalsIgnoreCase("admin")) {
					if (args.size() == 0)
						this.sendAdminHelp();
					else if (args.get(0).equalsIgnoreCase("add")) {
						// add achievement
						// add <name> <desc> <type> <block> <data> <value> <command>
						if (args.size() == 8) {
							// Once "admin" is removed, args holds add, name, desc, type, block,
							// data, value and command, so exactly eight entries are required. Any
							// other count does nothing.
							String name = args.get(1);
							String description = args.get(2);
							String type = args.get(3);
							
							Material block;
							// The block may be given as a numeric id or as a material name. The
							// name is upper-cased to match the enum constant names.
							if(SaAPlugin.isInt(args.get(4)))
								block = Material.getMaterial(Integer.parseInt(args.get(4)));
							else
								block = Material.getMaterial(args.get(4).toUpperCase());
							
							// A non-numeric data or value throws NumberFormatException, and the
							// outer catch turns that into the help text.
							int data = Integer.parseInt(args.get(5));
							int value = Integer.parseInt(args.get(6));
							String command = args.get(7);
							
							this.addAchievement(name, description, type, block, data, value, command);
						}
					}else
					if (args.get(0).equalsIgnoreCase("remove") && args.size() == 2) {
						this.removeAchievement(Integer.parseInt(args.get(1)));
					}else
					if (args.get(0).equalsIgnoreCase("convert")) {
						if (SaAPlugin.permission.has(player, "achievements.admin.convert")) {
							// This only sets a flag on the plugin. The conversion is left to
							// whatever reads the flag.
							plugin.convertAchievements = true;
							player.sendMessage(Config.textColor + "Converting achievements on next update!");
						}
					}else {
						this.sendAdminHelp();
					}
				}else if (args.size() == 1 && SaAPlugin.isInt(args.get(0))) {
					// show spec player achievements
					this.getPlayerAchievements(cat, Integer.parseInt(args.get(0)));
				}else {
					//show all achievements of player
					this.getPlayerAchievements(cat, 0);
				}
			}
		}catch (Exception e) {
			// Every failure ends here, including a missing argument in the admin branch and input
			// that is not a number.
			this.sendHelp();
		}
		
		return true;
	}
	
	private void sendAdminHelp() throws Exception {
		// Each {br} in the language text becomes a newline followed by textColor, so every help
		// line starts in that color.
		String help = SaAPlugin.lang("show.achievements.admin.help", "basecommand" ,"/achievements").replaceAll("\\{br\\}", "\n"+Config.textColor);
		
		SaAPlugin.sendMessage(player, Config.textColor+SaAPlugin.lang("help") + "\n" +
				Config.textColor + hr + "\n" +
				Config.textColor + help + "\n" +
				Config.textColor + hr);
	}

	private void sendHelp() {
		String help = SaAPlugin.lang("show.achievements.help", "basecommand" ,"/achievements").replaceAll("\\{br\\}", "\n"+Config.textColor);
		SaAPlugin.sendMessage(player, Config.textColor+SaAPlugin.lang("help") + "\n" +
				Config.textColor + hr + "\n" +
				Config.textColor + help + "\n" +
				Config.textColor + hr);
	}

	private void removeAchievement(int id) throws Exception {
		if (SaAPlugin.permission.has(player, "achievements.admin.remove")) {
			// Deletes the definition first and then every player's record of that id.
			plugin.database.query("DELETE FROM " + plugin.ACHTABLE + " WHERE id = ?", id);
			plugin.database.query("DELETE FROM "+plugin.PLAYERACHTABLE+" WHERE achievement_id = ?", id);
			
			player.sendMessage(Config.textColor + SaAPlugin.lang("achievement.remove", "id" , Config.dataColor+id+Config.textColor));
		}
	}

	private void addAchievement(String name, String description, String type, Material block, int data, int value, String command) throws Exception {
		if (SaAPlugin.permission.has(player, "achievements.admin.add")) {
			// If the block name matched no material, block is null, so getId throws here and the
			// caller shows help.
			plugin.database.query("INSERT INTO " + plugin.ACHTABLE + " (name, description, type, block, data, value, command) VALUES (?, ?, ?, ?, ?, ?, ?)",
					name,
					description,
					type,
					block.getId(),
					data,
					value,
					command);
			
			player.sendMessage(Config.textColor + SaAPlugin.lang("achievement.add"));
		}
	}

	private void getAchievements(int offset) throws Exception {
		ResultSet result = null;
		if (SaAPlugin.permission.has(player, "achievements.list")) {
			// Page 0 and page 1 both give offset 0. The COUNT subquery repeats the total number of
			// achievements on every row.
			result = plugin.database.select("SELECT (SELECT COUNT(*) FROM "+plugin.ACHTABLE+") count, id, name, description, CAST(type AS CHAR) type, block, data, value, command FROM "+plugin.ACHTABLE+" LIMIT ?, ?", (offset>0?(offset-1)*perPage:0), perPage);
			try {
				boolean headerSent = false;
				
				// A page past the end returns no rows, so the header is skipped and only the
				// closing rule is sent.
				while (result.next()) {
					if (!headerSent) {
						
						// With 15 achievements, 15/7 is about 2.14, and ceil makes that 3 pages.
						int sites = (int) Math.ceil((float)result.getInt("count")/perPage);
						int site = (offset==0?1:offset);
						
						SaAPlugin.sendMessage(player, Config.textColor+SaAPlugin.lang("pages", "site", Config.dataColor+site+Config.textColor, "sites", Config.dataColor+sites+Config.textColor) + " - " + SaAPlugin.lang("show.achievements.all")
								+ "\n" +
								Config.textColor + hr);
						headerSent = true;
					}
					
					// The data value is appended only when it is nonzero, for example STONE:2.
					SaAPlugin.sendMessage(player, Config.textColor+result.getString("name")+ " - " + result.getString("type") + " " +
						Config.dataColor + Material.getMaterial(
							result.getInt("block"))+(result.getInt("data")!=0?":"+result.getInt("data"):""));
				}
				SaAPlugin.sendMessage(player, Config.textColor + hr);
			}catch (Exception e) {
				SaAPlugin.debugMessage(e);
			}finally {
				// Errors on close are ignored because the output has already been sent.
				try {
					result.close();
				}catch (SQLException e) {
					
				}
			}
		}
	}

	private void getPlayerAchievements(String achPlayer, int offset) throws Exception {
		// The name is turned into an id before the permission check. The same id limits both the
		// count and the join.
		int playerId = plugin.getPlayerId(achPlayer);
		boolean own = achPlayer.equalsIgnoreCase(player.getName());
		ResultSet result = null;
		
		// Holders of achievements.show.other pass for any name, their own included. Without it, a
		// player may only view their own list, and only with show.own.
		if (
			(own && SaAPlugin.permission.has(player, "achievements.show.own")) ||
			SaAPlugin.permission.has(player, "achievements.show.other"))
		{
			// playerId is bound twice, once for the count subquery and once for the join filter.
			result = plugin.database.select(
					"SELECT "
					+ " (SELECT COUNT(*) FROM "+plugin.PLAYERACHTABLE+" WHERE player_id = ?) count, "
					+ "a.*, b.* FROM "+plugin.ACHTABLE+" a, "+plugin.PLAYERACHTABLE+" b WHERE a.id = b.achievement_id AND b.player_id = ? LIMIT ?, ?",
					playerId, playerId, (offset>0?(offset-1)*perPage:0), perPage);
			
			try {
				// Resultset und mehrere Seiten
				boolean headerSent = false;
				
				while (result.next()) {
					if (!headerSent) {
						
						int sites = (int) Math.ceil((float)result.getInt("count")/perPage);
						int site = (offset==0?1:offset);
						
						// Unlike the full listing, the page numbers here are passed without
						// dataColor.
						SaAPlugin.sendMessage(player, Config.textColor+SaAPlugin.lang("pages", "site", site, "sites", sites) + " - " + (own?SaAPlugin.lang("show.achievements.own", "player", achPlayer):SaAPlugin.lang("show.achievements.other",  "player", achPlayer))
								+ "\n" +
								Config.textColor + hr);
						headerSent = true;
					}
					
					SaAPlugin.sendMessage(player, Config.textColor+result.getString("name")+ " - " + result.getString("type") + " " +
						Config.dataColor + Material.getMaterial(
							result.getInt("block"))+(result.getInt("data")!=0?":"+result.getInt("data"):""));
				}
				SaAPlugin.sendMessage(player, Config.textColor + hr);
			}catch (Exception e) {
				SaAPlugin.debugMessage(e);
			}finally {
				try {
					result.close();
				}catch (SQLException e) {
					
				}
			}
		}
	}

}
