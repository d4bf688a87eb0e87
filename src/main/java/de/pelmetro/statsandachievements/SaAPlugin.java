/*
 * Main plugin class: on enable it reads Config, loads the language bundle, hooks the Vault
 * permission service and Spout, registers a listener for each enabled stat category, connects to
 * SQLite or MySQL, creates missing tables from schema files in the jar and migrates an older MySQL
 * schema, then registers command handlers and starts the asynchronous Update timer and Metrics.
 * Listeners report values through addStat, which gathers them in stathash, a map the Update timer
 * also uses, so both lock it. Static fields such as log, lang, permission, debug and commands act
 * as shared state for other classes. Order matters: Config is built before anything reads it,
 * createTables adjusts dbPrefix before the table names are built from it, and updateTables needs
 * those names.
 */
package de.pelmetro.statsandachievements;

import de.pelmetro.statsandachievements.commands.AchievementsCommand;
import de.pelmetro.statsandachievements.commands.CommandHandler;
import de.pelmetro.statsandachievements.commands.StatsCommand;
import de.pelmetro.statsandachievements.config.Config;
import de.pelmetro.statsandachievements.database.DatabaseHandler;
import de.pelmetro.statsandachievements.database.MySQL;
import de.pelmetro.statsandachievements.database.SQLite;
import de.pelmetro.statsandachievements.listeners.SaABlockListener;
import de.pelmetro.statsandachievements.listeners.SaABrewingListener;
import de.pelmetro.statsandachievements.listeners.SaACraftingListener;
import de.pelmetro.statsandachievements.listeners.SaAEnchantListener;
import de.pelmetro.statsandachievements.listeners.SaAEntityListener;
import de.pelmetro.statsandachievements.listeners.SaAPlayerListener;
import de.pelmetro.statsandachievements.listeners.SaAPlayerMoveListener;
import de.pelmetro.statsandachievements.listeners.SaAVehicleListener;
import de.pelmetro.statsandachievements.utils.Metrics;
import de.pelmetro.statsandachievements.utils.Stat;
import de.pelmetro.statsandachievements.utils.lang.RessClassLoader;
import de.pelmetro.statsandachievements.utils.lang.UTF8Control;
import de.pelmetro.statsandachievements.utils.lang.UTF8RessBundler;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Scanner;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Logger;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.GameMode;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class SaAPlugin extends JavaPlugin {
	public static final String LOGPREFIX = "[StatsAndAchievements] "; //Default logprefix
	/**
	 * Every message in this class goes to the server's "Minecraft" logger, and most are prefixed
	 * with LOGPREFIX.
	 */
	public static Logger log = Logger.getLogger ("Minecraft");
	public	PluginManager pm;
	public static File dataFolder;
	/**
	 * Pending stat values keyed by Stat; addStat merges into it while holding the map's own lock.
	 */
	public Map<Stat, Integer> stathash = new HashMap<Stat, Integer> ();
	public static PluginDescriptionFile	pdfFile;
	/**
	 * The four table names are set only once a connection exists, after createTables has appended
	 * "_" to a non-empty dbPrefix.
	 */
	public String databasetype, dbPrefix, PLAYERTABLE, PLAYERACHTABLE, STATSTABLE, ACHTABLE;
	public DatabaseHandler			database	= null;
	/**
	 * Stays null when no Vault Permission provider is registered; addStat calls playerHas on it.
	 */
	public static Permission			permission	= null;
	public static boolean				spout;  //If spout plugin is present or not
	public static boolean				achievements;
	/**
	 * onCommand reads entry 0 as the stats handler and entry 1 as the achievements handler, so
	 * registerCommands must add them in that order.
	 */
	public static List<CommandHandler>	commands	= new ArrayList<CommandHandler> ();
	public static final double FLOATDIVISOR = 100D;
	public static final long MILLIDIVISOR = 1000L;
	public static boolean				debug	= false;
	/**
	 * delay is multiplied by 20 to get the timer period in server ticks; the default 30 gives 600
	 * ticks, which is 30 seconds at 20 ticks per second.
	 */
	public static long					delay	= 30, playtimeDelay = 120;
	public List<String>					disabledWorlds;
    Locale							locale;
	static ResourceBundle			lang;
    /**
     * Set only when onEnable finds no usable database, so onDisable then skips its final Update
     * run.
     */
    private boolean hardDisable = false;
    public boolean	convertAchievements = false;
			
	@Override
	public void onDisable () {
        // On a normal disable, Update's run() is called directly on the current thread rather than
        // scheduled.
        if (!hardDisable) {
            new Update(this).run();
        }
        if (achievements)
			log.info (LOGPREFIX + "Disabled Achievements!");
		log.warning (this + " disabled!");
	}

	@Override
	public	void onEnable () {
		// Kept static so updateTables can log the plugin version after a schema migration.
		pdfFile = this.getDescription ();	//Gather information for storage in stats
		pm = this.getServer ().getPluginManager ();

		//Check if datafolder is there
		dataFolder = this.getDataFolder ();
		// mkdir creates only the last directory level and its result is not checked.
		if (!dataFolder.exists ())
			dataFolder.mkdir ();

        // Building Config fills its static fields, which the next lines and every later step read,
        // so this must come first.
        new Config(this);
		debug = Config.debug;
		delay = Config.delay;
		disabledWorlds = Config.disabledWorlds;
		dbPrefix = Config.dbTablePrefix;
        databasetype = Config.dbType;
        //Locale stuff
        loadLocale();
		//Hook required plugins
		hookPlugins ();
		//Register events
		registerListeners ();
		achievements = Config.achievements;
		if (achievements) {
			log.info (LOGPREFIX + "Enabled Achievements!");
		}
		connectDatabase ();

        // database is null when connectDatabase did not recognise the type; otherwise the
        // handler's connection is checked.
        if (database == null || database.getConnection () == null) {
            this.hardDisable = true;
            // hardDisable is set before setEnabled(false) so the onDisable call this triggers
            // skips the Update run.
            setEnabled (false);
            return;
        } else {
	        // createTables must run before the names are built, because it normalises dbPrefix:
	        // prefix "saa" becomes "saa_", giving "saa_players"; an empty or null prefix gives
	        // "players".
	        createTables ();
	        //Setting TableNames
			PLAYERTABLE = dbPrefix + "players";
			PLAYERACHTABLE = dbPrefix + "player_achievements";
			STATSTABLE = dbPrefix + "stats";
			ACHTABLE = dbPrefix + "achievements";
	        // updateTables builds its ALTER statements from the table names set just above.
	        updateTables ();
        }
		// Commands, the periodic Update timer and Metrics start only after a working connection
		// was found.
		registerCommands ();

		//Start the periodic database update timer
		this.getServer ().getScheduler ().runTaskTimerAsynchronously (this, new Update (this), 0, delay * 20);

		//Start Metrics if allowed
		try {
		    // An IOException from Metrics is ignored so that enabling still finishes.
		    Metrics metrics = new Metrics (this);
		    metrics.start ();
		} catch (IOException e) {
		}

		// Reached only on the path with a working database connection.
		log.info (this + " enabled!");
	}

	/**
	 * Loads the language of this plugin into the lang bundle from the config file
	 */
	private void loadLocale() {
        // An empty language setting, or any exception from getBundle, falls back to the English
        // file inside the jar.
        String loc = Config.language;
		if (!loc.equals ("")) {
			try {
				// getBundle looks up the base name "SaAPlugin" for the configured locale; a
				// missing resource raises an exception handled in the catch below.
				lang = ResourceBundle.getBundle ("SaAPlugin",
						new Locale (loc),
						new RessClassLoader (),
						new UTF8Control () );
			} catch (Exception e) {
				log.warning (e.getMessage ());
				loadDefaultLocale ();
			}
		} else
			loadDefaultLocale ();
	}

    /**
     * Tries to load the default locale file
     * Sets (this) to disabled if it fails
     */
    private void loadDefaultLocale () {
        try {
            // getFile() is the plugin's own jar, from which the English properties file is read as
            // UTF-8.
            JarFile file = new JarFile (getFile ());
            InputStreamReader def = new InputStreamReader (file.getInputStream (file.getJarEntry ("lang/SaAPlugin_en.properties")), "UTF-8");
            lang = UTF8RessBundler.getBundle (new PropertyResourceBundle (def));
            // Closing the jar right after building the bundle works because PropertyResourceBundle
            // reads the whole stream in its constructor.
            file.close ();
        } catch (IOException e1) {
            log.warning (LOGPREFIX + "Couldn't load default locale. Please download a new copy of SaAPlugin.jar!");
            // On failure lang keeps its previous value and the plugin disables itself.
            setEnabled (false);
        }
    }

    /** <h3> Get i18n string</h3>
     * <p>Returns a string from the language bundle.<br />
     * To insert values in the resulting string use the key(s) as written in the string surrounded with %'s followed by the
     * value(s) in the following parameter.</p>
     *
     * <p>In this example the key in the ressource bundle is %playername%: example.</p><code>showMessage(SaAPlugin.lang("example", "playername", "Bob"));</code>
     * @return string
     */
    public static String lang (String key, Object... rep) {
		// ResourceBundle.getString throws MissingResourceException for an unknown key. The
		// remaining arguments are read in name/value pairs: with ("example", "playername", "Bob")
		// the text "%playername%" becomes "Bob"; an odd trailing argument is ignored because the
		// loop needs x + 2 <= rep.length.
		String message = lang.getString (key);
		for (int x = 0;x < rep.length && x + 2 <= rep.length;x += 2)
			message = message.replaceAll ("%" + rep[x].toString () + "%", rep[x + 1].toString () );
		// Turns colour codes like "&a" into the section-sign form "§a"; only digits and lowercase
		// a-f match, so "&A" stays as written.
		return message.replaceAll ("&([0-9a-f])", "\u00A7$1");
	}

	/**
	 * Register event listeners from the bukkit API
	 */
	private void registerListeners () {
		// Each listener is registered only when its stat category is enabled in Config.
		if (Config.playerStats) {
			SaAPlayerListener playerlistener = new SaAPlayerListener (this);
			pm.registerEvents(playerlistener, this);
			// Movement stats are nested under player stats, so they need both settings on.
			if (Config.playerMoveStats) {
				SaAPlayerMoveListener playerMovelistener = new SaAPlayerMoveListener (this);
				pm.registerEvents(playerMovelistener, this);
			}
		}
		if (Config.blockStats) {
			SaABlockListener blocklistener = new SaABlockListener (this);
			pm.registerEvents (blocklistener, this);
		}
        if (Config.entityStats) {
			SaAEntityListener entitylistener = new SaAEntityListener (this);
            pm.registerEvents (entitylistener, this);
		}
		if (Config.vehicleStats) {
			SaAVehicleListener vehiclelistener = new SaAVehicleListener (this);
			pm.registerEvents (vehiclelistener, this);
		}
		if (Config.craftingStats) {
			SaACraftingListener craftinglistener = new SaACraftingListener (this);
			pm.registerEvents(craftinglistener, this);
		}
		if (Config.brewingStats) {
			SaABrewingListener brewinglistener = new SaABrewingListener (this);
			pm.registerEvents (brewinglistener, this);
		}
		if (Config.enchantingStats) {
			SaAEnchantListener enchantlistener = new SaAEnchantListener (this);
			pm.registerEvents (enchantlistener, this);
		}
	}

	/**
	 * Registers custom commands and builds the commands array
	 */
	private void registerCommands () {
		// Index order here is what onCommand relies on: 0 for stats, 1 for achievements.
		commands.add (new StatsCommand () );
		commands.add (new AchievementsCommand () );
	}


	/**
	 * Registers external plugins
	 */
	private void hookPlugins () {
		// Looks up the Vault Permission service; without a provider the static field stays null.
		RegisteredServiceProvider<Permission> permissionProvider = getServer ().getServicesManager ().getRegistration (Permission.class);
		if (permissionProvider != null) {
			permission = permissionProvider.getProvider ();
		}
		// Spout is detected only by whether a plugin with that name is loaded.
		if (pm.getPlugin ("Spout") != null) {
			spout = true;
			log.info (LOGPREFIX + "linked with Spoutplugin!");
		} else
			spout = false;
	}

	/**
	 * Configures the database connection
	 */
	private void connectDatabase () {
		// The type name is compared without regard to case, as createTables does with the schema
		// files.
		if ("SQLite".equalsIgnoreCase (databasetype) )
			database = new SQLite (null, new File (this.getDataFolder ().getPath (),	"stats.db") );
		else if ("MySQL".equalsIgnoreCase (databasetype) )
			database = new MySQL (null, Config.dbHost, String.valueOf(Config.dbPort),
					Config.dbName, Config.dbUser, Config.dbPassword);
		else {
			// database stays null here, so the connection check in onEnable also stops the plugin.
			log.warning (LOGPREFIX + "Unknown database type: " + databasetype);
			pm.disablePlugin (this);
		}
	}

	/**
	 * Creates the database tables based on SQL files in the plugin jar
	 */
	private void createTables () {
        try {
			// Schema files are read from the plugin's own jar, the file Bukkit loaded it from.
			JarFile jar = new JarFile (this.getFile () );
			// Add _ to prefix, if defined
			if (dbPrefix != null && !dbPrefix.isEmpty ())
				dbPrefix = dbPrefix + "_";
			else
				dbPrefix = "";
			// Every jar entry is scanned; only those matching the pattern below are used.
			for (Enumeration<JarEntry> entries = jar.entries (); entries.hasMoreElements ();) {
				JarEntry entry = entries.nextElement ();
				String name = entry.getName();
                // Only schema files named "SQL/<table>.<databasetype>" are used, the type matching
                // the file suffix in any case; with prefix "saa_", "SQL/players.mysql" creates
                // table "saa_players".
                if (name.matches ("SQL/.+\\.(?i)" + databasetype + "$") ) {
                    // Splitting at "." keeps the part before the first dot: "SQL/players.mysql"
                    // becomes "SQL/players", then "players", then the prefixed name.
                    String table = dbPrefix + name.split ("\\.")[0].replaceFirst ("SQL/", "");
					// Tables that already exist are skipped, so schema files only ever create
					// tables; column changes to existing tables happen in updateTables.
					if (!database.checkTable (table) ) {
						try {
							StringBuilder sql = new StringBuilder ();
							InputStream is = jar.getInputStream (entry);
							Scanner scanner = new Scanner (is);
							while (scanner.hasNextLine ()) {
								String line = scanner.nextLine ().trim ();
								// Blank lines and lines starting with "--" are dropped and the
								// rest are joined with spaces, so the whole file goes to a single
								// query call.
								if (!line.isEmpty () && !line.startsWith ("--") )
									sql.append (line).append (" ");
							}
							scanner.close ();
							is.close ();
							// "###" in a schema marks where the table prefix goes: with prefix
							// "saa_", "###stats" becomes "saa_stats".
							database.query (sql.toString ().replaceAll ("###", dbPrefix) );
							// The table is checked again to learn whether the statement worked,
							// since the query call's result is not used.
							if (database.checkTable (table) )
								log.info (LOGPREFIX + "Created table '" + table + "'");
							else
								log.warning (LOGPREFIX + "ERROR: Unable to create table '" + table + "'");
						} catch (IOException e) {
							log.warning (LOGPREFIX + "ERROR: Unable to create table '" + table + "': " + e.getMessage () );
						}
					}
				}
			}
			jar.close ();
		} catch (IOException e) {
			// Covers both opening the jar and reading its entry list; tables already created in
			// the loop stay created.
			log.warning (LOGPREFIX + "ERROR: Unable to get SQL shemas from SaAPlugin.jar - Please download a fresh copy.");
		}
	}

	/**
	 * This is used to update the MySQL table shema.
	 */
	private void updateTables () {
        ResultSet res = null;
        boolean update = false;

        // Only MySQL schemas are migrated; for SQLite nothing here runs.
        if (databasetype.equalsIgnoreCase ("mysql") ) {
            // A one-row select is enough to read column metadata; getPrecision(1) is the declared
            // width of the data column.
            res = database.select ("SELECT data FROM " + STATSTABLE + " LIMIT 0,1");
            try {
                // For example, a width of 8 is below 10, so the column is changed to INT(10)
                // unsigned.
                if (res.getMetaData ().getPrecision (1) < 10) //We need at least 10 for valued achievements
                {
                    database.query ("ALTER TABLE " + STATSTABLE
                            + " CHANGE `data` `data` INT( 10 ) UNSIGNED NOT NULL ");
                    update = true;
                }
                // A SQLException in this step skips it silently and moves on to the next check.
                res.close (); //Free result set
            } catch (SQLException e) {
            }

            // The command column of the achievements table is widened to VARCHAR(255) when it is
            // narrower.
            res = database.select ("SELECT command FROM " + ACHTABLE + " LIMIT 0,1");
            try {
                if (res.getMetaData ().getPrecision (1) < 255) {
                    database.query ("ALTER TABLE " + ACHTABLE
                            + " CHANGE `command` `command` VARCHAR( 255 ) CHARACTER SET utf8 COLLATE utf8_general_ci NOT NULL");
                    update = true;
                }
                res.close ();
            } catch (SQLException e) {
            }

            // The column count of the players table tells which migration is still needed.
            res = database.select ("SELECT * FROM " + PLAYERTABLE + " LIMIT 0,1");
            try {
                ResultSetMetaData resmd = res.getMetaData ();
                //If there are 34 Columns this is the first time a version with this new updaters is used.
                if (resmd.getColumnCount () == 34) {
                    //Update db to the new version, and include the missing stats which already have been added in previous versions
                    //without updating the shema files
                    database.query ("ALTER TABLE " + ACHTABLE
                            + " CHANGE type type ENUM('BLOCKDESTROY','BLOCKCREATE','ITEMUSE','ITEMDROP','ITEMPICKUP','CRAFTING','SMELTING','BREWING','DAMAGETAKEN'"
										+ ",'DAMAGEDEALT','KILLS','DEATHS','ENV_DEATHS','ENCHANTMENT','MINECART_ENTER'"
										+ ",'MINECART','BOAT_ENTER','BOAT','KILLS_TOTAL','DEATHS_TOTAL','ITEMUSE_TOTAL'"
										+ ",'BLOCKDESTROY_TOTAL','BLOCKCREATE_TOTAL','CRAFTING_TOTAL','ENCHANTING_TOTAL','ENCHANTING_LVLS','EXP_TOTAL','EXP_CURRENT'"
										+ ",'LEVEL','MOVE','ARMSWING','OPENCHEST','LIGHTER','EGGTHROW'"
										+ ",'SNOWBALLTHROW','FISHCAUGHT','CHAT','CHATLETTERS','COMMAND','TELEPORT','RESPAWN','KICK'"
										+ ",'LASTLOGIN','LASTLOGOUT','LOGIN','PLAYTIME','PIG_RIDDEN','PIG_DIST','EGGHATCHED',"
										+ "'COWSMILKED','BEDUSED','SHEEPSHEARED','SNEAK','SPRINT','FALL_DIST'"
										+ ",'SMELTING_TOTAL','BREWING_TOTAL'"
										+ ") NOT NULL");

                    // Both type enums are rewritten before the new player columns are added, and
                    // the achievements enum gains each new stat name.
                    database.query ("ALTER TABLE " + STATSTABLE + " CHANGE type type ENUM('BLOCKDESTROY','BLOCKCREATE','ITEMUSE','ITEMDROP','ITEMPICKUP','CRAFTING','SMELTING','BREWING','DAMAGETAKEN','DAMAGEDEALT','KILLS','DEATHS','ENV_DEATHS','ENCHANTMENT') CHARACTER SET utf8 NOT NULL");
                    database.query ("ALTER TABLE " + PLAYERTABLE + " ADD PIG_RIDDEN INT( 10 ) UNSIGNED NOT NULL DEFAULT '0'");
                    database.query ("ALTER TABLE " + PLAYERTABLE + " ADD PIG_DIST FLOAT( 11,2 ) UNSIGNED NOT NULL DEFAULT '0.00'");
                    database.query ("ALTER TABLE " + PLAYERTABLE + " ADD EGGHATCHED int( 10 ) UNSIGNED NOT NULL DEFAULT '0'");
                    database.query ("ALTER TABLE " + PLAYERTABLE + " ADD COWSMILKED int( 10 ) UNSIGNED NOT NULL DEFAULT '0'");
                    database.query ("ALTER TABLE " + PLAYERTABLE + " ADD BEDUSED int( 10 ) UNSIGNED NOT NULL DEFAULT '0'");
                    database.query ("ALTER TABLE " + PLAYERTABLE + " ADD SHEEPSHEARED int( 10 ) UNSIGNED NOT NULL DEFAULT '0'");
                    database.query ("ALTER TABLE " + PLAYERTABLE + " ADD SNEAK float( 11,2 ) UNSIGNED NOT NULL DEFAULT '0'");
                    database.query ("ALTER TABLE " + PLAYERTABLE + " ADD SPRINT float( 11,2 ) UNSIGNED NOT NULL DEFAULT '0'");
                    database.query ("ALTER TABLE " + PLAYERTABLE + " ADD FALL_DIST float( 11,2 ) UNSIGNED NOT NULL DEFAULT '0.00'");
                    database.query ("ALTER TABLE " + PLAYERTABLE + " ADD SMELTING_TOTAL int( 10 ) UNSIGNED NOT NULL DEFAULT '0'");
                    database.query ("ALTER TABLE " + PLAYERTABLE + " ADD BREWING_TOTAL int( 10 ) UNSIGNED NOT NULL DEFAULT '0'");
                    // Any one of the three checks setting update produces a single version message
                    // at the end.
                    update = true;
                }
                res.close ();
            } catch (SQLException e) {
                log.warning (e.getMessage());
            }

            // A plain JDBC Statement is used here so that the SQLException for a missing column
            // reaches the catch below with its vendor error code.
            if (Config.simpleSpleefSupport) {
                Statement statement = null;
                try {
                    statement = database.getConnection ().createStatement ();
                    res = statement.executeQuery ("SELECT SPLEEFWIN FROM " + PLAYERTABLE);
                    ResultSetMetaData resmd = res.getMetaData ();
                    if (resmd.getColumnCount () == 44) { //Added SpleefLose and SpleefWin
                    //do nothing
                    }
                    // The statement is closed on success; the catch closes it as well when the
                    // probe query fails.
                    if (!statement.isClosed ()) {
                        statement.close ();
                    }
                } catch (SQLException e) {
                    try {
                        if(!statement.isClosed()) {
                            statement.close();
                        }
                    } catch (SQLException ex) {
                        log.info(LOGPREFIX+"SQL Error: " + ex.getCause());
                    }
                    // MySQL error 1054 means an unknown column, so only a missing SPLEEFWIN column
                    // starts this migration; other SQL errors are ignored.
                    if (e.getErrorCode () == 1054) { //SimpleSpleef columns are missing
                        // The achievements enum is rewritten with SPLEEFWIN and SPLEEFLOSE added
                        // before the two columns are created in the players table.
                        database.query ("ALTER TABLE " + ACHTABLE
                                + " CHANGE type type ENUM('BLOCKDESTROY','BLOCKCREATE','ITEMUSE','ITEMDROP','ITEMPICKUP'"
                                                + ",'CRAFTING','SMELTING','BREWING','DAMAGETAKEN','DAMAGEDEALT','KILLS','DEATHS','ENV_DEATHS','ENCHANTMENT','MINECART_ENTER'"
                                                + ",'MINECART','BOAT_ENTER','BOAT','KILLS_TOTAL','DEATHS_TOTAL','ITEMUSE_TOTAL'"
                                                + ",'BLOCKDESTROY_TOTAL','BLOCKCREATE_TOTAL','CRAFTING_TOTAL','ENCHANTING_TOTAL','ENCHANTING_LVLS','EXP_TOTAL','EXP_CURRENT'"
                                                + ",'LEVEL','MOVE','ARMSWING','OPENCHEST','LIGHTER','EGGTHROW'"
                                                + ",'SNOWBALLTHROW','FISHCAUGHT','CHAT','CHATLETTERS','COMMAND','TELEPORT','RESPAWN','KICK'"
                                                + ",'LASTLOGIN','LASTLOGOUT','LOGIN','PLAYTIME','PIG_RIDDEN','PIG_DIST','EGGHATCHED',"
                                                + "'COWSMILKED','BEDUSED','SHEEPSHEARED','SNEAK','SPRINT','FALL_DIST','SMELTING_TOTAL','BREWING_TOTAL','SPLEEFWIN','SPLEEFLOSE') NOT NULL");
                        database.query ("ALTER TABLE " + PLAYERTABLE + " ADD SPLEEFWIN int( 10 ) UNSIGNED NOT NULL DEFAULT '0'");
                        database.query ("ALTER TABLE " + PLAYERTABLE + " ADD SPLEEFLOSE int( 10 ) UNSIGNED NOT NULL DEFAULT '0'");
                        log.info(LOGPREFIX+"Simple Spleef support enabled");
                        update=true;
                    }
                }
            }

            // pdfFile was set at the start of onEnable, so the version is available here.
            if (update)
                log.info (LOGPREFIX + "Updated table shema to version " + pdfFile.getVersion ());
        }
	}

	/**
	 * Stores the statistics temporarily for every player until the database gets updated
	 */
	public void addStat (Stat stat, int val) {
		try {
            // Spleef stats are dropped with a warning when that support is off, and the warning
            // repeats on every such call.
            if (((stat.category == Stat.Type.SPLEEFLOSE) || (stat.category == Stat.Type.SPLEEFWIN)) && !Config.simpleSpleefSupport) {
                log.warning (LOGPREFIX+"SimpleSpleef stat entry detected, but not enabled in config!");
            } else {
                // The player is looked up by the name held in the stat; the permission check runs
                // in that player's current world.
                Player player = getServer ().getPlayer (stat.player);
                //Only log stats if it is wanted
                if (!permission.playerHas (player.getWorld (), player.getName (), "stats.receive")
                        || this.disabledWorlds.contains (player.getWorld ().getName ())
                        || (player.getGameMode () == GameMode.CREATIVE && Config.disableCreative)) {
                    return;
                }

                // Values for an equal Stat key add up until the next database update; adding 3 and
                // then 5 stores 8. LEVEL and EXP_CURRENT are absolute, so the latest value stands.
                // The update timer empties the map from another thread, so both hold its lock.
                synchronized (stathash) {
                int value = val;
                if (stathash.containsKey (stat) && stat.category != Stat.Type.LEVEL && stat.category != Stat.Type.EXP_CURRENT) { //Check for old stats
                    value += stathash.get (stat);
                    stathash.remove (stat);
                    }
                    stathash.put (stat, value);
                }
            }
		} catch (Exception e) {
			// Any exception here is passed to debugMessage, which prints it only in debug mode, so
			// the stat is dropped without notice otherwise.
			debugMessage (e);
		}
	}

	/**
	 * Processes the commands
	 */
	public boolean onCommand (CommandSender sender, Command cmd, String commandLabel,
			String[] args) {
		// Dispatch is by command name, not label; the achievements handler runs only when
		// achievements are enabled.
		if (cmd.getName ().equalsIgnoreCase ("stats") )
			commands.get (0).run (this, sender, args, "stats");
		else if (cmd.getName ().equalsIgnoreCase ("achievements") && achievements)
			commands.get (1).run (this, sender, args, "achievements");
		// Always returning true means Bukkit never shows the usage text, even for unknown or
		// disabled commands.
		return true;
	}

	public	int getPlayerId (String player) {
		// The table name is built the same way as PLAYERTABLE, and the player name is passed as a
		// bound parameter.
		Map<String, Object> result = database.query ("SELECT id FROM " + dbPrefix + "players WHERE name = ?", player);
		// The value under "id" in the result map is cast to Integer and unboxed to int.
		return (Integer)result.get ("id");
	}

	public static String convertStreamToString (InputStream is) throws Exception {
		// InputStreamReader without a charset decodes with the platform default.
		BufferedReader reader = new BufferedReader (new InputStreamReader (is) );
		StringBuilder sb = new StringBuilder ();
		String line = null;
		while ( (line = reader.readLine () ) != null) {
			// Each line gets a "\n" appended, so the result ends with a newline whenever the
			// stream had any text.
			sb.append (line + "\n");
		}
		// The caller's stream is closed here.
		is.close ();
		return sb.toString ();
	}

	/**
	 * Checks whether the given string can be parsed as an int
	 * @return boolean isInt
	 */
	public static boolean isInt (String i) {
		try {
			// For example "12" gives true, while "1.5", "99999999999" (too big for int) and null
			// give false, because parseInt throws NumberFormatException for each of them.
			Integer.parseInt (i);
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;
	}

	/**
	 * Sends a message line by line to an online player
	 */
	public static void sendMessage (Player player, String message) {
		// A null player, a null message or an offline player results in nothing being sent, with
		// no error.
		if (player != null) {
			if (message != null) {
				if (player.isOnline ()) {
					String[] s = message.split ("\n");	//Catch \n to prevent messed up chat message while sending
					for (String m : s) {
						player.sendMessage (m);
					}
				}
			}
		}
	}

	/**
	 * Prints the stack trace of an exception if debugging is enabled
	 */
	public static void debugMessage  (Exception e) {
		// Stack traces go to standard error only when debug is on; otherwise the exception is
		// dropped.
		if (debug) {
			log.warning ("Uncaught exception, please notify the developers:");
			e.printStackTrace ();
		}
	}
}
