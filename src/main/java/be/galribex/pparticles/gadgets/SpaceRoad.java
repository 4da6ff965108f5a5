/*
 * Raises an iron-and-fence tower one block per tick from where the player stood, then ends with an
 * explosion sound and a spray of dropped items. The constructor first requires the 3x3 columns
 * above the player to be air. If they are not, it drops the cooldown, may refund credits and stops
 * without building. Otherwise a one-tick timer calls runAnimation, which clears the previous tower
 * and builds the next one a block higher using the shared offset y. stop only clears
 * canRunAnimation, the map entry and the listener; the timer reads that flag to finish.
 */
package be.galribex.pparticles.gadgets;

import be.galribex.pparticles.Main;
import be.galribex.pparticles.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class SpaceRoad implements Listener {

	private Random random = new Random();
	private Boolean canRunAnimation = true;
	private Player pl;
	private Location loc;
	/**
	 * Height of the tower's base above loc; runAnimation increments it after each build.
	 */
	private Integer y;
	/**
	 * Damage to the player is cancelled only while this stays true, which covers roughly the first
	 * 21 ticks.
	 */
	private Boolean cancelDamages = true;
	ArrayList<Item> items = new ArrayList<>();

	public static void launch(Player p, Boolean roll) {
		if (Main.getInstance().mustWait(p)) {
			p.closeInventory();
			return;
		}
		SpaceRoad se = new SpaceRoad(p, roll);

		// A refused start has stopped already, so it is not registered.
		if (se.canRunAnimation)
			Main.getInstance().allSpaceRoad.put(p, se);
	}

	public SpaceRoad(Player player, Boolean roll) {
		this.pl = player;
		this.loc = player.getLocation();
		if (!canRunAnimation(player)) {

			player.sendMessage(Main.getInstance().error_air);
			Main.getInstance().allCooldowns.remove(player);
			canRunAnimation = false;
			// The refund applies only to a roll start with economy enabled: it adds
			// random-se.price to the player's credits in database.yml.
			if (roll && Main.getInstance().getConfig().getBoolean("enable-economy")) {
				player.sendMessage(Main.getInstance().getColoredString("msg-refunded"));
				File databaseFile = new File(Main.getInstance().getDataFolder(), "database.yml");
				FileConfiguration database = YamlConfiguration.loadConfiguration(databaseFile);
				database.set(player.getUniqueId() + ".credits", database.getInt(player.getUniqueId() + ".credits") + Main.getInstance().getConfig().getInt("random-se.price"));
				try {
					database.save(databaseFile);
				} catch (IOException e) {
				}
			}
			this.stop();
			// Nothing was built, so no timer runs to clear it.
			return;
		} else {
			this.y = 0;
			player.sendMessage(Main.getInstance().gadgetMessage.replaceAll("%gadget", Main.getInstance().getColoredString("space-road.active")));
		}
		new BukkitRunnable() {

			// Drops by 2 per one-tick run, so the 150 building runs, at 300 down to 2, last about
			// 150 ticks before the final run.
			private long remaining = 300L;

			@Override
			public void run() {

				// cancel() does not leave run(), so this run still reaches the else branch and
				// plays the ending too.
				if (!canRunAnimation) {
					stop();
					cancel();
				}

				if (remaining > 0 && player.isOnline() && canRunAnimation) {

					runAnimation(false);

					// First true at remaining 258, the 22nd run, after 21 runs with damage
					// cancelled.
					if (cancelDamages && remaining < 260) {
						cancelDamages = false;
					}

				} else {

					runAnimation(true);
					stop();
					cancel();
				}

				remaining = remaining - 2;
			}
		}.runTaskTimer(Main.getInstance(), 0L, 1L);
		Bukkit.getPluginManager().registerEvents(this, Main.getInstance());

	}

	@EventHandler
	public void onEntityDamage(EntityDamageEvent event) {
		if (!(event.getEntity() instanceof Player)) {
			return;
		}
		Player player = (Player) event.getEntity();
		if (this.cancelDamages && player.equals(pl)) {
			event.setDamage(0.0D);
			event.setCancelled(true);
		}
	}

	@SuppressWarnings("deprecation")
	public void runAnimation(Boolean end) {
		Location loc1 = add(this.loc, 0.0D, this.y, 0.0D);
		for (int z = -1; z <= 1; z++) {
			for (int x = -1; x <= 1; x++) {
				int compteur = 0;
				// The loop variable only bounds the scan; compteur is the offset from the start
				// height up to height 254. Every fence or iron block in the 3x3 columns is
				// removed, which takes out last tick's tower.
				for (int y = this.loc.getBlockY(); y < 255; y++) {
					if ((add(this.loc, x, compteur, z).getBlock().getType() == Material.FENCE)
							|| (add(this.loc, x, compteur, z).getBlock().getType() == Material.IRON_BLOCK)) {
						add(this.loc, x, compteur, z).getBlock().setType(Material.AIR);
					}
					compteur++;
				}
			}
		}
		int compteur = 0;
		for (int y = this.loc.getBlockY(); y < 255; y++) {
			if ((add(this.loc, 0.0D, compteur, 0.0D).getBlock().getType() == Material.FENCE)
					|| (add(this.loc, 0.0D, compteur, 0.0D).getBlock().getType() == Material.IRON_BLOCK)) {
				add(this.loc, 0.0D, compteur, 0.0D).getBlock().setType(Material.AIR);
			}
			compteur++;
		}

		if (end) {
			loc1.getWorld().playSound(loc1, Sound.ENTITY_GENERIC_EXPLODE, 1.0F, 1.0F);
			// nextInt(300) gives 0 to 299, and anything under 100 becomes 150, so 100 to 299 items
			// fall.
			int r = this.random.nextInt(300);
			if (r < 100) {
				r = 150;
			}
			for (int i = 0; i < r; i++) {
				ItemStack is = new ItemStack(289);
				Item item = (Item) loc1.getWorld().dropItemNaturally(loc1, is);
				// The maximum pickup delay keeps players from collecting these; the task below
				// removes them after 500 ticks.
				item.setPickupDelay(2147483647);
				item.setVelocity(new Vector(Utils.get(5), Math.abs(Utils.get(10) / 10.0D) + 0.5D, Utils.get(5)));
				this.items.add(item);
			}
			new BukkitRunnable() {
				public void run() {
					for (Item item : items) {
						item.remove();
					}
				}
			}.runTaskLater(Main.getInstance(), 500L);
			return;
		}
		if ((add(loc1, 0.0D, 1.0D, 0.0D) == null) || (add(loc1, 0.0D, 2.0D, 0.0D) == null) || (add(loc1, 0.0D, 3.0D, 0.0D) == null)
				|| (add(loc1, 0.0D, 4.0D, 0.0D) == null)) {
			this.stop();
		}

		if ((add(loc1, 0.0D, 1.0D, 0.0D).getBlockY() >= 255) || (add(loc1, 0.0D, 2.0D, 0.0D).getBlockY() >= 255) || (add(loc1, 0.0D, 3.0D, 0.0D).getBlockY() >= 255)
				|| (add(loc1, 0.0D, 4.0D, 0.0D).getBlockY() >= 255)) {
			this.stop();
		}

		// Trace with loc1 as (0,0,0): iron at (0,1..3,0), a fence cap at (0,4,0), and fences at x
		// ±1 and z ±1 on levels 0 and 1 around the core.
		add(loc1, 0.0D, 1.0D, 0.0D).getBlock().setType(Material.IRON_BLOCK);
		add(loc1, 0.0D, 2.0D, 0.0D).getBlock().setType(Material.IRON_BLOCK);
		add(loc1, 0.0D, 3.0D, 0.0D).getBlock().setType(Material.IRON_BLOCK);
		add(loc1, 0.0D, 4.0D, 0.0D).getBlock().setType(Material.FENCE);
		add(loc1, 1.0D, 0.0D, 0.0D).getBlock().setType(Material.FENCE);
		add(loc1, 1.0D, 1.0D, 0.0D).getBlock().setType(Material.FENCE);
		Location loc2 = add(loc1, 0.0D, 1.0D, 0.0D);
		Location loc3 = subtract(loc2, 1.0D, 0.0D, 0.0D);
		loc3.getBlock().setType(Material.FENCE);
		subtract(loc1, 1.0D, 0.0D, 0.0D).getBlock().setType(Material.FENCE);
		loc2 = subtract(loc1, 0.0D, 0.0D, 1.0D);
		loc3 = add(loc2, 0.0D, 1.0D, 0.0D);
		loc3.getBlock().setType(Material.FENCE);
		subtract(loc1, 0.0D, 0.0D, 1.0D).getBlock().setType(Material.FENCE);
		add(loc1, 0.0D, 1.0D, 1.0D).getBlock().setType(Material.FENCE);
		add(loc1, 0.0D, 0.0D, 1.0D).getBlock().setType(Material.FENCE);
		this.y += 1;
	}

	/**
	 * Works on a clone because Location.add changes the location in place, which would move loc.
	 */
	public Location add(Location location, double x, double y, double z) {
		return location.clone().add(x, y, z);
	}

	public Location subtract(Location location, double x, double y, double z) {
		return location.clone().subtract(x, y, z);
	}

	public boolean canRunAnimation(Player p) {
		Location loc = p.getLocation();
		int compteur = 0;
		for (int z = -1; z <= 1; z++) {
			compteur = 0;
			for (int y = p.getLocation().getBlockY(); y < 255; y++) {
				for (int x = -1; x <= 1; x++) {
					// Any non-air block from the feet up to height 254 in the 3x3 area refuses the
					// start; at height 64, for example, that is 191 layers of 9 blocks.
					if (!loc.clone().add(x, compteur, z).getBlock().getType().equals(Material.AIR)) {
						return false;
					}
				}
				compteur++;
			}
		}
		return true;
	}

	/**
	 * Does not cancel the timer; it only marks the run as over, and the timer then acts on that.
	 */
	public void stop() {
		this.canRunAnimation = false;
		Main.getInstance().allSpaceRoad.remove(this.pl);
		HandlerList.unregisterAll(this);
	}
}
