/*
 * Runs a dance gadget: 15 random hostile mobs are spawned in a ring around the player and are then
 * spun around the launch point every tick for 300 ticks. While the task runs, it plays a drum
 * sound and, by chance, spawns primed TNT or a burst of mixed items. The event handlers keep the
 * dancers from burning, taking damage, targeting or exploding. They also turn the gadget's own TNT
 * into a harmless item burst. Every spawned mob, TNT and item is tracked in the public lists so
 * stop can clean them all up. The dance also ends if the owning player dies.
 */
package be.galribex.pparticles.specialEffects;

import be.galribex.pparticles.Main;
import be.galribex.pparticles.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

public class MobDance implements Listener {
	
	private final Random random = new Random();
	private BukkitTask task;
	
	/**
	 * Shared between the task and the event handlers; a handler acts only on entities found in
	 * these lists, so the gadget's rules never touch other mobs or TNT.
	 */
	public final List<Entity> mobs = new ArrayList<Entity>(), tnts = new ArrayList<Entity>();
	public final List<Item> items = new ArrayList<Item>();
	
	/**
	 * Fixed at construction, so the ring keeps spinning around the launch point even if the player
	 * walks away.
	 */
	private Location loc;
	private Player player;

	public static void launch(Player p) {
		if (Main.getInstance().doCooldown(p)) {
			p.closeInventory();
		} else {
			MobDance se = new MobDance(p);
			Main.getInstance().allMobDance.put(p, se);
			p.sendMessage(Main.getInstance().gadgetMessage.replaceAll("%gadget", Main.getInstance().getColoredString("mob-dance.active")));
		}
	}
	
	public MobDance(final Player player) {
		this.loc = player.getLocation();
		this.player = player;
		
		/* Spawn mobs in a circle around the player */
		double a = Math.PI / 7.5, r = 3.0, at = 0; 
		for(int i = 0; i < 15; i++) {
			final EntityType[] mobTypes = new EntityType[] { EntityType.CREEPER, EntityType.SKELETON, EntityType.ZOMBIE, EntityType.PIG_ZOMBIE, EntityType.VILLAGER };
			final int index = random.nextInt(4);
			final EntityType mobType = mobTypes[index];
			
			final double x = Math.cos(at) * r;
			final double z = Math.sin(at) * r;
			at += a;

			// Each mob is placed 0.5 above the ring point.
			final Entity mob = player.getWorld().spawnEntity(player.getLocation().clone().add(x, 0.5, z), mobType);
			((Damageable) mob).setHealth(20);
			
			// A creeper is made powered when this roll is 1, about one time in three.
			int rnd = random.nextInt(3);
			if(mob.getType() == EntityType.CREEPER && rnd == 1)
				((Creeper) mob).setPowered(true);
			mobs.add(mob);
		}
		
		task = new BukkitRunnable() {
			// Falls by 1 per tick from 300, so the dance lasts about 300 ticks.
			private long remaining = 300l;
			public double t = 0, r = 3.5;

			public void run() {
				if (remaining > 0 && player.isOnline()) {
					// The spacing is recomputed from the current list size each tick, so the ring
					// closes up evenly when dancers die; with 15 mobs it is 24 degrees.
					final double a = (360.0 / mobs.size()) * Math.PI / 180;
					double at = t;
					// The start angle advances 0.3 radians per tick, which spins the ring of
					// radius 3.5.
					t += 0.3;

					for(Entity entity : mobs) {
						final double x = Math.cos(at) * r;
						final double z = Math.sin(at) * r;
						entity.teleport(loc.clone().add(x, 0, z));
						at += a;
					}

					final Entity mob = mobs.get(random.nextInt(mobs.size()));
					mob.getLocation().getWorld().playSound(mob.getLocation(), Sound.NOTE_BASS_DRUM, 1, 1);

					/* Spawn TNT */
					if(random.nextInt(65) == 1) {						
						TNTPrimed tnt = (TNTPrimed) loc.getWorld().spawnEntity(mobs.get(random.nextInt(mobs.size() - 1)).getLocation(), EntityType.PRIMED_TNT);
						tnt.setVelocity(Utils.getVector(true));
						
						tnts.add(tnt);
					}
					
					/* Spawn items */
					if(random.nextInt(65) == 1) {
						// Values under 100 become 200, so a burst holds 100 to 199 items, or 200.
						int rnd = random.nextInt(200);
						if(rnd < 100)
							rnd = 200;
						
						for(int i = 0; i < rnd; i++) {
							ItemStack is = null;
							
							switch(random.nextInt(7)) {
							default: is = new ItemStack(Material.BONE, 1); break;
							case 5: is = new ItemStack(289, 1); break;
							case 4: is = new ItemStack(397, 1, (short) 0, (byte) random.nextInt(5)); break;
							case 3: is = new ItemStack(Material.MONSTER_EGG, 1, (short) 0, (byte) (50 + random.nextInt(15))); break;
							case 2: is = new ItemStack(Material.INK_SACK, 1, (short) 0, (byte) 1); break;
							case 1: is = new ItemStack(Material.INK_SACK, 1, (short) 0, (byte) 15); break;
							}

							
							Item item = loc.getWorld().dropItemNaturally(loc, is);
							// A maximum pickup delay keeps players from taking the drops, so stop
							// can remove them.
							item.setPickupDelay(Integer.MAX_VALUE);
							
							int rt = 1 + random.nextInt(15);
							Vector velocity = new Vector(Utils.get(rt), 0.5 + Math.abs(Utils.get(rt)), Utils.get(rt));
							item.setVelocity(velocity);
							
							items.add(item);
						}
					}
					
				} else
					stop();
				
				remaining -= 1l;
			}
		}.runTaskTimer(Main.getInstance(), 0, 1l);
		
		Bukkit.getPluginManager().registerEvents(this, Main.getInstance());
	}
	
	/**
	 * Dancers are killed by setting their health to 0, while the TNT and items are removed
	 * outright. The listener is unregistered and the task is cancelled last.
	 */
	public void stop() {
		for(Entity entity : mobs)
			((Damageable) entity).setHealth(0);
		for(Entity tnt : tnts)
			tnt.remove();
		for(Item item : items)
			item.remove();
		Main.getInstance().allMobDance.remove(player);
		HandlerList.unregisterAll(this);
		task.cancel();
	}
	
	
	@EventHandler
	public void onDamageByEntity(EntityDamageByEntityEvent event) {
		// Damage dealt by this gadget's own TNT is cancelled, so its blasts hurt nothing.
		if(event.getDamager().getType() == EntityType.PRIMED_TNT) {
			final TNTPrimed tnt = (TNTPrimed) event.getDamager();
			
			if(tnts.contains(tnt))
				event.setCancelled(true);
		}
	}

	@EventHandler
	public void onEntityCombust(EntityCombustEvent event) {
		final Entity entity = event.getEntity();
		if(mobs.contains(entity)) {
			event.setCancelled(true);
			// The duration is also set to 0, so a dancer standing in daylight never keeps burning.
			event.setDuration(0);
		}
	}
	
	@EventHandler
	public void onEntityDamage(EntityDamageEvent event) {
		final Entity entity = event.getEntity();
		if(mobs.contains(entity))
			event.setCancelled(true);
	}
	
	@EventHandler
	public void onEntityExplode(EntityExplodeEvent event) {
		final Entity entity = event.getEntity();
		// Stops powered or normal creepers in the dance from blowing up.
		if(mobs.contains(entity))
			event.setCancelled(true);
		
		if(event.getEntityType() == EntityType.PRIMED_TNT) {
			final TNTPrimed tnt = (TNTPrimed) event.getEntity();
			
			// The blast is cancelled and replaced by a sound and an item burst at the TNT. The
			// count comes from a roll under 500, and rolls under 100 become 300. Roughly one item
			// in three uses data 15, the rest use data 1.
			if(tnts.contains(tnt)) {
				event.setCancelled(true);
				tnt.getWorld().playSound(tnt.getLocation(), Sound.EXPLODE, 1, 1);

				int r = random.nextInt(500);
				if(r < 100)
					r = 300;
				
				for(int i = 0; i < r; i++) {
					int rnd = random.nextInt(3);
					ItemStack is = null;
					if(rnd == 1)
						is = new ItemStack(351, 1, (short) 0, (byte) 15);
					else
						is = new ItemStack(351, 1, (short) 0, (byte) 1);

					Item item = event.getEntity().getWorld().dropItemNaturally(event.getEntity().getLocation(), is);
					item.setPickupDelay(Integer.MAX_VALUE);
					item.setVelocity(new Vector(Utils.get(5), Math.abs(Utils.get(10) / 10.0) + 0.5, Utils.get(5)));
					items.add(item);
				}
				
				// The spent TNT is dropped from tracking, so stop won't try to remove it.
				tnts.remove(tnt);
			}
		}
	}

	@EventHandler
	public void onEntityTarget(EntityTargetEvent event) {
		final Entity entity = event.getEntity();
		if(mobs.contains(entity))
			event.setCancelled(true);
	}

	@EventHandler
	public void onEntityDeath(EntityDeathEvent event) {
		Entity entity = event.getEntity();
		if(mobs.contains(entity)) {
			// Clearing the drops keeps dead dancers from leaving loot, and removing them from mobs
			// shrinks the ring.
			event.getDrops().clear();
			mobs.remove(entity);
		}
		
		if(entity instanceof Player) {
			Player p = (Player) entity;
			// If the owning player dies, the whole dance is cleaned up.
			if(p == player)
				stop();
		}
	}
	
	
}
