// Stand-in for Bukkit's org.bukkit.event.player.PlayerMoveEvent: the player is about to move from one place to another.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerMoveEvent extends PlayerEvent {
	private final Location from;
	private final Location to;

	public PlayerMoveEvent(Player p, Location from, Location to) { super(p); this.from = from; this.to = to; }

	public Location getFrom() { return from; }
	/**
	 * There is no setTo here, so a handler cannot change where the player ends up, as Bukkit's
	 * setTo allows.
	 */
	public Location getTo() { return to; }
}
