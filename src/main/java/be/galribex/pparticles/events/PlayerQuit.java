/*
 * Saves each quitting player's settings through the shared settings object, pairing with the load
 * done on join.
 */
package be.galribex.pparticles.events;

import be.galribex.pparticles.Main;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerQuit implements Listener {

	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) {
		//Save data
		Main.ins.settings.save(event.getPlayer());
		}
}
