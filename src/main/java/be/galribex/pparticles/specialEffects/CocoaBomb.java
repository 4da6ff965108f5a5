/*
 * Turns the air block at a player's feet into a flashing bomb that bursts into a shower of items.
 * launch gates on the cooldown. The constructor checks the block and starts a 5-tick timer that
 * alternates the block's data value. The timer's final run plays the explosion, scatters items,
 * schedules their removal and restores air, then stop unregisters the listener and cancels the
 * timer.
 */
package be.galribex.pparticles.specialEffects;

import be.galribex.pparticles.Main;
import be.galribex.pparticles.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

public class CocoaBomb implements Listener {
	
	private Random random = new Random();

	private BukkitTask task;

	private Block bomb = null;
	
	/**
	 * Holds the dropped items so the delayed task can remove them together 200 ticks after the
	 * burst.
	 */
	private List<Item> items = new ArrayList<Item>();

	public static void launch(Player player) {
		if (Main.getInstance().doCooldown(player)) {
			player.closeInventory();
			return;
		}
		CocoaBomb se = new CocoaBomb(player);
		// A refused bomb has no task: it is neither registered nor announced.
		if (se.task == null)
			return;
		Main.getInstance().allCocoaBomb.put(player, se);
		player.sendMessage(Main.getInstance().gadgetMessage.replaceAll("%gadget", Main.getInstance().getColoredString("cocoa-bomb.active")));
	}

	public CocoaBomb(final Player player) {
		bomb = player.getLocation().getBlock();
		// Only air may be replaced; otherwise the cooldown entry is removed and the constructor
		// returns before any timer or listener exists.
		if (!bomb.getType().equals(Material.AIR)) {
			player.sendMessage(Main.getInstance().error_air);
			Main.getInstance().allCooldowns.remove(player);
			cancelAll();
			return;
		}
		bomb.setTypeIdAndData(35, (byte) 12, false);
		bomb.getWorld().playSound(bomb.getLocation(), Sound.FUSE, 1, 1);
		task = new BukkitRunnable() {
			private long remaining = 60;
			private int type = 0;
			public void run() {
				// remaining starts at 60 and drops by 5 per run, so the runs at ticks 0 to 55
				// flash and the thirteenth run, at tick 60, explodes; a player going offline ends
				// it early.
				if (remaining <= 0 || !player.isOnline()) {
					bomb.getWorld().playSound(bomb.getLocation(), Sound.EXPLODE, 1, 1);
					
					// Drop items
					int rnd = random.nextInt(300);
					// rnd is 0..299; below 200 it becomes 20, so two thirds of bursts drop 20
					// items and the rest drop 200 to 299.
					if (rnd < 200)
						rnd = 20;
					for (int y = 0; y < rnd; y++) {
						ItemStack is = new ItemStack(351, 1, (short) 0, (byte) 3);
						Item i = bomb.getWorld().dropItem(bomb.getLocation(), is);
						// The maximum pickup delay keeps players from collecting the burst items.
						i.setPickupDelay(Integer.MAX_VALUE);
						i.setVelocity(new Vector(Utils.get(7), Math.abs(Utils.get(15) / 10D) + 0.5D, Utils.get(7)));
						items.add(i);
					}
					new BukkitRunnable() {
						@Override
						public void run() {
							for (Item item : items)
								item.remove();
						}
					}.runTaskLater(Main.getInstance(), 200L);
					bomb.setType(Material.AIR);
					
					stop();
				} else {
					if (type == 0) {
						bomb.setTypeIdAndData(35, (byte) 0, false);
						type = 1;
					} else {
						bomb.setTypeIdAndData(35, (byte) 12, false);
						type = 0;
					}
				}
				remaining = remaining - 5;
			}
		}.runTaskTimer(Main.getInstance(), 0L, 5L);
		Bukkit.getPluginManager().registerEvents(this, Main.getInstance());
	}

	private void cancelAll() {
		HandlerList.unregisterAll(this);
	}

	public void stop() {
		HandlerList.unregisterAll(this);
		task.cancel();
	}
}
