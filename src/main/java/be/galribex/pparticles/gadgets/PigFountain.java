/*
 * Runs a pig fountain for one player. Every 20 ticks it spawns a pig above the player, or at a
 * fixed point, and launches it with a velocity from Main.ins.utils.getVector(false). Any damage to
 * a tracked pig replaces it with primed TNT. When that TNT explodes, the explosion is cancelled
 * and replaced by a sound and a burst of items that cannot be picked up. The pigs, tnts and items
 * lists link the task to the handlers; stop removes everything in them, drops the allPigFountain
 * entry and unregisters.
 */
package be.galribex.pparticles.gadgets;

import be.galribex.pparticles.Main;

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
import org.bukkit.event.inventory.InventoryPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

public class PigFountain implements Listener {

  /**
   * database.yml is read once per instance, at construction.
   */
  private File databaseFile = new File(Main.ins.getDataFolder(), "database.yml");
  private FileConfiguration database = YamlConfiguration.loadConfiguration(databaseFile);

  private final Random random = new Random();
  public BukkitTask task;
  public final List<Pig> pigs = new ArrayList<Pig>();
  public final List<TNTPrimed> tnts = new ArrayList<TNTPrimed>();
  public final List<Item> items = new ArrayList<Item>();

  private Boolean isStatic = false;
  private Location locStatic;

  private Location location;
  public Player player;

  public static void launch(Player p) {
    if(Main.ins.mustWait(p)) {
      p.closeInventory();
      return;
    }
    PigFountain se = new PigFountain(p);
    Main.ins.allPigFountain.put(p, se);
    p.sendMessage(Main.ins.texts.gadgetMessage.replaceAll("%gadget", Main.ins.texts.getColoredString("pig-fountain.active")));
  }

  public PigFountain(Player player) {
    locStatic = player.getLocation();
    // A missing "<uuid>.static-se" key reads as false, so by default the pigs follow the player;
    // locStatic is fixed at construction.
    isStatic = database.getBoolean(player.getUniqueId() + ".static-se");
    this.player = player;
    
    task = new BukkitRunnable() {
      // The counter drops by 20 on a 20-tick timer: 300, 280, ... 20 gives 15 pigs, then the run
      // that sees 0 calls stop.
      private long remaining = 5 * 60;
      
      @Override
      public void run() {
        if(remaining > 0 && player.isOnline()) {
          if(isStatic) {
            location = locStatic;
          }
          else {
            location = player.getLocation();
            // The moving spawn point is raised 1.5 blocks; the static point is used exactly as
            // captured.
            location.add(0.0, 1.5, 0.0);
          }
          Pig pig = (Pig) player.getWorld().spawnEntity(location, EntityType.PIG);
          pig.setVelocity(Main.ins.utils.getVector(false));
          pig.getWorld().playSound(location, Sound.ENTITY_PIG_AMBIENT, 1, 1);
          pigs.add(pig);
        }
        else {
          stop();
        }
        remaining -= 20;
      }
    }.runTaskTimer(Main.ins, 0L, 20L);
    Bukkit.getPluginManager().registerEvents(this, Main.ins);
  }
  
  /**
   * ignoreCancelled skips events already cancelled elsewhere; only damage from this gadget's own
   * TNT is cancelled.
   */
  @EventHandler(ignoreCancelled = true)
  public void onDamageByTNT(EntityDamageByEntityEvent event) {
    if(event.getDamager().getType() == EntityType.PRIMED_TNT) {
      TNTPrimed tnt = (TNTPrimed) event.getDamager();
      if(tnts.contains(tnt)) {
        event.setCancelled(true);
      }
    }
  }
  
  @EventHandler
  public void onTNTExplode(EntityExplodeEvent event) {
    if(event.getEntityType() == EntityType.PRIMED_TNT) {
      TNTPrimed tnt = (TNTPrimed) event.getEntity();
      if(tnts.contains(tnt)) {
        event.setCancelled(true);
        tnt.getWorld().playSound(tnt.getLocation(), Sound.ENTITY_GENERIC_EXPLODE, 1, 1);
        // r is 0–299 and values under 100 become 150, so a burst has 100–299 items; e.g. 30
        // becomes 150 and 220 stays 220.
        int r = random.nextInt(300);
        if(r < 100) r = 150;
        for(int i = 0; i < r; i++) {
          int rnd = random.nextInt(3);
          ItemStack is = null;
          if(rnd == 1) is = new ItemStack(351, 1, (short) 0, (byte) 15);
          else is = new ItemStack(351, 1, (short) 0, (byte) 1);
          Item item = event.getEntity().getWorld().dropItemNaturally(event.getEntity().getLocation(), is);
          item.setPickupDelay(Integer.MAX_VALUE);
          // The vertical speed is |get(10) / 10| + 0.5, so every item goes up at 0.5 or more.
          item.setVelocity(new Vector(Main.ins.utils.get(5), Math.abs(Main.ins.utils.get(10) / 10.0) + 0.5, Main.ins.utils.get(5)));
          items.add(item);
        }
        tnts.remove(tnt);
      }
    }
  }
  
  @EventHandler
  public void onPigDeath(EntityDeathEvent event) {
    Entity entity = event.getEntity();
    // The drops are cleared so killed pigs leave nothing, and both the entity and its list entry
    // are removed.
    if(pigs.contains(entity)) {
      event.getDrops().clear();
      entity.remove();
      pigs.remove(entity);
    }
  }
  
  @EventHandler
  public void onEntityDamage(EntityDamageEvent event) {
    Entity entity = event.getEntity();
    // The damage is not cancelled. The pig is swapped for tracked primed TNT at its spot and
    // removed, for example on fall damage after launch. The removed pig stays in pigs, and stop
    // calls remove on it again.
    if(pigs.contains(entity)) {
      TNTPrimed tnt = (TNTPrimed) entity.getWorld().spawnEntity(entity.getLocation(), EntityType.PRIMED_TNT);
      tnts.add(tnt);
      entity.remove();
    }
  }
  
  @EventHandler
  public void onHopperHop(InventoryPickupItemEvent event) { 
    if(items.contains(event.getItem())) {
      event.setCancelled(true);
    }
  }
  
  public void stop() {
    // Pending TNT is removed here, and the listener is unregistered right after, so it never
    // reaches onTNTExplode.
    for(Pig pig : pigs) {
      pig.remove();
    }
    for(TNTPrimed tnt : tnts) {
      tnt.remove();
    }
    for(Item item : items) {
      item.remove();
    }
    Main.ins.allPigFountain.remove(player);
    HandlerList.unregisterAll(this);
    task.cancel();
  }
}
