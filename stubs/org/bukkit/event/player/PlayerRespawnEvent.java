// Stand-in for Bukkit's org.bukkit.event.player.PlayerRespawnEvent.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerRespawnEvent extends PlayerEvent {
	private final Location at;

	public PlayerRespawnEvent(Player p, Location at) { super(p); this.at = at; }

	/**
	 * Unlike Bukkit, listeners cannot set it.
	 */
	public Location getRespawnLocation() { return at; }
}
