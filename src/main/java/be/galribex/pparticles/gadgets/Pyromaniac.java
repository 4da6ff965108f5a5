/*
 * Shows a fire trail along the owner's path, to players in the owner's world, for 300 ticks. The
 * constructor saves the owner's settings, takes the owner out of the particle collections, starts
 * a countdown task and registers for move and break events. Each move into a new block column
 * records that block and sends a fake fire block. stop restores every recorded block, unregisters
 * and reloads the saved settings.
 */
package be.galribex.pparticles.gadgets;

import be.galribex.pparticles.Main;
import be.galribex.pparticles.utils.ChangedBlock;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class Pyromaniac implements Listener {

  private HashMap<Block, ChangedBlock> changedBlocks = new HashMap<Block, ChangedBlock>();
  public BukkitTask task;

  private Player pl;

  public static void launch(Player p) {
    if(Main.ins.mustWait(p)) {
      p.closeInventory();
      return;
    }
    Pyromaniac se = new Pyromaniac(p);
    Main.ins.allPyromaniac.put(p, se);
    p.sendMessage(Main.ins.texts.gadgetMessage.replaceAll("%gadget", Main.ins.texts.getColoredString("pyromaniac.active")));
  }

  public Pyromaniac(Player player) {
    pl = player;
    // The settings are saved here so stop can reapply them with settings.load after the gadget
    // ends.
    Main.ins.settings.save(player);
    Main.ins.playersWhoHaveParticles.remove(player);
    Main.ins.allParticles.remove(player);
    task = new BukkitRunnable() {
      // The task runs every 2 ticks and subtracts 2, so stop is called after 150 runs; it does not
      // check whether the owner is online.
      private long remaining = 5 * 60;
      
      @Override
      public void run() {
        if(remaining <= 0) {
          stop();
        }
        remaining -= 2;
      }
    }.runTaskTimer(Main.ins, 0L, 2L);
    Bukkit.getPluginManager().registerEvents(this, Main.ins);
  }

  @EventHandler
  private void onPlayerMove(PlayerMoveEvent e) {
    Player p = e.getPlayer();
    if(pl != p) return;
    Block b = null;
    b = p.getLocation().getBlock();
    // Moves that stay in the same X/Z column, such as turning, jumping or falling, send nothing.
    if((e.getFrom().getBlockX() == e.getTo().getBlockX())
        && (e.getFrom().getBlockZ() == e.getTo().getBlockZ())) return;
    // A block that is already recorded keeps its first ChangedBlock, so revisiting it doesn't
    // replace that snapshot.
    if(!changedBlocks.containsKey(b)) changedBlocks.put(b, new ChangedBlock(b));
    // Inside this loop, the loop variable pl shadows the owner field.
    for(Player pl : Bukkit.getOnlinePlayers()) {
      // The fire is sent to clients in the owner's world only; the server block stays unchanged.
      if(pl.getWorld().equals(p.getWorld())) pl.sendBlockChange(p.getLocation(), Material.FIRE, (byte) 0);
    }
  }

  @EventHandler
  public void onPlayerBreakBlock(BlockBreakEvent e) {
    // Breaking any recorded block is cancelled until stop restores it.
    if(changedBlocks.containsKey(e.getBlock())) {
      e.setCancelled(true);
    }
  }
  
  public void stop() {
    if(!changedBlocks.isEmpty()) {
      Iterator<Map.Entry<Block, ChangedBlock>> i = changedBlocks.entrySet().iterator();
      while(i.hasNext()) {
        Map.Entry<Block, ChangedBlock> e = i.next();
        e.getValue().restore();
        // Removing through the iterator empties the map during iteration without a
        // ConcurrentModificationException.
        i.remove();
      }
    }
    HandlerList.unregisterAll(this);
    Main.ins.allPyromaniac.remove(pl);
    Main.ins.settings.load(pl);
    task.cancel();
  }
}
