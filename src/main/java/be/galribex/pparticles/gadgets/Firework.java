/*
 * Sets off random fireworks at a player every 2 ticks for about 300 ticks. launch applies the
 * mustWait check, records the gadget in allFirework and announces it. The constructor reads the
 * player's static-se flag from database.yml and starts the timer, which calls stop once time runs
 * out or the player leaves.
 */
package be.galribex.pparticles.gadgets;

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

	/**
	 * Loaded from disk each time a gadget is built, so the flag reflects the file as it is at
	 * launch.
	 */
	private FileConfiguration database = YamlConfiguration.loadConfiguration(databaseFile);

	private BukkitTask task;
	private Player pl = null;

	private Boolean isStatic = false;

	private Location loc;
	private Location location;

	public static void launch(Player p) {
		if (Main.getInstance().mustWait(p)) {
			p.closeInventory();
			return;
		}
		Firework se = new Firework(p);
		Main.getInstance().allFirework.put(p, se);
		p.sendMessage(Main.getInstance().gadgetMessage.replaceAll("%gadget", Main.getInstance().getColoredString("firework.active")));
	}

	public Firework(Player player) {
		this.pl = player;
		this.loc = player.getLocation();
		isStatic = database.getBoolean(player.getUniqueId() + ".static-se");

		task = new BukkitRunnable() {

			private long remaining = 300L;

			@Override
			public void run() {
				if (remaining > 0 && player.isOnline()) {

					// With the static flag set, fireworks stay where the player stood at launch;
					// otherwise they follow the player.
					if (isStatic) {
						location = loc;
					} else {
						location = player.getLocation();
					}

					Utils.RandomFirework(location);

				} else {

					stop();

				}
				remaining = remaining - 2;
			}
		}.runTaskTimer(Main.getInstance(), 0L, 2L);
		Bukkit.getPluginManager().registerEvents(this, Main.getInstance());

	}

	public void stop() {
		Main.getInstance().allFirework.remove(pl);
		HandlerList.unregisterAll(this);
		this.task.cancel();
	}
}
