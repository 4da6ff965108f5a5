/*
 * Runs a 300-tick dance of fifteen mobs around one player. The constructor spawns the mobs in a
 * ring, registers the instance for events and schedules a per-tick task. That task spins the mobs
 * around the starting point and plays drum sounds, with rare primed TNT and rare item bursts. The
 * handlers stop the tracked mobs from taking damage, burning, targeting or exploding, and turn
 * tracked TNT explosions into item showers. stop kills the mobs, removes TNT and items, drops the
 * allMobDance entry and unregisters; it runs when time ends, the owner goes offline or the owner
 * dies.
 */
package be.galribex.pparticles.gadgets;

import be.galribex.pparticles.Main;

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
import org.bukkit.event.inventory.InventoryPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

public class MobDance implements Listener {

  private final Random random = new Random();
  private BukkitTask task;
  /**
   * These lists are the only record the handlers use to tell this gadget's entities from any
   * others.
   */
  public final List<Entity> mobs = new ArrayList<Entity>();
  public final List<Entity> tnts = new ArrayList<Entity>();
  public final List<Item> items = new ArrayList<Item>();

  private Location loc;
  private Player player;

  public static void launch(Player p) {
    if(Main.ins.mustWait(p)) {
      p.closeInventory();
      return;
    }
    MobDance se = new MobDance(p);
    Main.ins.allMobDance.put(p, se);
    p.sendMessage(Main.ins.texts.gadgetMessage.replaceAll("%gadget", Main.ins.texts.getColoredString("mobs-dance.active")));
  }

  public MobDance(Player player) {
    loc = player.getLocation();
    this.player = player;
    // 360 / 15 is integer division, giving 24 degrees, about 0.419 radians, between neighbours on
    // a ring of radius 3.
    double a = 360 / 15 * Math.PI / 180;
    double r = 3;
    double at = 0;
    for(int i = 0; i < 15; i++) {
      EntityType[] mobTypes = {EntityType.CREEPER, EntityType.SKELETON, EntityType.ZOMBIE, EntityType.PIG_ZOMBIE, EntityType.VILLAGER};
      // nextInt(4) yields 0 to 3, so the type comes from the first four array entries.
      int index = random.nextInt(4);
      EntityType mobType = mobTypes[index];
      double x = Math.cos(at) * r;
      double z = Math.sin(at) * r;
      at += a;
      Entity mob = player.getWorld().spawnEntity(player.getLocation().clone().add(x, 0.5, z), mobType);
      ((Damageable) mob).setHealth(20);
      // rnd is 0–2, so about one creeper in three is powered.
      int rnd = random.nextInt(3);
      if(mob.getType() == EntityType.CREEPER && rnd == 1) ((Creeper) mob).setPowered(true);
      mobs.add(mob);
    }
    task = new BukkitRunnable() {
      // The counter drops by 1 on a 1-tick timer: 300 dancing runs, then stop on the run that sees
      // 0.
      private long remaining = 5 * 60;
      public double t = 0;
      public double r = 3.5;
      @Override
      public void run() {
        if(remaining > 0 && player.isOnline()) {
          // Spacing is recomputed from the current list size each run, so a mob removed by
          // onEntityDeath closes its gap. The code expects mobs to be non-empty, because
          // Random.nextInt rejects a bound of 0.
          double a = 360.0 / mobs.size() * Math.PI / 180;
          double at = t;
          // t advances 0.3 radians per tick and rotates the whole ring. The ring has radius 3.5
          // and is centred on loc, the player's position at construction rather than the current
          // one.
          t += 0.3;
          for(Entity entity : mobs) {
            double x = Math.cos(at) * r;
            double z = Math.sin(at) * r;
            entity.teleport(loc.clone().add(x, 0, z));
            at += a;
          }
          Entity mob = mobs.get(random.nextInt(mobs.size()));
          mob.getLocation().getWorld().playSound(mob.getLocation(), Sound.BLOCK_NOTE_BASEDRUM, 1, 1);
          // nextInt(65) == 1 gives a 1-in-65 chance per tick for TNT, and a separate 1-in-65
          // chance for the item burst below.
          if(random.nextInt(65) == 1) {
            // The bound size - 1 picks among all mobs except the last.
            TNTPrimed tnt = (TNTPrimed) loc.getWorld().spawnEntity(mobs.get(random.nextInt(mobs.size() - 1)).getLocation(), EntityType.PRIMED_TNT);
            tnt.setVelocity(Main.ins.utils.getVector(true));
            tnts.add(tnt);
          }
          if(random.nextInt(65) == 1) {
            int rnd = random.nextInt(200);
            // rnd is 0–199 and values under 100 become 200, so a burst has 100–200 items; e.g. 42
            // becomes 200 and 150 stays 150.
            if(rnd < 100) rnd = 200;
            for(int i = 0; i < rnd; i++) {
              ItemStack is = null;
              int r = random.nextInt(7);
              // r is 0–6; both 0 and 6 fall to the default, so that case is twice as likely as
              // each numbered one.
              switch(r) {
                case 1:
                  is = new ItemStack(Material.INK_SACK, 1, (short) 0, (byte) 15);
                  break;
                case 2:
                  is = new ItemStack(Material.INK_SACK, 1, (short) 0, (byte) 1);
                  break;
                case 3:
                  is = new ItemStack(Material.MONSTER_EGG, 1, (short) 0, (byte) (50 + random.nextInt(15)));
                  break;
                case 4:
                  is = new ItemStack(397, 1, (short) 0, (byte) random.nextInt(5));
                  break;
                case 5:
                  is = new ItemStack(289, 1);
                  break;
                default:
                  is = new ItemStack(Material.BONE, 1);
                  break;
              }
              Item item = loc.getWorld().dropItemNaturally(loc, is);
              item.setPickupDelay(Integer.MAX_VALUE);
              int rt = 1 + random.nextInt(15);
              Vector velocity = new Vector(Main.ins.utils.get(rt), 0.5 + Math.abs(Main.ins.utils.get(rt)), Main.ins.utils.get(rt));
              item.setVelocity(velocity);
              items.add(item);
            }
          }
        }
        else {
          stop();
        }
        remaining -= 1;
      }
    }.runTaskTimer(Main.ins, 0L, 1L);
    Bukkit.getPluginManager().registerEvents(this, Main.ins);
  }
  
  /**
   * Mobs are killed while the listener is still registered, and over a copy of the list, so the
   * death handler can clear their drops and remove them without a ConcurrentModificationException.
   */
  public void stop() {
    // killing a mob fires the death handler, which removes it from the list
    for(Entity entity : new ArrayList<Entity>(mobs)) {
      ((Damageable) entity).setHealth(0);
    }
    for(Entity tnt : tnts) {
      tnt.remove();
    }
    for(Item item : items) {
      item.remove();
    }
    Main.ins.allMobDance.remove(player);
    HandlerList.unregisterAll(this);
    task.cancel();
  }
  
  @EventHandler
  public void onDamageByEntity(EntityDamageByEntityEvent event) {
    // Only damage dealt by this gadget's own TNT is cancelled.
    if(event.getDamager().getType() == EntityType.PRIMED_TNT) {
      TNTPrimed tnt = (TNTPrimed) event.getDamager();
      if(tnts.contains(tnt)) {
        event.setCancelled(true);
      }
    }
  }

  @EventHandler
  public void onEntityCombust(EntityCombustEvent event) {
    Entity entity = event.getEntity();
    if(mobs.contains(entity)) {
      event.setCancelled(true);
      event.setDuration(0);
    }
  }

  @EventHandler
  public void onEntityDamage(EntityDamageEvent event) {
    Entity entity = event.getEntity();
    // All damage to tracked mobs is cancelled, which is why stop kills them with setHealth(0)
    // rather than with damage.
    if(mobs.contains(entity)) {
      event.setCancelled(true);
    }
  }

  @EventHandler
  public void onEntityExplode(EntityExplodeEvent event) {
    Entity entity = event.getEntity();
    // This stops tracked creepers from blowing up; the check below handles tracked TNT separately.
    if(mobs.contains(entity)) {
      event.setCancelled(true);
    }
    if(event.getEntityType() == EntityType.PRIMED_TNT) {
      TNTPrimed tnt = (TNTPrimed) event.getEntity();
      if(tnts.contains(tnt)) {
        event.setCancelled(true);
        tnt.getWorld().playSound(tnt.getLocation(), Sound.ENTITY_GENERIC_EXPLODE, 1, 1);
        // r is 0–499 and values under 100 become 300, so a shower has 100–499 items; e.g. 57 gives
        // 300.
        int r = random.nextInt(500);
        if(r < 100) r = 300;
        for(int i = 0; i < r; i++) {
          int rnd = random.nextInt(3);
          ItemStack is = null;
          if(rnd == 1) is = new ItemStack(351, 1, (short) 0, (byte) 15);
          else is = new ItemStack(351, 1, (short) 0, (byte) 1);
          Item item = event.getEntity().getWorld().dropItemNaturally(event.getEntity().getLocation(), is);
          item.setPickupDelay(Integer.MAX_VALUE);
          item.setVelocity(new Vector(Main.ins.utils.get(5), Math.abs(Main.ins.utils.get(10) / 10.0) + 0.5, Main.ins.utils.get(5)));
          items.add(item);
        }
        // The TNT leaves tnts once its burst is done, so stop won't remove it again.
        tnts.remove(tnt);
      }
    }
  }

  @EventHandler
  public void onEntityTarget(EntityTargetEvent event) {
    Entity entity = event.getEntity();
    if(mobs.contains(entity)) {
      event.setCancelled(true);
    }
  }

  @EventHandler
  public void onEntityDeath(EntityDeathEvent event) {
    Entity entity = event.getEntity();
    if(mobs.contains(entity)) {
      // Clearing the drops means killed dancers leave no loot, and removing them from mobs narrows
      // the ring spacing in the task.
      event.getDrops().clear();
      mobs.remove(entity);
    }
    if(entity instanceof Player) {
      // This is a reference comparison with the owner; the owner's death ends the gadget early.
      if(entity == player) {
        stop();
      }
    }
  }

  @EventHandler
  public void onHopperHop(InventoryPickupItemEvent event) { 
    if(items.contains(event.getItem())) {
      event.setCancelled(true);
    }
  }
}
