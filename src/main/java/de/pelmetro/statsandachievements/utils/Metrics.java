package de.pelmetro.statsandachievements.utils;

import de.pelmetro.statsandachievements.SaAPlugin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Usage reporting: the plugin's name and version and the number of online players are posted to
 * the report address now and then every ten minutes, unless the server owner opted out in the
 * settings file that the server's plugins share (plugins/PluginMetrics/config.yml).
 */
public class Metrics {
	private static final long PERIOD = 10 * 60 * 20; // ticks
	private JavaPlugin plugin;
	private boolean optOut;
	private String url;

	public Metrics(JavaPlugin plugin) throws IOException {
		this.plugin = plugin;
		File file = new File(plugin.getDataFolder().getParentFile(), "PluginMetrics" + File.separator + "config.yml");
		YamlConfiguration conf = new YamlConfiguration();
		if (file.exists())
			conf.load(file);
		if (!conf.contains("opt-out"))
			conf.set("opt-out", false);
		if (!conf.contains("url"))
			conf.set("url", "http://localhost/report");
		file.getParentFile().mkdirs();
		conf.save(file);
		optOut = conf.getBoolean("opt-out", false);
		url = conf.getString("url", "");
	}

	/**
	 * Schedules the reports; false, and nothing sent, when the owner opted out.
	 */
	public boolean start() {
		if (optOut)
			return false;
		plugin.getServer().getScheduler().runTaskTimerAsynchronously(plugin, new Runnable() {
			public void run() {
				try {
					post();
				} catch (IOException e) {
					if (SaAPlugin.debug)
						SaAPlugin.log.info(SaAPlugin.LOGPREFIX + "Metrics report failed: " + e);
				}
			}
		}, 0, PERIOD);
		return true;
	}

	private void post() throws IOException {
		String data = "plugin=" + URLEncoder.encode(plugin.getDescription().getName(), "UTF-8")
				+ "&version=" + URLEncoder.encode(plugin.getDescription().getVersion(), "UTF-8")
				+ "&players=" + plugin.getServer().getOnlinePlayers().length;
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(data.getBytes("UTF-8"));
		}
		connection.getResponseCode();
		connection.disconnect();
	}
}
