/*
 * Stacks five slime blocks at the player's feet, lifts the player 150 blocks above them and
 * protects both for about 300 ticks. The constructor refuses, possibly with a refund, when the
 * five blocks are not air. Otherwise it builds the column, teleports the player, starts a 5-tick
 * timer and registers as a listener. Once time runs out or the player leaves, the timer clears the
 * column and schedules stop 40 ticks later. stop drops the map entry, unregisters and cancels the
 * timer.
 */
package be.galribex.pparticles.gadgets;

import be.galribex.pparticles.Main;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class Trampoline implements Listener {

	private BukkitTask task;
	private Player player = null;
	private Location loc = null;

	public static void launch(Player p, Boolean roll) {
		if (Main.getInstance().mustWait(p)) {
			p.closeInventory();
			return;
		}
		Trampoline se = new Trampoline(p, roll);
		// A refused start has no task to stop, so it is not registered.
		if (se.task != null)
			Main.getInstance().allTrampoline.put(p, se);
	}

	public Trampoline(Player player, Boolean roll) {
		this.player = player;
		this.loc = player.getLocation();
		if (!canRunAnimation(player)) {
			player.sendMessage(Main.getInstance().error_air);
			Main.getInstance().allCooldowns.remove(player);
			// Refund on a refused roll start with economy enabled: random-se.price goes back into
			// the player's credits in database.yml.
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
			return;
		}
		player.sendMessage(Main.getInstance().gadgetMessage.replaceAll("%gadget", Main.getInstance().getColoredString("trampoline.active")));
		Location loc = player.getLocation();
		for (int y = 0; y < 5; ++y) {
			loc.clone().add(0, y, 0).getBlock().setType(Material.SLIME_BLOCK);
		}
		// The column is built before the teleport, so it is in place when the player falls back
		// onto it.
		player.teleport(player.getLocation().clone().add(0, 150, 0));
		task = new BukkitRunnable() {
			// Drops by 5 per 5-tick run, so the runs at 300 down to 5 are 60 runs, about 300
			// ticks.
			private long remaining = 300L;

			@Override
			public void run() {
				if (remaining <= 0 || !player.isOnline()) {
					for (int y = 0; y < 5; ++y) {
						loc.clone().add(0, y, 0).getBlock().setType(Material.AIR);
					}
					// The 40-tick delay keeps the damage handler active for a while after the
					// slime is removed.
					new BukkitRunnable() {
						@Override
						public void run() {
							Trampoline.this.stop();
						}
					}.runTaskLater(Main.getInstance(), 40L);
				}
				remaining -= 5;
			}
		}.runTaskTimer(Main.getInstance(), 0L, 5L);
		Bukkit.getPluginManager().registerEvents(this, Main.getInstance());
	}

	public boolean canRunAnimation(Player p) {
		Location loc = p.getLocation();
		for (int y = 0; y < 5; ++y) {
			if (!loc.clone().add(0, y, 0).getBlock().getType().equals(Material.AIR)) { return false; }
		}
		return true;
	}

	@EventHandler
	public void onBlockBreak(BlockBreakEvent event) {
		Block block = event.getBlock();
		// Cancels the breaking of any of the five column blocks, matched against the location
		// saved at the start.
		for (int y = 0; y < 5; ++y) {
			if (loc.clone().add(0, y, 0).getBlock().equals(block)) {
				event.setCancelled(true);
			}
		}
	}

	@EventHandler
	public void onEntityDamage(EntityDamageEvent event) {
		if (!(event.getEntity() instanceof Player)) { return; }
		Player player = (Player) event.getEntity();
		// Every damage to this player is cancelled while the listener is registered, including the
		// landing from the 150-block drop.
		if (this.player == player) {
			event.setCancelled(true);
			event.setDamage(0);
		}
	}

	public void stop() {
		Main.getInstance().allTrampoline.remove(player);
		HandlerList.unregisterAll(this);
		task.cancel();
	}
}
