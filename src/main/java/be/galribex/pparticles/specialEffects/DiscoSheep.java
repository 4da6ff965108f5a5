/*
 * Spawns a sheep at the player that changes colour and sheds wool every 2 ticks for 300 ticks.
 * Each run picks an index from 0 to 9, which serves both as the argument to Utils.getDyeColor and
 * as the wool item's data value. The dropped items are collected so stop can remove them along
 * with the sheep. onSheepDeath suppresses this sheep's drops, and stop also drops the
 * allDiscoSheep entry, unregisters the listener and cancels the timer.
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
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Sheep;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

@SuppressWarnings("deprecation")
public class DiscoSheep implements Listener {
	private final Random random = new Random();
	public BukkitTask task;
	/**
	 * Grows by one item per run, up to 150, and its items leave the world only in stop.
	 */
	private List<Item> items = new ArrayList<Item>();
	private Sheep sheep;
	private Player player;

	public static void launch(Player player) {
		if (Main.getInstance().doCooldown(player)) {
			player.closeInventory();
			return;
		}
		DiscoSheep se = new DiscoSheep(player);
		Main.getInstance().allDiscoSheep.put(player, se);
		player.sendMessage(Main.getInstance().gadgetMessage.replaceAll("%gadget", Main.getInstance().getColoredString("disco-sheep.active")));
	}

	public DiscoSheep(final Player player) {
		this.player = player;
		sheep = (Sheep) player.getWorld().spawnEntity(player.getLocation(), EntityType.SHEEP);

		task = new BukkitRunnable() {
			private long remaining = 300L;
			public void run() {
				// remaining starts at 300 and drops by 2 per run, giving 150 colour changes; stop
				// then runs at tick 300, or as soon as the player is offline.
				if (remaining <= 0L || !player.isOnline()) {
					stop();
				} else {
					// Change sheep color
					int color = random.nextInt(10);
					sheep.setColor(Utils.getDyeColor(color));
					// Play a sound
					sheep.getLocation().getWorld().playSound(sheep.getLocation(), Sound.NOTE_BASS_DRUM, 1, 1);

					// Drop a wool item
					ItemStack is = new ItemStack(Material.WOOL, 1, (short) 0, (byte) color);
					Item i = sheep.getWorld().dropItem(sheep.getLocation(), is);
					// The maximum pickup delay keeps the wool from being collected.
					i.setPickupDelay(Integer.MAX_VALUE);
					i.setVelocity(new Vector(Utils.get(2), Math.abs(Utils.get(5) / 10D) + 0.5D, Utils.get(2)));
					items.add(i);
				}
				remaining = remaining - 2L;
			}
		}.runTaskTimer(Main.getInstance(), 0L, 2L);

		Bukkit.getPluginManager().registerEvents(this, Main.getInstance());
	}

	@EventHandler
	public void onSheepDeath(EntityDeathEvent event) {
		// Compared by reference, so only this instance's sheep is affected.
		if (sheep == event.getEntity()) {
			event.getDrops().clear();
			sheep.remove();
		}
	}

	public void stop() {
		for (Item i : items)
			i.remove();
		if (sheep != null && !sheep.isDead())
			sheep.remove();
		Main.getInstance().allDiscoSheep.remove(player);
		HandlerList.unregisterAll(this);
		task.cancel();
	}
}
