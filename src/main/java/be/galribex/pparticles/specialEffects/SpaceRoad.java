/*
 * Builds a tower of iron blocks and fences over a player's start position that climbs one block
 * per tick, then clears it with an explosion sound and a burst of items nobody can pick up. launch
 * checks the cooldown and stores the instance in allSpaceRoad only if the start check passed. The
 * constructor requires the 3x3 columns above the player to be air, refunding credits on failure
 * when roll is set and economy is on. A per-tick timer calls runAnimation(false) until the
 * countdown ends, the player goes offline or stop() runs, then calls runAnimation(true) once.
 * canRunAnimation is the flag shared by the timer, stop() and launch.
 */
package be.galribex.pparticles.specialEffects;

import be.galribex.pparticles.Main;
import be.galribex.pparticles.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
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
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class SpaceRoad implements Listener {

	private Random random;
	private Player pl;
	/**
	 * Start position; each step builds relative to it, with y counting steps above it.
	 */
	private Location location;
	/**
	 * Starts true and becomes false after a failed check or stop(); launch reads it to decide
	 * whether to store the instance, and the timer ends once it is false.
	 */
	private Boolean canRunAnimation;
	private Integer y;
	/**
	 * True only during the first 21 timer runs; while set, the owner's damage is cancelled.
	 */
	private Boolean cancelDamages;
	/**
	 * Items from the final burst, removed by a task 500 ticks later.
	 */
	ArrayList<Item> items;

	public static void launch(Player p, Boolean roll) {
		if(Main.getInstance().doCooldown(p)){
			p.closeInventory();
		}else{
			SpaceRoad se = new SpaceRoad(p, roll);
			if(se.canRunAnimation) Main.getInstance().allSpaceRoad.put(p, se);
		}
	}

	public SpaceRoad(Player player, Boolean roll){

		this.random = new Random();
		this.canRunAnimation = true;
		this.pl = player;
		location = player.getLocation();
		this.cancelDamages = true;
		this.items = new ArrayList<>();

		if(canRunAnimation(player) == false){
			player.sendMessage(Main.getInstance().error_air);
			Main.getInstance().allCooldowns.remove(player);
			canRunAnimation = false;
			if(roll){
				if(Main.getInstance().getConfig().getBoolean("enable-economy")){
					player.sendMessage(Main.getInstance().getColoredString("msg-refunded"));
					File databaseFile = new File(Main.getInstance().getDataFolder(), "database.yml");
					FileConfiguration database = YamlConfiguration.loadConfiguration(databaseFile);
					// Reads database.yml fresh from disk and adds random-se.price to the player's
					// credits; a missing entry reads as 0.
					database.set(player.getUniqueId() + ".credits", database.getInt(player.getUniqueId()+".credits") + Main.getInstance().getConfig().getInt("random-se.price"));
					try {
						database.save(databaseFile);
					} catch (IOException e) {}
				}
			}
			// Here stop() only clears state: the listener is not registered yet and the instance
			// was never put in allSpaceRoad.
			this.stop();
			// Nothing was built, so no timer runs to clear it.
			return;
		}else{
			this.y = 0;
			player.sendMessage(Main.getInstance().gadgetMessage.replaceAll("%gadget", Main.getInstance().getColoredString("space-road.active")));
		}

		new BukkitRunnable(){
			// 300 minus 2 per run at one run per tick: runs 1 to 150 build, and run 151 (remaining
			// 0) takes the else branch.
			private long remaining = 300;

			@Override
			public void run() {
				// Once stopped (the tower reached the top), the task stops on its next run, and the
				// else branch below still calls runAnimation(true) once to clear it.
				if(!canRunAnimation){
					stop();
					cancel();
				}
				if(remaining > 0 && player.isOnline() && canRunAnimation){
					runAnimation(false);
					// remaining first drops below 260 on run 22 (300 - 2 * 21 = 258), so damage is
					// cancelled during runs 1 to 21 only.
					if(cancelDamages && remaining < 260){
						cancelDamages = false;
					}
				}else{
					runAnimation(true);
					stop();
					cancel();
				}
				remaining = remaining - 2;
			}

		}.runTaskTimer(Main.getInstance(), 0, 1);

		Bukkit.getPluginManager().registerEvents(this, Main.getInstance());

	}

	@EventHandler
	public void onEntityDamage(EntityDamageEvent event) {
		if (!(event.getEntity() instanceof Player))
		{
			return;
		}
		Player player = (Player) event.getEntity();
		if (this.cancelDamages && player.equals(this.pl))
		{
			event.setDamage(0.0);
			event.setCancelled(true);
		}
	}

	/**
	 * Draws one step: removes every fence and iron block in the 3x3 columns from the start height
	 * up, which erases the previous step, then either ends with the burst or builds the next step
	 * at location plus y.
	 */
	public void runAnimation(Boolean end) {
		Location loc = add(location, 0, y, 0);

		for (int z = -1; z <= 1; z++) {
			for (int x = -1; x <= 1; x++) {
				int compteur = 0;
				// compteur is the height offset above location; yy only bounds the loop. Example:
				// a start at Y 64 clears offsets 0 to 190.
				for(int yy = location.getBlockY(); yy < 255; yy++){
					if(add(location, x, compteur, z).getBlock().getType() == Material.FENCE||add(location, x, compteur, z).getBlock().getType() == Material.IRON_BLOCK){
						add(location, x, compteur, z).getBlock().setType(Material.AIR);
					}
					compteur = compteur+1;
				}
			}
		}

		int compteur = 0;
		for(int yy = location.getBlockY(); yy < 255; yy++){
			if(add(location, 0, compteur, 0).getBlock().getType() == Material.FENCE||add(location, 0, compteur, 0).getBlock().getType() == Material.IRON_BLOCK){
				add(location, 0, compteur, 0).getBlock().setType(Material.AIR);
			}
			compteur = compteur+1;
		}

		if (end) {
			loc.getWorld().playSound(loc, Sound.EXPLODE, 1.0F, 1.0F);
			// r is 0 to 299 and any value under 100 becomes 150, so the burst has 150 items, or
			// 100 to 299.
			int r = random.nextInt(300);
			if (r < 100){
				r = 150;
			}
			for (int i = 0; i < r; i++) {
				ItemStack is = new ItemStack(289);
				Item item = loc.getWorld().dropItemNaturally(loc, is);
				// Integer.MAX_VALUE as the pickup delay keeps the items from being picked up
				// before the removal task runs.
				item.setPickupDelay(2147483647);
				item.setVelocity(new Vector(Utils.get(5), Math.abs(Utils.get(10) / 10.0D) + 0.5D, Utils.get(5)));
				this.items.add(item);
			}
			new BukkitRunnable() {
				@Override
				public void run() {
					for (Item item : SpaceRoad.this.items)
						item.remove();
				}
			}.runTaskLater(Main.getInstance(), 500L);


			// The final call builds nothing, so the tower stays cleared.
			return;

		}

		if (add(loc, 0, 1, 0) == null || add(loc, 0, 2, 0) == null || add(loc, 0, 3, 0) == null || add(loc, 0, 4, 0) == null) {
			stop();
		}
		// Reaching height 255 calls stop(), yet this step still builds; the timer sees
		// canRunAnimation false on its next run and ends with the clearing call.
		if (add(loc, 0, 1, 0).getBlockY() >= 255 || add(loc, 0, 2, 0).getBlockY() >= 255 || add(loc, 0, 3, 0).getBlockY() >= 255 || add(loc, 0, 4, 0).getBlockY() >= 255) {
			stop();
		}

		// Each step places iron at offsets 1 to 3 above loc and a fence at 4, then fences on the
		// four sides of loc at offsets 0 and 1.
		add(loc, 0, 1, 0).getBlock().setType(Material.IRON_BLOCK);
		add(loc, 0, 2, 0).getBlock().setType(Material.IRON_BLOCK);
		add(loc, 0, 3, 0).getBlock().setType(Material.IRON_BLOCK);
		add(loc, 0, 4, 0).getBlock().setType(Material.FENCE);


		add(loc, 1, 0, 0).getBlock().setType(Material.FENCE);
		add(loc, 1, 1, 0).getBlock().setType(Material.FENCE);
		Location loc2 = add(loc, 0, 1, 0);
		Location loc3 = subtract(loc2, 1, 0, 0);
		loc3.getBlock().setType(Material.FENCE);
		subtract(loc, 1, 0, 0).getBlock().setType(Material.FENCE);

		loc2 = subtract(loc, 0, 0, 1);
		loc3 = add(loc2, 0, 1, 0);
		loc3.getBlock().setType(Material.FENCE);
		subtract(loc, 0, 0, 1).getBlock().setType(Material.FENCE);

		add(loc, 0, 1, 1).getBlock().setType(Material.FENCE);
		add(loc, 0, 0, 1).getBlock().setType(Material.FENCE);
		// The next call clears this step first, then builds one block higher.
		this.y = this.y + 1;
	}

	/**
	 * Location.add changes the location in place, so both helpers work on a clone and leave
	 * location and loc unchanged.
	 */
	public Location add(Location location, double x, double y, double z) {
		return location.clone().add(x, y, z);
	}

	public Location subtract(Location location, double x, double y, double z) {
		return location.clone().subtract(x, y, z);
	}

	/**
	 * True only if every block in the 3x3 columns around the player, from feet height up to 254,
	 * is air; returns false at the first other block. This is the same space runAnimation clears.
	 */
	public boolean canRunAnimation(Player p) {
		Location loc = p.getLocation();
		int compteur = 0;
		for (int z = -1 ;z <= 1; z++) {
			compteur = 0;
			for(int y = p.getLocation().getBlockY(); y < 255; y++){
				for (int x = -1; x <= 1; x++) {
					if (!loc.clone().add(x, compteur, z).getBlock().getType().equals(Material.AIR)) {
						return false;
					}
				}
				compteur = compteur+1;
			}

		}
		return true;
	}

	/**
	 * Only sets the flag and detaches; the timer, on its next run, does the final clear and
	 * cancels itself.
	 */
	public void stop(){
		this.canRunAnimation = false;
		Main.getInstance().allSpaceRoad.remove(this.pl);
		HandlerList.unregisterAll(this);
	}

}
