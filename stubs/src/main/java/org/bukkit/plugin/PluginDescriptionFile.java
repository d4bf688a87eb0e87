// Stand-in for a plug-in's description, read from the plugin.yml in its jar: name, version, main
// class and commands.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final String name, version, main;
	private final Map<?, ?> commands;

	public PluginDescriptionFile(String name, String version) {
		this.name = name;
		this.version = version;
		this.main = null;
		this.commands = Collections.emptyMap();
	}

	public PluginDescriptionFile(InputStream in) {
		Map<?, ?> yml = new Yaml().load(in);
		// A missing key becomes the text "null" in this stub, whereas Bukkit rejects a plugin.yml
		// that lacks name, version or main.
		name = String.valueOf(yml.get("name"));
		version = String.valueOf(yml.get("version"));
		main = String.valueOf(yml.get("main"));
		commands = yml.get("commands") instanceof Map ? (Map<?, ?>) yml.get("commands") : Collections.emptyMap();
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String getMain() {
		return main;
	}

	public String getFullName() {
		return name + " v" + version;
	}

	public boolean hasCommand(String label) {
		return commands.containsKey(label.toLowerCase());
	}
}
