/*
 * Tests usage reports against a local HTTP listener on a free port. With opt-out false a report
 * arrives within ten seconds, and with it true none arrives within a second. Once the listener is
 * stopped, the failed post leaves the plugin running and its commands working.
 */
package de.pelmetro.statsandachievements;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class MetricsIT {
	@Test
	void reportsReachTheSetAddressUnlessOptedOut() throws Exception {
		BlockingQueue<String> reports = new LinkedBlockingQueue<String>();
		HttpServer listener = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		listener.createContext("/report", exchange -> {
			reports.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		listener.start();
		try (TestServer srv = new TestServer("sqlite")) {
			// The shared metrics settings file points reports at the listener.
			String url = "url: http://localhost:" + listener.getAddress().getPort() + "/report\n";
			srv.write("plugins/PluginMetrics/config.yml", "opt-out: false\n" + url);
			srv.start();
			// The body is form-encoded: the plugin's name, its version and 0 players, as nobody
			// has joined yet.
			assertEquals("plugin=StatsAndAchievements&version=1.0&players=0", reports.poll(10, TimeUnit.SECONDS));
			srv.server.stop();

			srv.write("plugins/PluginMetrics/config.yml", "opt-out: true\n" + url);
			srv.start();
			assertNull(reports.poll(1, TimeUnit.SECONDS));
			srv.server.stop();
			// With the listener gone, the next report fails. The plugin must stay enabled
			// afterwards.
			listener.stop(0);

			srv.write("plugins/PluginMetrics/config.yml", "opt-out: false\n" + url);
			srv.start();
			Thread.sleep(500);
			assertTrue(srv.plugin().isEnabled());
			assertTrue(srv.command(srv.join("Bob"), "/stats").contains("Your stats"));
		} finally {
			// The finally block stops the listener even when an assertion fails before the stop
			// above.
			listener.stop(0);
		}
	}
}
