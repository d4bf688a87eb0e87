/*
 * Checks language bundles. A German file in the data folder keeps its umlauts through UTF-8
 * reading and has %basecommand% filled in. An unknown language logs a missing bundle and falls
 * back to the English texts.
 */
package de.pelmetro.statsandachievements;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LanguageIT {
	@Test
	void languageFileFromDataFolderKeepsUmlautsAndMissingOneFallsBackToEnglish() throws Exception {
		try (TestServer srv = new TestServer("sqlite")) {
			srv.write("plugins/StatsAndAchievements/lang/SaAPlugin_de.properties",
					"help=Hilfe f\u00fcr Spieler\nshow.stats.hr=----\nshow.stats.help=%basecommand% - \u00dcbersicht \u00e4\u00f6\u00fc\n");
			srv.config.set("general.language", "de");
			srv.start();
			String help = srv.command(srv.join("Bob"), "/stats help");
			assertTrue(help.contains("Hilfe f\u00fcr Spieler") && help.contains("/stats - \u00dcbersicht \u00e4\u00f6\u00fc"), help);
			srv.server.stop();

			// No bundle exists for xx, so the English help text is expected.
			srv.config.set("general.language", "xx");
			srv.start();
			assertTrue(srv.log.stream().anyMatch(line -> line.contains("Can't find bundle")));
			assertTrue(srv.command(srv.join("Bob"), "/achievements help").contains("/achievements list [page] - all achievements"));
		}
	}
}
