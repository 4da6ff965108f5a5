// Stand-in for Bukkit's org.bukkit.scheduler.BukkitScheduler: tasks run by the host's ticks (asynchronous ones on threads of their own); ids start at 1.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Consumer;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private final List<BukkitTask> tasks = new ArrayList<>();
	private final Consumer<Throwable> errors;
	private final ExecutorService async = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; });
	private final List<Future<?>> running = new ArrayList<>();
	private long now;
	private int lastId;

	public BukkitScheduler(Consumer<Throwable> errors) { this.errors = errors; }

	public BukkitTask runTask(Plugin p, Runnable r) { return schedule(p, r, 0, -1); }
	public BukkitTask runTaskLater(Plugin p, Runnable r, long delay) { return schedule(p, r, delay, -1); }
	/**
	 * Any period below 1 repeats every tick here; in Bukkit a negative period runs the task once.
	 */
	public BukkitTask runTaskTimer(Plugin p, Runnable r, long delay, long period) { return schedule(p, r, delay, Math.max(1, period)); }
	/** Due by the ticks as runTaskTimer, but each run goes to a thread of its own and the tick goes on. */
	public BukkitTask runTaskTimerAsynchronously(Plugin p, Runnable r, long delay, long period) {
		BukkitTask t = runTaskTimer(p, r, delay, period);
		t.async = true;
		return t;
	}
	public void cancelTask(int id) { tasks.forEach(t -> { if (t.id == id) t.cancel(); }); }
	public void cancelTasks(Plugin p) { tasks.forEach(t -> { if (t.owner == p) t.cancel(); }); }

	/** A delay of 0 or 1 runs on the next tick, as on a server. */
	private BukkitTask schedule(Plugin p, Runnable r, long delay, long period) {
		BukkitTask t = new BukkitTask(++lastId, p, r, now + Math.max(1, delay), period);
		if (r instanceof BukkitRunnable b) b.task = t;
		tasks.add(t);
		return t;
	}

	/** Host side: runs one tick, each due task in id order. */
	public void tick() {
		now++;
		for (BukkitTask t : new ArrayList<>(tasks)) {
			if (t.cancelled || t.next > now) continue;
			if (t.period > 0) t.next = now + t.period; else t.cancelled = true;
			Runnable run = () -> { try { t.runnable.run(); } catch (Throwable e) { errors.accept(e); } };
			if (t.async) running.add(async.submit(run)); else run.run();
		}
		tasks.removeIf(t -> t.cancelled);
	}

	/** Host side: waits for the asynchronous runs started so far. */
	public void awaitAsync() throws Exception {
		for (Future<?> f : running) f.get();
		running.clear();
	}

	/** Host side: the tasks still to run. */
	public List<BukkitTask> pending() { return tasks.stream().filter(t -> !t.cancelled).toList(); }
}
