// Stand-in for Bukkit's org.bukkit.event.player.PlayerChangedWorldEvent: the player is now in another world.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerChangedWorldEvent extends PlayerEvent {
	public PlayerChangedWorldEvent(Player p) { super(p); }
}
