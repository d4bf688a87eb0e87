/*
 * Checks that spleef stats which another plug-in hands to addStat count only when
 * SimpleSpleefSupport is on. With it on, a SPLEEFWIN reaches Bob's row; with the default config,
 * SPLEEFLOSE stays 0 and a warning is logged.
 */
package de.pelmetro.statsandachievements;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;

class SimpleSpleefIT {
	/** Calls addStat as another plug-in would, through the plug-in's own classes. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void addStat(JavaPlugin plugin, Player player, String type) throws Exception {
		// Stat and Stat$Type come from the loader that defined the plug-in's class, so the
		// constructor and addStat get the same classes the plug-in uses.
		ClassLoader loader = plugin.getClass().getClassLoader();
		Class<?> stat = loader.loadClass("de.pelmetro.statsandachievements.utils.Stat");
		Class typeClass = loader.loadClass("de.pelmetro.statsandachievements.utils.Stat$Type");
		// Enum.valueOf throws IllegalArgumentException when type names no constant; the raw Class
		// lets this compile, hence the suppressed warnings.
		Object entry = stat.getConstructor(Player.class, typeClass).newInstance(player, Enum.valueOf(typeClass, type));
		plugin.getClass().getMethod("addStat", stat, int.class).invoke(plugin, entry, 1);
	}

	@Test
	void spleefStatsCountOnlyWhenSupportIsOn() throws Exception {
		try (TestServer srv = new TestServer("mysql")) {
			srv.config.set("SimpleSpleefSupport", true);
			srv.start();
			addStat(srv.plugin(), srv.join("Bob"), "SPLEEFWIN");
			srv.awaitPlayer("Bob", "SPLEEFWIN", 1);
		}
		// A new server with the default config, where spleef support is off.
		try (TestServer srv = new TestServer("sqlite").start()) {
			Player bob = srv.join("Bob");
			addStat(srv.plugin(), bob, "SPLEEFLOSE");
			srv.server.chat(bob, "hi");
			// CHAT reaching 1 shows the timer has written, so the SPLEEFLOSE check below comes
			// after a write.
			srv.awaitPlayer("Bob", "CHAT", 1);
			assertEquals(0, srv.value("SELECT SPLEEFLOSE FROM players"));
			assertTrue(srv.log.stream().anyMatch(line -> line.contains("SimpleSpleef stat entry detected, but not enabled in config!")));
		}
	}
}
