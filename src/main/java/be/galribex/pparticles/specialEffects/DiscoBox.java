/*
 * Builds a flashing box of blocks around the player's starting spot for 300 ticks, then clears it.
 * The constructor requires the surrounding 7 by 5 by 7 region to be air. If it is not, the
 * constructor refuses, may refund credits, and clears canRunAnimation so the first timer run
 * stops. Otherwise each 2-tick run repaints the box, toggles a light block and may show particles,
 * and the final run paints once more with end set so every placed block returns to air.
 */
package be.galribex.pparticles.specialEffects;

import be.galribex.pparticles.Main;
import be.galribex.pparticles.general.particles.ParticleEffect;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.scheduler.BukkitRunnable;

public class DiscoBox implements Listener {
	private Random random = new Random();

	private Player pl;
	/**
	 * Captured once, so the box stays where the player stood even if they move.
	 */
	private Location location;
	private Boolean canRunAnimation = true;

	public static void launch(Player player, Boolean roll) {
		if (Main.getInstance().doCooldown(player)) {
			player.closeInventory();
			return;
		}
		DiscoBox se = new DiscoBox(player, roll);
		Main.getInstance().allDiscoBox.put(player, se);
	}

	public DiscoBox(final Player player, Boolean roll) {
		pl = player;

		location = player.getLocation();

		// Checking if there is enough space for the animation
		if (!canRunAnimation(player)) {
			player.sendMessage(Main.getInstance().error_air);
			player.closeInventory();
			Main.getInstance().allCooldowns.remove(player);
			canRunAnimation = false;
			// The refund applies only to a rolled gadget with economy on: random-se.price is added
			// to the credits in database.yml, with a missing entry counting as 0.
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
			stop();
		} else
			player.sendMessage(Main.getInstance().gadgetMessage.replaceAll("%gadget", Main.getInstance().getColoredString("disco-box.active")));

		// Scheduled even after a refusal; the first run then sees canRunAnimation false, calls
		// stop and cancels itself.
		new BukkitRunnable() {
			private long remaining = 300L;
			public void run() {
				if (!canRunAnimation) {
					stop();
					this.cancel();
				}
				// remaining drops by 2 per run, giving 150 animated runs; then at tick 300
				// doAnimation(player, true) erases the box.
				if (remaining <= 0L || !player.isOnline()) {
					if (canRunAnimation == true) {
						doAnimation(player, true);
						stop();
						this.cancel();
					}
				} else {
					if (canRunAnimation == true) {
						doAnimation(player, false);
						location.getWorld().playSound(location, Sound.NOTE_BASS_DRUM, 1, 1);
						ParticleEffect effects[] = new ParticleEffect[]{ParticleEffect.SPELL_MOB, ParticleEffect.SPELL, ParticleEffect.SPELL};
						// nextInt(2) gives 0 or 1, so the third array entry is never picked; about
						// one run in five fills a 5 by 4 by 5 grid with that particle.
						int index = random.nextInt(2);
						if (random.nextInt(5) == 2) {
							for (int z = -2; z <= 2; z++)
								for (int y = 0; y < 4; y++)
									for (int x = -2; x <= 2; x++)
										effects[index].display(0, 0, 0, 0, 1, location.clone().add(x, y, z), 50);
						}
					}
				}
				remaining = remaining - 2L;
			}
		}.runTaskTimer(Main.getInstance(), 0L, 2L);

		Bukkit.getPluginManager().registerEvents(this, Main.getInstance());
	}

	public void stop() {
		Main.getInstance().allDiscoBox.remove(pl);
		HandlerList.unregisterAll(this);
	}

	@SuppressWarnings("deprecation")
	public boolean canRunAnimation(Player p)
	{
		Location loc = p.getLocation();
		// Fails on the first non-air block with x and z in -3..3 and y in 0..4; doAnimation paints
		// the outer shell of this region.
		for (int z = -3; z <= 3; z++)
			for (int y = 0; y < 5; y++)
				for (int x = -3; x <= 3; x++) {
					if (!loc.clone().add(x, y, z).getBlock().getType().equals(Material.AIR))
						return false;
				}
		return true;
	}

	/**
	 * The first call lights glowstone 3 blocks above the location, the next sets air, and so on in
	 * turn; end forces air.
	 */
	@SuppressWarnings("deprecation")
	private boolean canLight = true;
	public void doAnimation(Player p, Boolean end)
	{
		Block light = location.clone().add(0.0D, 3.0D, 0.0D).getBlock();
		if (canLight) {
			light.setType(Material.GLOWSTONE);
			canLight = false;
		} else {
			light.setType(Material.AIR);
			canLight = true;
		}
		if (end)
			light.setType(Material.AIR);
		// Each wall, floor and ceiling block gets id 95 with a random data value from 0 to 14, and
		// with end set it is turned straight back to air.
		for (int z = -3; z <= 3; z++)
			for (int y = 0; y < 5; y++)
			{
				Block b = location.clone().add(3.0D, y, z).getBlock();

				b.setTypeIdAndData(95, (byte) random.nextInt(15), false);
				if (end)
					b.setType(Material.AIR);
			}
		for (int z = -3; z <= 3; z++)
			for (int y = 0; y < 5; y++) {
				Block b = location.clone().add(-3.0D, y, z).getBlock();

				b.setTypeIdAndData(95, (byte) random.nextInt(15), false);
				if (end)
					b.setType(Material.AIR);
			}
		for (int x = -3; x <= 3; x++)
			for (int y = 0; y < 5; y++) {
				Block b = location.clone().add(x, y, 3.0D).getBlock();

				b.setTypeIdAndData(95, (byte) random.nextInt(15), false);
				if (end)
					b.setType(Material.AIR);
			}
		for (int x = -3; x <= 3; x++)
			for (int y = 0; y < 5; y++) {
				Block b = location.clone().add(x, y, -3.0D).getBlock();

				b.setTypeIdAndData(95, (byte) random.nextInt(15), false);
				if (end)
					b.setType(Material.AIR);
			}
		// Floor (y 0) and ceiling (y 4) span only z -2..2, because the z = ±3 rows belong to the
		// walls.
		for (int x = -3; x <= 3; x++)
			for (int z = -2; z < 3; z++) {
				Block b = location.clone().add(x, 0, z).getBlock();

				b.setTypeIdAndData(95, (byte) random.nextInt(15), false);
				if (end)
					b.setType(Material.AIR);
			}
		for (int x = -3; x <= 3; x++)
			for (int z = -2; z < 3; z++) {
				Block b = location.clone().add(x, 4.0D, z).getBlock();

				b.setTypeIdAndData(95, (byte) random.nextInt(15), false);
				if (end)
					b.setType(Material.AIR);
			}
	}
}
