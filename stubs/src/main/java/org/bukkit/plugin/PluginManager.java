// Stand-in for the game server's plug-in manager: it loads plug-in jars, enables and disables
// them, and calls their @EventHandler methods for fired events, in priority order.
package org.bukkit.plugin;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final Server server;
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<String, JavaPlugin>();
	private final List<Handler> handlers = new ArrayList<Handler>();

	private static class Handler {
		final JavaPlugin plugin;
		final Listener listener;
		final Method method;
		final EventHandler mark;

		Handler(JavaPlugin plugin, Listener listener, Method method) {
			this.plugin = plugin;
			this.listener = listener;
			this.method = method;
			this.mark = method.getAnnotation(EventHandler.class);
		}
	}

	public PluginManager(Server server) {
		this.server = server;
	}

	/** Loads and enables every jar in the folder, each from the plugin.yml inside it. */
	public void loadPlugins(File folder) {
		File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
		if (jars == null)
			return;
		// Jars load only in file-name order in this stub, whereas Bukkit orders plug-ins by the
		// dependencies their plugin.yml declares.
		Arrays.sort(jars);
		for (File jar : jars) {
			try {
				PluginDescriptionFile description;
				try (JarFile file = new JarFile(jar)) {
					description = new PluginDescriptionFile(file.getInputStream(file.getJarEntry("plugin.yml")));
				}
				ClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
				JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
				plugin.init(server, description, new File(folder, description.getName()), jar);
				// Each plug-in is enabled here as soon as it loads, unlike Bukkit, whose
				// loadPlugins only loads the plug-ins and returns them for enabling later.
				enablePlugin(plugin);
			} catch (Exception e) {
				Server.log.log(Level.SEVERE, "Could not load '" + jar + "'", e);
			}
		}
	}

	public void enablePlugin(JavaPlugin plugin) {
		synchronized (plugins) {
			plugins.put(plugin.getDescription().getName(), plugin);
		}
		Server.log.info("Enabling " + plugin);
		plugin.setEnabled(true);
	}

	public JavaPlugin getPlugin(String name) {
		synchronized (plugins) {
			return plugins.get(name);
		}
	}

	/** The enabled plug-in whose plugin.yml declares the command. */
	public JavaPlugin getCommandOwner(String label) {
		synchronized (plugins) {
			for (JavaPlugin plugin : plugins.values())
				if (plugin.isEnabled() && plugin.getDescription().hasCommand(label))
					return plugin;
		}
		return null;
	}

	public void disablePlugin(JavaPlugin plugin) {
		server.getScheduler().cancelTasks(plugin);
		if (plugin.isEnabled()) {
			Server.log.info("Disabling " + plugin);
			plugin.setEnabled(false);
		}
		synchronized (handlers) {
			handlers.removeIf(h -> h.plugin == plugin);
		}
	}

	public void disablePlugins() {
		List<JavaPlugin> all;
		synchronized (plugins) {
			all = new ArrayList<JavaPlugin>(plugins.values());
		}
		for (int i = all.size() - 1; i >= 0; i--)
			disablePlugin(all.get(i));
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		// Nothing checks that the plug-in is enabled, whereas Bukkit throws when a disabled
		// plug-in registers listeners.
		synchronized (handlers) {
			for (Method method : listener.getClass().getMethods())
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
						&& Event.class.isAssignableFrom(method.getParameterTypes()[0]))
					handlers.add(new Handler(plugin, listener, method));
			handlers.sort(Comparator.comparing(h -> h.mark.priority()));
		}
	}

	/** Calls the handlers of enabled plug-ins for this event's class, skipping ignoreCancelled ones once it is cancelled. */
	public void callEvent(Event event) {
		List<Handler> all;
		synchronized (handlers) {
			all = new ArrayList<Handler>(handlers);
		}
		for (Handler h : all) {
			if (!h.plugin.isEnabled() || h.method.getParameterTypes()[0] != event.getHandlerClass()
					|| (h.mark.ignoreCancelled() && event.isCancelled()))
				continue;
			try {
				h.method.invoke(h.listener, event);
			} catch (InvocationTargetException e) {
				Server.log.log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to " + h.plugin, e.getCause());
			} catch (IllegalAccessException e) {
				Server.log.log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to " + h.plugin, e);
			}
		}
	}
}
