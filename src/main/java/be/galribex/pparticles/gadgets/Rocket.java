/*
 * Fires a burst of random fireworks at a player and spares them the next damage they take. The
 * constructor adds the player to allRiding and registers this listener. The handler cancels the
 * first damage event for a player in that set, removes them and unregisters.
 */
package be.galribex.pparticles.gadgets;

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
		if (Main.getInstance().mustWait(p)) {
			p.closeInventory();
			return;
		}

		new Rocket(p);
		p.sendMessage(Main.getInstance().gadgetMessage.replaceAll("%gadget", Main.getInstance().getColoredString("rocket.active")));
	}

	public Rocket(Player p) {
		Random r1 = new Random();
		// nextInt(15) gives 0 to 14 extra fireworks before the final one called with true.
		int rt1 = r1.nextInt(15);

		for (int i = 0; i < rt1; ++i)
			Utils.RandomFirework(p, false);

		Utils.RandomFirework(p, true);

		Main.getInstance().allRiding.add(p);
		Bukkit.getPluginManager().registerEvents(this, Main.getInstance());
	}

	@EventHandler
	public void onEntityDamage(EntityDamageEvent e) {
		if (e.getEntity() instanceof Player) {
			Player p = (Player) e.getEntity();
			if (Main.getInstance().allRiding.contains(p)) {
				e.setCancelled(true);
				Main.getInstance().allRiding.remove(p);
				HandlerList.unregisterAll(this);
				return;
			}
		}
	}

}
