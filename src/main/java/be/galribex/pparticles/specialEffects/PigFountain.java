/*
 * Runs a pig fountain gadget: every 20 ticks for 300 ticks it launches a pig with a random
 * velocity. When a launched pig is damaged, it is replaced by primed TNT. When that TNT would
 * explode, the blast is cancelled and a sound and a burst of items are produced instead. Pigs, TNT
 * and items are tracked in public lists, and the event handlers act only on entries in those
 * lists. stop removes everything and unregisters the listener. The spawn point either follows the
 * player or stays where the gadget was launched, as read once from the player's "<uuid>.static-se"
 * key in database.yml.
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
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Pig;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

public class PigFountain implements Listener {
	
	private File databaseFile = new File(Main.getInstance().getDataFolder(), "database.yml");
	private FileConfiguration database = YamlConfiguration.loadConfiguration(databaseFile);
	
	private final Random random = new Random();
	public BukkitTask task;
	public final List<Pig> pigs = new ArrayList<Pig>();
	public final List<TNTPrimed> tnts = new ArrayList<TNTPrimed>();
	public final List<Item> items = new ArrayList<Item>();
	/**
	 * When true, pigs spawn at locStatic, the player's position at construction. Otherwise they
	 * spawn 1.5 blocks above the player's current position.
	 */
	private Boolean isStatic = false;
	private Location locStatic;
	private Location location;
	public Player player;
	
	/**
	 * On cooldown the player's inventory is just closed. Otherwise the fountain is stored under
	 * the player so it can be stopped later.
	 */
	public static void launch(Player p) {
		if (Main.getInstance().doCooldown(p)) {
			p.closeInventory();
		} else {
			PigFountain se = new PigFountain(p);
			Main.getInstance().allPigFountain.put(p, se);
			p.sendMessage(Main.getInstance().gadgetMessage.replaceAll("%gadget", Main.getInstance().getColoredString("pig-fountain.active")));
		}
	}
	
	public PigFountain(final Player player) {
		this.locStatic = player.getLocation();
		this.isStatic = database.getBoolean(player.getUniqueId() + ".static-se");
		this.player = player;
		
		task = new BukkitRunnable() {
			// Falls by 20 per run from 300, so 15 pigs are launched over about 300 ticks before
			// stop runs.
			private long remaining = 300l;
			
			public void run() {
				if (remaining > 0 && player.isOnline()) {
					
					if (isStatic)
						location = locStatic;
					else {
						location = player.getLocation();
						// player.getLocation returns a location that is then shifted here, so the
						// 1.5 offset is applied fresh on each run.
						location.add(0, 1.5, 0);
					}
					
					Pig pig = (Pig) player.getWorld().spawnEntity(location, EntityType.PIG);
					pig.setVelocity(Utils.getVector(false));
					
					pig.getWorld().playSound(location, Sound.PIG_IDLE, 1, 1);
					
					pigs.add(pig);
				} else
					stop();
				
				remaining -= 20l;
			}
		}.runTaskTimer(Main.getInstance(), 0, 20l);
		
		Bukkit.getPluginManager().registerEvents(this, Main.getInstance());
	}

	/**
	 * With ignoreCancelled, damage that something else already cancelled is skipped. Any remaining
	 * damage from this gadget's TNT is cancelled.
	 */
	@EventHandler(ignoreCancelled = true)
	public void onDamageByTNT(EntityDamageByEntityEvent event) {
		if(event.getDamager().getType() == EntityType.PRIMED_TNT) {
			final TNTPrimed tnt = (TNTPrimed) event.getDamager();
			
			if(tnts.contains(tnt))
				event.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onTNTExplode(EntityExplodeEvent event) {
		if(event.getEntityType() == EntityType.PRIMED_TNT) {
			final TNTPrimed tnt = (TNTPrimed) event.getEntity();
			
			if(tnts.contains(tnt)) {
				event.setCancelled(true);
				tnt.getWorld().playSound(tnt.getLocation(), Sound.EXPLODE, 1, 1);

				// Rolls under 100 become 150, so a burst holds 100 to 299 items, or 150. Roughly
				// one item in three uses data 15, the rest use data 1.
				int r = random.nextInt(300);
				if(r < 100)
					r = 150;
				
				for(int i = 0; i < r; i++) {
					int rnd = random.nextInt(3);
					ItemStack is = null;
					if(rnd == 1)
						is = new ItemStack(351, 1, (short) 0, (byte) 15);
					else
						is = new ItemStack(351, 1, (short) 0, (byte) 1);

					Item item = event.getEntity().getWorld().dropItemNaturally(event.getEntity().getLocation(), is);
					// The maximum pickup delay keeps the drops from being collected, so stop can
					// remove them.
					item.setPickupDelay(Integer.MAX_VALUE);
					item.setVelocity(new Vector(Utils.get(5), Math.abs(Utils.get(10) / 10.0) + 0.5, Utils.get(5)));
					items.add(item);
				}
				
				// The TNT is untracked once its burst has fired.
				tnts.remove(tnt);
			}
		}
	}
	
	@EventHandler
	public void onPigDeath(EntityDeathEvent event) {
		Entity entity = event.getEntity();
		// Clearing the drops and removing the body keep a killed pig from leaving loot.
		if(pigs.contains(entity)) {
			event.getDrops().clear();
			entity.remove();
			pigs.remove(entity);
		}
	}
	
	@EventHandler
	public void onEntityDamage(EntityDamageEvent event) {
		Entity entity = event.getEntity();
		// Any damage to a launched pig swaps it for primed TNT at the same spot. That TNT is
		// tracked so its blast turns into an item burst.
		if(pigs.contains(entity)) {
			TNTPrimed tnt = (TNTPrimed) entity.getWorld().spawnEntity(entity.getLocation(), EntityType.PRIMED_TNT);
			tnts.add(tnt);
			entity.remove();
		}
	}
	
	/**
	 * Cleanup removes every tracked pig, TNT and item, then unregisters the listener before
	 * cancelling the task. It is called from the task itself once time runs out or the player goes
	 * offline.
	 */
	public void stop() {
		for(Pig pig : pigs)
			pig.remove();
		for(TNTPrimed tnt : tnts)
			tnt.remove();
		for(Item item : items)
			item.remove();
		Main.getInstance().allPigFountain.remove(player);
		HandlerList.unregisterAll(this);
		task.cancel();
	}
	
	
}
