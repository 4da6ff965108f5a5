// Stand-in for Bukkit's org.bukkit.scheduler.BukkitTask: one scheduled run or repeat.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * A class here; Bukkit's BukkitTask is an interface.
 */
public class BukkitTask {
	final int id;
	final Plugin owner;
	final Runnable runnable;
	final long period;
	long next;
	boolean cancelled;
	boolean async;

	BukkitTask(int id, Plugin owner, Runnable runnable, long next, long period) {
		this.id = id; this.owner = owner; this.runnable = runnable; this.next = next; this.period = period;
	}

	public int getTaskId() { return id; }
	public void cancel() { cancelled = true; }
}
