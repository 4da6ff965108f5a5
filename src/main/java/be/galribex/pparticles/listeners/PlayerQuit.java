/*
 * Saves the player's settings on quit, matching the load done on join.
 */
package be.galribex.pparticles.listeners;

import be.galribex.pparticles.general.Parameters;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerQuit implements Listener{

	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent e){
		Parameters.save(e.getPlayer());
	}
	
}
