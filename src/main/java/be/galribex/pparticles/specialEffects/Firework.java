/*
 * Sets off random fireworks through Utils.RandomFirework every 2 ticks for 300 ticks, either
 * following the player or fixed where they stood. The player's static-se flag in database.yml
 * picks the mode when the instance is built. launch gates on the cooldown and records the instance
 * in allFirework. stop removes that entry, unregisters the listener and cancels the timer.
 */
package be.galribex.pparticles.specialEffects;

import be.galribex.pparticles.Main;
import be.galribex.pparticles.utils.Utils;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class Firework implements Listener {
	
	private File databaseFile = new File(Main.getInstance().getDataFolder(), "database.yml");
	private FileConfiguration database = YamlConfiguration.loadConfiguration(databaseFile);
	private BukkitTask task;
	private Player pl = null;
	private Boolean isStatic = false;
	private Location locStatic;
	private Location location;

	public static void launch(Player player) {
		if (Main.getInstance().doCooldown(player)) {
			player.closeInventory();
			return;
		}
		Firework se = new Firework(player);
		Main.getInstance().allFirework.put(player, se);
		player.sendMessage(Main.getInstance().gadgetMessage.replaceAll("%gadget", Main.getInstance().getColoredString("firework.active")));
	}

	public Firework(final Player player) {
		pl = player;
		locStatic = player.getLocation();
		// A missing key reads as false, so by default the effect follows the player.
		isStatic = database.getBoolean(player.getUniqueId() + ".static-se");
		task = new BukkitRunnable() {
			private long remaining = 300;
			public void run() {
				// Gives 150 fireworks over 300 ticks, stopping early if the player goes offline.
				if (remaining <= 0 || !player.isOnline()) {
					stop();
				} else {
					
					// Set location
					if (isStatic)
						location = locStatic;
					else
						location = player.getLocation();
					// Random Firework
					Utils.RandomFirework(location);
				}
				remaining = remaining - 2;
			}
		}.runTaskTimer(Main.getInstance(), 0L, 2L);
		Bukkit.getPluginManager().registerEvents(this, Main.getInstance());
	}

	public void stop() {
		Main.getInstance().allFirework.remove(pl);
		HandlerList.unregisterAll(this);
		task.cancel();
	}
}
