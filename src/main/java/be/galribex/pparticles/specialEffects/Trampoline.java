/*
 * Builds a five-block slime column at a player's feet, moves the player 150 blocks up and cancels
 * all their damage until the effect ends. launch checks the cooldown and stores the instance in
 * allTrampoline only if the timer was started, which happens only when the column space is air.
 * When the countdown ends the timer removes the column, and 40 ticks later stop() unregisters the
 * listeners and cancels the timer. While registered, breaking any of the column blocks is
 * cancelled.
 */
package be.galribex.pparticles.specialEffects;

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

	private Player player;
	private Location location;
	/**
	 * Null when the start check failed; launch relies on that to skip storing the instance.
	 */
	private BukkitTask task;

	public static void launch(Player p, Boolean roll) {
		if(Main.getInstance().doCooldown(p)){
			p.closeInventory();
		}else{
			Trampoline se = new Trampoline(p, roll);
			if(se.task != null) Main.getInstance().allTrampoline.put(p, se);
		}
	}

	public Trampoline(Player player, Boolean roll) {
		this.player = null;
		this.location = null;

		this.player = player;
		location = player.getLocation();

		// Any non-air block in the five spaces blocks the start and triggers the same refund path
		// as SpaceRoad; the instance, with no task, is not put in allTrampoline.
		if(canRunAnimation(player) == false) {
			player.sendMessage(Main.getInstance().error_air);
			Main.getInstance().allCooldowns.remove(player);
			if(roll){
				if(Main.getInstance().getConfig().getBoolean("enable-economy")){
					player.sendMessage(Main.getInstance().getColoredString("msg-refunded"));
					File databaseFile = new File(Main.getInstance().getDataFolder(), "database.yml");
					FileConfiguration database = YamlConfiguration.loadConfiguration(databaseFile);
					database.set(player.getUniqueId() + ".credits", database.getInt(player.getUniqueId()+".credits") + Main.getInstance().getConfig().getInt("random-se.price"));
					try {
						database.save(databaseFile);
					} catch (IOException e) {}
				}
			}
			return;
		}else{
			player.sendMessage(Main.getInstance().gadgetMessage.replaceAll("%gadget", Main.getInstance().getColoredString("trampoline.active")));
		}

		Location loc = player.getLocation();
		// Slime goes at offsets 0 to 4 from the feet, the same five blocks that canRunAnimation
		// checks and onBlockBreak guards.
		for (int y = 0; y<5; y = y + 1){
			loc.clone().add(0, y, 0).getBlock().setType(Material.SLIME_BLOCK);
		}
		player.teleport(player.getLocation().clone().add(0, 150, 0));
		task = new BukkitRunnable() {
			// 300 minus 5 per run at one run every 5 ticks: the column is removed on run 61, at
			// tick 300, or earlier if the player goes offline.
			private long remaining = 300L;
			@Override
			public void run() {
				if ((this.remaining <= 0L) || (!player.isOnline())) {
					for (int y = 0; y<5; y = y + 1){
						loc.clone().add(0, y, 0).getBlock().setType(Material.AIR);
					}
					// The 40-tick wait keeps damage cancelling and the break guard active for a
					// while after the slime is gone.
					new BukkitRunnable() {
						@Override
						public void run() {
							stop();
						}
					}.runTaskLater(Main.getInstance(), 40L);
				}
				this.remaining = this.remaining - 5L;
			}
		}.runTaskTimer(Main.getInstance(), 0L, 5L);
		Bukkit.getPluginManager().registerEvents(this, Main.getInstance());
	}

	/**
	 * True only if the feet block and the four above it are all air.
	 */
	public boolean canRunAnimation(Player p) {
		Location loc = p.getLocation();
		for (int y = 0; y<5; y = y + 1){
			if (!loc.clone().add(0, y, 0).getBlock().getType().equals(Material.AIR)) {
				return false;
			}
		}
		return true;
	}

	@EventHandler
	public void onBlockBreak(BlockBreakEvent event) {
		Block block = event.getBlock();
		for (int y = 0; y<5; y = y + 1){
			// location is the same start position as loc, so this matches the five column blocks,
			// whoever breaks them.
			if (this.location.clone().add(0, y, 0).getBlock().equals(block))
				event.setCancelled(true);
		}
	}

	@EventHandler
	public void onEntityDamage(EntityDamageEvent event) {
		if (!(event.getEntity() instanceof Player)) {
			return;
		}
		Player player = (Player) event.getEntity();
		// Reference check against the owner; every damage cause is cancelled while the listener is
		// registered.
		if (this.player == player) {
			event.setCancelled(true);
			event.setDamage(0.0);
		}
	}

	/**
	 * Called from the delayed task; removes the map entry, unregisters both handlers and ends the
	 * countdown timer.
	 */
	public void stop(){
		Main.getInstance().allTrampoline.remove(this.player);
		HandlerList.unregisterAll(this);
		task.cancel();
	}

}
