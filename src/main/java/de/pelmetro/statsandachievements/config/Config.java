/*
 * Reads config.yml from the plugin's data folder into public static fields that other code reads
 * directly. The constructor calls setupConfig and then load. setupConfig points confFile at the
 * file and either loads it or, when it is absent, writes a new one holding every default. load
 * then reads the file again, adds any missing key with its default, copies each value into the
 * static fields and saves the result. Because both the fields and the YAML tree are static, each
 * new Config replaces the values every reader sees.
 */
package de.pelmetro.statsandachievements.config;

import de.pelmetro.statsandachievements.SaAPlugin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;

public class Config {
	/**
	 * Used only by setupConfig, to find the data folder.
	 */
	private SaAPlugin plugin;

	/**
	 * Assigned in setupConfig; load dereferences it, so setupConfig has to run first.
	 */
	private static File confFile;
	/**
	 * Shared YAML tree that load fills with defaults and saves, so after a load it holds every key
	 * that the fields below are read from.
	 */
	protected static YamlConfiguration conf;
	
	// config values
	// General
	public static String language;
	/**
	 * Read from general.update-delay; a value that is not a number falls back to 30 through
	 * getInt's default argument.
	 */
	public static int delay;
	public static boolean achievements;
	/**
	 * Stored already converted from '&' notation to the section-sign form; see the replaceAll in
	 * load.
	 */
	public static String textColor;
	public static String dataColor;
	public static boolean debug;

	// Database
	public static String dbType;
	public static String dbTablePrefix;
	public static String dbHost;
	public static int dbPort;
	public static String dbName;
	public static String dbUser;
	public static String dbPassword;

	// Misc
	public static List<String> disabledWorlds = new ArrayList<String>();
	public static boolean disableCreative;
	public static boolean awardInfo;
	public static boolean simpleSpleefSupport;
	public static boolean forcePlaytimeUpdate;

	// Listeners

	// Should block listeners be registered
	public static boolean blockStats;
	// Should brewing listener be registered
	public static boolean brewingStats;
	// Crafting listener
	public static boolean craftingStats;
	// Enchanting listener
	public static boolean enchantingStats;
	// Entity listener
	public static boolean entityStats;
	// Player listener
	public static boolean playerStats;
	// PlayerMove listener
	public static boolean playerMoveStats;
	// Vehicle listener
	public static boolean vehicleStats;

	/**
	 * Constructor of the class.
	 * @param ref SaAPlugin reference
	 */
	public Config(SaAPlugin ref) {
		// Must be set before setupConfig, which needs the data folder.
		plugin = ref;
		// Creates conf and confFile; load would throw without them.
		setupConfig();
		load();
	}

	/**
	 * Load config values.
	 */
	private static void load() {
		// A failed load is logged and the file is not saved over. The defaults below still fill in
		// whatever keys conf lacks.
		boolean loaded = true;
		try {
			// Reads the file again even though setupConfig has just loaded or written it.
			conf.load(confFile);
		} catch(Exception e) {
			loaded = false;
			SaAPlugin.log.warning("[StatsAndAchievements] Failed to load config.yml!");
			e.printStackTrace();
		}

		if(!conf.contains("general.language"))
			conf.set("general.language", "en");
		if(!conf.contains("general.update-delay"))
			conf.set("general.update-delay", 30);
		if(!conf.contains("general.achievements"))
			conf.set("general.achievements", true);
		if(!conf.contains("general.text_color"))
			conf.set("general.text_color", "&6");
		if(!conf.contains("general.data_color"))
			conf.set("general.data_color", "&7");
		if(!conf.contains("general.debug"))
			conf.set("general.debug", false);
		if(!conf.contains("general.awardInfo"))
			conf.set("general.awardInfo", true);

		// Every key was set just above, so the second argument of each getter only takes effect
		// when the stored value has the wrong type, such as a string where a boolean is expected.
		language = conf.getString("general.language", "en");
		delay = conf.getInt("general.update-delay", 30);
		achievements = conf.getBoolean("general.achievements", true);
		textColor = conf.getString("general.text_color", "&6").replaceAll("&([0-9a-f])", "\u00A7$1");
		dataColor = conf.getString("general.data_color", "&7").replaceAll("&([0-9a-f])", "\u00A7$1");
		debug = conf.getBoolean("general.debug", false);
		awardInfo = conf.getBoolean("general.awardInfo", true);

		if(!conf.contains("database.type"))
			conf.set("database.type", "mysql");
		if(!conf.contains("database.table_prefix"))
			conf.set("database.table_prefix", "");
		if(!conf.contains("database.host"))
			conf.set("database.host", "localhost");
		if(!conf.contains("database.port"))
			conf.set("database.port", 3306);
		if(!conf.contains("database.database"))
			conf.set("database.database", "stats");
		if(!conf.contains("database.user"))
			conf.set("database.user", "stats");
		if(!conf.contains("database.password"))
			conf.set("database.password", "stats123");

		if(!conf.contains("DisableCreative"))
			conf.set("DisableCreative", false);
		if(!conf.contains("SimpleSpleefSupport"))
			conf.set("SimpleSpleefSupport", false);
		if(!conf.contains("ForcePlaytimeUpdate"))
			conf.set("ForcePlaytimeUpdate", false);
		if(!conf.contains("DisabledWorlds"))
			conf.set("DisabledWorlds", new ArrayList<String>(Arrays.asList("disabledworld1", "disabledworld2")));

		dbType = conf.getString("database.type", "mysql");
		dbTablePrefix = conf.getString("database.table_prefix", "");
		dbHost = conf.getString("database.host", "localhost");
		dbPort = conf.getInt("database.port", 3306);
		dbName = conf.getString("database.database", "stats");
		dbUser = conf.getString("database.user", "stats");
		dbPassword = conf.getString("database.password", "stats123");
		
		disableCreative = conf.getBoolean("DisableCreative", false);
		simpleSpleefSupport = conf.getBoolean("SimpleSpleefSupport", false);
		forcePlaytimeUpdate = conf.getBoolean("ForcePlaytimeUpdate", false);
		
		// Replaces the field's list with the one built from the YAML value.
		disabledWorlds = conf.getStringList("DisabledWorlds");
		
		/*
		 * Listeners
		 */
		if(!conf.contains("listeners.blockStats"))
			conf.set("listeners.blockStats", true);
		if(!conf.contains("listeners.brewingStats"))
			conf.set("listeners.brewingStats", true);
		if(!conf.contains("listeners.craftingStats"))
			conf.set("listeners.craftingStats", true);
		if(!conf.contains("listeners.enchantingStats"))
			conf.set("listeners.enchantingStats", true);
		if(!conf.contains("listeners.entityStats"))
			conf.set("listeners.entityStats", true);
		if(!conf.contains("listeners.playerStats"))
			conf.set("listeners.playerStats", true);
		if(!conf.contains("listeners.playerMoveStats"))
			conf.set("listeners.playerMoveStats", true);
		if(!conf.contains("listeners.vehicleStats"))
			conf.set("listeners.vehicleStats", true);
		
		// Each listener flag defaults to true, so a freshly written file enables every listener.
		blockStats = conf.getBoolean("listeners.blockStats", true);
		brewingStats = conf.getBoolean("listeners.brewingStats", true);
		craftingStats = conf.getBoolean("listeners.craftingStats", true);
		enchantingStats = conf.getBoolean("listeners.enchantingStats", true);
		entityStats = conf.getBoolean("listeners.entityStats", true);
		playerStats = conf.getBoolean("listeners.playerStats", true);
		playerMoveStats = conf.getBoolean("listeners.playerMoveStats", true);
		vehicleStats = conf.getBoolean("listeners.vehicleStats", true);

		// Writes back the defaults added above, unless the file could not be read. A save failure
		// is logged and the in-memory values stay in use.
		try {
			// If the earlier load failed, the file may be created here but is left unwritten, and
			// the defaults exist only in memory.
			if(!confFile.exists())
				confFile.createNewFile();
			if(loaded)
				conf.save(confFile);
		} catch(IOException e) {
			SaAPlugin.log.warning("[StatsAndAchievements] Failed to save config.yml!");
		}
	}

	/**
	 * Initializes config file.
	 */
	private void setupConfig() {
		// The same path is used for both reading and saving.
		confFile = new File(plugin.getDataFolder(), "config.yml");

		// An existing file is only loaded here; load reads it again and fills any gaps.
		if(confFile.exists()) {
			conf = new YamlConfiguration();
			try {
				conf.load(confFile);
			} catch(Exception e) {
				SaAPlugin.log.warning("[StatsAndAchievements] Failed to load config.yml!");
				e.printStackTrace();
			}
		} else {
			confFile = new File(plugin.getDataFolder(), "config.yml");
			conf = new YamlConfiguration();

			// Writes every key with the same default that load uses, so load finds nothing missing
			// in a fresh file.
			conf.set("general.language", "en");
			conf.set("general.update-delay", 30);
			conf.set("general.achievements", true);
			conf.set("general.text_color", "&6");
			conf.set("general.data_color", "&7");
			conf.set("general.debug", false);
			conf.set("general.awardInfo", true);

			conf.set("database.type", "mysql");
			conf.set("database.table_prefix", "");
			conf.set("database.host", "localhost");
			conf.set("database.port", 3306);
			conf.set("database.database", "stats");
			conf.set("database.user", "stats");
			conf.set("database.password", "stats123");

			conf.set("DisableCreative", false);
			conf.set("SimpleSpleefSupport", false);
			conf.set("ForcePlaytimeUpdate", false);
			conf.set("DisabledWorlds", new ArrayList<String>(Arrays.asList("disabledworld1", "disabledworld2")));

			conf.set("listeners.blockStats", true);
			conf.set("listeners.brewingStats", true);
			conf.set("listeners.craftingStats", true);
			conf.set("listeners.enchantingStats", true);
			conf.set("listeners.entityStats", true);
			conf.set("listeners.playerStats", true);
			conf.set("listeners.playerMoveStats", true);
			conf.set("listeners.vehicleStats", true);

			try {
				// createNewFile returns false without error when the file already exists; save
				// then writes the whole tree.
				confFile.createNewFile();
				conf.save(confFile);
			} catch(IOException e) {
				// The failure is logged and the constructor still goes on to load, which then
				// works from whatever conf holds.
				SaAPlugin.log.warning("[StatsAndAchievements] Failed to save config.yml!");
				e.printStackTrace();
			}
		}
	}
}
