// Stand-in for Bukkit's org.bukkit.event.Event (with Cancellable's isCancelled/setCancelled folded in).
package org.bukkit.event;

public abstract class Event {
	private boolean cancelled;

	public boolean isCancelled() { return cancelled; }
	/**
	 * Every event is cancellable here.
	 */
	public void setCancelled(boolean c) { cancelled = c; }
}
