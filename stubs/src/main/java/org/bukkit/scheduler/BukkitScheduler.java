// Stand-in for the game server's scheduler: delays and periods are in ticks of 50 ms; sync tasks
// run one at a time on the server's main thread, async ones on a pool.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private static final long TICK = 50;
	private final ScheduledExecutorService main = Executors.newSingleThreadScheduledExecutor();
	private final ScheduledExecutorService async = Executors.newScheduledThreadPool(2);
	private final Map<JavaPlugin, List<Future<?>>> tasks = new HashMap<JavaPlugin, List<Future<?>>>();

	public void runTaskTimerAsynchronously(JavaPlugin plugin, Runnable task, long delay, long period) {
		track(plugin, async.scheduleAtFixedRate(guard(plugin, task), delay * TICK, period * TICK, TimeUnit.MILLISECONDS));
	}

	public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		track(plugin, main.schedule(guard(plugin, task), delay * TICK, TimeUnit.MILLISECONDS));
	}

	public synchronized void cancelTasks(JavaPlugin plugin) {
		List<Future<?>> own = tasks.remove(plugin);
		if (own != null)
			for (Future<?> f : own)
				f.cancel(false);
	}

	public void shutdown() {
		main.shutdownNow();
		async.shutdownNow();
	}

	private synchronized void track(JavaPlugin plugin, Future<?> future) {
		tasks.computeIfAbsent(plugin, p -> new ArrayList<Future<?>>()).add(future);
	}

	/** A failing task is logged and keeps its schedule. */
	private static Runnable guard(JavaPlugin plugin, Runnable task) {
		return () -> {
			try {
				task.run();
			} catch (Throwable t) {
				Server.log.log(Level.WARNING, "Task of " + plugin + " failed", t);
			}
		};
	}
}
