/*
 * Sets off a random burst of fireworks at a player and cancels the next damage they take. The
 * constructor adds the player to allRiding and registers the listener; the damage handler removes
 * them and unregisters.
 */
package be.galribex.pparticles.specialEffects;

import be.galribex.pparticles.Main;
import be.galribex.pparticles.utils.Utils;

import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

public class Rocket implements Listener {

	public static void launch(Player p) {
		if(Main.getInstance().doCooldown(p)){
			p.closeInventory();
		}else{
			new Rocket(p);
			p.sendMessage(Main.getInstance().gadgetMessage.replaceAll("%gadget", Main.getInstance().getColoredString("rocket.active")));
		}
	}

	public Rocket(Player p){

		Random random = new Random();
		// nextInt(15) gives 0 to 14, so with the final call there are 1 to 15 fireworks.
		int fireworkCount = random.nextInt(15);

		for (int i = 0; i < fireworkCount; i++) {
			Utils.RandomFirework(p, false);
		}
		Utils.RandomFirework(p, true);

		Main.getInstance().allRiding.add(p);

		Bukkit.getPluginManager().registerEvents(this, Main.getInstance());

	}

	@EventHandler
	public void onEntityDamage(EntityDamageEvent e) {
		if (e.getEntity() instanceof Player) {
			Player p = (Player) e.getEntity();
			// Matches any player in allRiding, not only this instance's.
			if (Main.getInstance().allRiding.contains(p)) {
				e.setCancelled(true);
				Main.getInstance().allRiding.remove(p);
				HandlerList.unregisterAll(this);
			}
		}
	}

}
