/*
 * Runs a timed item fountain for one player. launch checks Main.ins.mustWait, builds the gadget
 * and stores it in allFountain. The constructor schedules a repeating task and registers the
 * instance as a listener. Every two ticks the task drops one random item from the given materials
 * at a fixed or moving point, throws it upward and deletes it 20 ticks later. stop clears the
 * tracked items, the map entry, the listener and the task; it runs when the countdown ends or the
 * owner goes offline.
 */
package be.galribex.pparticles.gadgets;

import be.galribex.pparticles.Main;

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
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

public class Fountain implements Listener {

  /**
   * Each instance reads database.yml once, at construction, so a running fountain does not see
   * later edits to the file.
   */
  private File databaseFile = new File(Main.ins.getDataFolder(), "database.yml");
  private FileConfiguration database = YamlConfiguration.loadConfiguration(databaseFile);
 
  private final Random random = new Random();
  public BukkitTask task;
  /**
   * Every dropped item is appended here and never pruned, so onHopperHop can recognise it and stop
   * can remove all of them, including ones already removed by their delayed task.
   */
  private List<Item> items = new ArrayList<Item>();

  private Boolean isStatic = false;
  private Location locStatic;

  private Location loc;
  private Player player;

  public static void launch(Player p, List<Material> materials, String name, Boolean isDataEnabled, Boolean isFlowerEnabled) {
    if(Main.ins.mustWait(p)) {
      p.closeInventory();
      return;
    }
    Fountain se = new Fountain(p, materials, isDataEnabled, isFlowerEnabled);
    Main.ins.allFountain.put(p, se);
    p.sendMessage(Main.ins.texts.gadgetMessage.replaceAll("%gadget", Main.ins.texts.getColoredString(name + ".active")));
  }

  public Fountain(Player player, List<Material> materials, Boolean isDataEnabled, Boolean isFlowerEnabled) {
    this.player = player;
    locStatic = player.getLocation();
    // A missing "<uuid>.static-se" key reads as false, so by default the fountain follows the
    // player; locStatic is fixed at construction.
    isStatic = database.getBoolean(player.getUniqueId() + ".static-se");
    
    task = new BukkitRunnable() {
      // The counter drops by 2 per run and runs are 2 ticks apart: 300, 298, ... 2 gives 150
      // drops, and the run that sees 0 calls stop.
      private long remaining = 5 * 60;
      
      @Override
      public void run() {
        if(remaining > 0 && player.isOnline()) {
          if(isStatic) {
            loc = locStatic;
          }
          else {
            loc = player.getLocation();
            loc.setY(loc.getY() + 1.5);
          }
          ItemStack is;
          // With data enabled, the random byte is 0–4 for flowers and 0–14 otherwise; without it,
          // the stack gets no data value.
          if(isDataEnabled) {
            if(isFlowerEnabled) is = new ItemStack(materials.get(random.nextInt(materials.size())), 1, (short) 0, (byte) random.nextInt(5));
            else is = new ItemStack(materials.get(random.nextInt(materials.size())), 1, (short) 0, (byte) random.nextInt(15));
          }
          else {
            is = new ItemStack(materials.get(random.nextInt(materials.size())), 1);
          }
          Item i = loc.getWorld().dropItemNaturally(loc, is);
          // An infinite pickup delay keeps players from collecting the item; hoppers are handled
          // by onHopperHop.
          i.setPickupDelay(Integer.MAX_VALUE);
          int rt = 1 + random.nextInt(7);
          // rt is 1–7. Adding Math.abs to 0.5 keeps the vertical speed at 0.5 or more, so every
          // item is thrown upward.
          Vector velocity = new Vector(Main.ins.utils.get(rt), 0.5 + Math.abs(Main.ins.utils.get(rt)), Main.ins.utils.get(rt));
          i.setVelocity(velocity);
          items.add(i);
          new BukkitRunnable() {
            @Override
            public void run() {
              i.remove();
            }
          }.runTaskLater(Main.ins, 20L);
          loc.getWorld().playSound(loc, Sound.ENTITY_CHICKEN_EGG, 1, 1);
        }
        else {
          // stop cancels the task, so the decrement below still runs once more but has no further
          // effect.
          stop();
        }
        remaining -= 2;
      }
    }.runTaskTimer(Main.ins, 0L, 2L);
    Bukkit.getPluginManager().registerEvents(this, Main.ins);
  }

  @EventHandler
  public void onHopperHop(InventoryPickupItemEvent event) { 
    if(items.contains(event.getItem())) {
      event.setCancelled(true);
    }
  }
  
  public void stop() {
    for(Item item : items) {
      item.remove();
    }
    Main.ins.allFountain.remove(player);
    HandlerList.unregisterAll(this);
    task.cancel();
  }
}
