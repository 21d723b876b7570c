// Stand-in for Bukkit's BukkitScheduler (not the real server's API): time passes in ticks, and a
// delayed task runs when its tick comes.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private static class Task {
		final Plugin plugin;
		final Runnable runnable;
		final long due;

		Task(Plugin plugin, Runnable runnable, long due) {
			this.plugin = plugin;
			this.runnable = runnable;
			this.due = due;
		}
	}

	private final List<Task> tasks = new ArrayList<Task>();
	private long tick;
	private int lastId;

	/** A disabled plugin can't schedule, as on a Bukkit host. */
	public int scheduleSyncDelayedTask(Plugin plugin, Runnable runnable, long delay) {
		if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register task while disabled");
		tasks.add(new Task(plugin, runnable, tick + Math.max(1, delay)));
		return ++lastId;
	}

	public void cancelTasks(Plugin plugin) { tasks.removeIf(t -> t.plugin == plugin); }

	/** Lets ticks pass, running each task in its tick, in the order they were scheduled. */
	public void run(long ticks) {
		for (long end = tick + ticks; tick < end; ) {
			tick++;
			List<Task> due = new ArrayList<Task>();
			for (Task t : tasks) if (t.due <= tick) due.add(t);
			tasks.removeAll(due);
			for (Task t : due) {
				try {
					t.runnable.run();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
