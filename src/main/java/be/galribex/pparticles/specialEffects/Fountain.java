/*
 * Runs a timed fountain gadget for one player. launch checks the cooldown, and the constructor
 * starts a task that drops a random item from the given materials every 2 ticks with an upward
 * throw and a pop sound. stop removes every tracked drop, removes the player's entry from the
 * plugin's fountain map and cancels the task. Whether the fountain follows the player is read once
 * from the player's "<uuid>.static-se" key in database.yml.
 */
package be.galribex.pparticles.specialEffects;

import be.galribex.pparticles.Main;
import be.galribex.pparticles.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

public class Fountain implements Listener {
	
	private File databaseFile = new File(Main.getInstance().getDataFolder(), "database.yml");
	private FileConfiguration database = YamlConfiguration.loadConfiguration(databaseFile);
	
	private final Random random = new Random();
	public BukkitTask task;
	private List<Item> items = new ArrayList<Item>();
	/**
	 * When true, every drop spawns at locStatic, the player's position at construction, instead of
	 * 1.5 blocks above their current position.
	 */
	private Boolean isStatic = false;
	private Location locStatic;
	private Location loc;
	private Player player;
	
	/**
	 * A cooldown hit only closes the inventory; otherwise the fountain is stored under the player
	 * so it can be stopped later, and %gadget in the message becomes the coloured text at name +
	 * ".active".
	 */
	public static void launch(final Player p, final List<Material> materials, String name, final Boolean isDataEnabled, final Boolean isFlowerEnabled) {
		if (Main.getInstance().doCooldown(p)) {
			p.closeInventory();
		} else {
			Fountain se = new Fountain(p, materials, isDataEnabled, isFlowerEnabled);
			Main.getInstance().allFountain.put(p, se);
			p.sendMessage(Main.getInstance().gadgetMessage.replaceAll("%gadget", Main.getInstance().getColoredString(name + ".active")));
		}
	}
	
	public Fountain(final Player player, final List<Material> materials, final Boolean isDataEnabled, final Boolean isFlowerEnabled) {
		this.player = player;
		this.locStatic = player.getLocation();
		this.isStatic = database.getBoolean(player.getUniqueId() + ".static-se");
		

		task = new BukkitRunnable() {
			// Falls by 2 per run from 300, so the task drops 150 items over about 300 ticks before
			// calling stop.
			private long remaining = 300l;

			public void run() {
				if (remaining > 0 && player.isOnline()) {

					if (isStatic)
						loc = locStatic;
					else {
						loc = player.getLocation();
						loc.setY(loc.getY() + 1.5);
					}

					ItemStack is;
					// The data byte is random, 0 to 4 with flowers enabled and 0 to 14 otherwise.
					if (isDataEnabled) {
						if (isFlowerEnabled)
							is = new ItemStack(materials.get(random.nextInt(materials.size())), 1, (short) 0, (byte) random.nextInt(5));
						else
							is = new ItemStack(materials.get(random.nextInt(materials.size())), 1, (short) 0, (byte) random.nextInt(15));
					} else
						is = new ItemStack(materials.get(random.nextInt(materials.size())), 1);

					Item i = loc.getWorld().dropItemNaturally(loc, is);
					// The maximum pickup delay keeps drops from being collected, so stop can
					// remove every one of them.
					i.setPickupDelay(Integer.MAX_VALUE);

					int rt = 1 + random.nextInt(7);
					// The vertical speed is at least 0.5 because the absolute value is added, so
					// items always start upward.
					Vector velocity = new Vector(Utils.get(rt), 0.5 + Math.abs(Utils.get(rt)), Utils.get(rt));
					i.setVelocity(velocity);

					items.add(i);
					loc.getWorld().playSound(loc, Sound.CHICKEN_EGG_POP, 1, 1);
				} else
					stop();
				
				remaining -= 2l;
				
			}
		}.runTaskTimer(Main.getInstance(), 0, 2l);
		
		Bukkit.getPluginManager().registerEvents(this, Main.getInstance());
	}
	
	public void stop() {
		for (Item item : items)
			item.remove();
		Main.getInstance().allFountain.remove(player);
		HandlerList.unregisterAll(this);
		task.cancel();
	}
	
}
