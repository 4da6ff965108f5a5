package ch.skylouna;

import be.galribex.pparticles.Main;
import be.galribex.pparticles.utils.ChangedBlock;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * The color gun: where one of its snowballs hits, the blocks around are shown in random colours
 * of stained clay to every player for a few seconds.
 */
public class ColorGun implements Listener {

	/**
	 * Shared by every instance: the menus record their shots on a new ColorGun, and the one
	 * registered as a listener handles the hits.
	 */
	public static final List<Snowball> snowballs = new ArrayList<Snowball>();

	@SuppressWarnings("deprecation")
	@EventHandler
	public void onProjectileHit(ProjectileHitEvent event) {
		// Removing both tests and forgets the snowball, so only gun shots count and each hit is
		// handled once.
		if (!snowballs.remove(event.getEntity()))
			return;
		final List<Block> blocks = new ArrayList<Block>();
		for (Block block : Main.ins.utilBlock.getInRadius(event.getEntity().getLocation(), 2.5)) {
			// Air is left as it is.
			if (block.getType().equals(Material.AIR))
				continue;
			// As for the trails, the real state is recorded only once per block.
			if (!Main.ins.allChangedBlocks.containsKey(block))
				Main.ins.allChangedBlocks.put(block, new ChangedBlock(block));
			// One colour from 0 to 15 per block, the same for every viewer.
			byte data = (byte) Main.ins.utilMath.nextInt(16);
			for (Player p : Bukkit.getOnlinePlayers())
				if (p.getWorld().equals(block.getWorld()))
					p.sendBlockChange(block.getLocation(), Material.STAINED_CLAY, data);
			blocks.add(block);
		}
		new BukkitRunnable() {
			public void run() {
				for (Block block : blocks) {
					// A block that is no longer in the map is left alone.
					if (Main.ins.allChangedBlocks.containsKey(block)) {
						Main.ins.allChangedBlocks.get(block).restore();
						Main.ins.allChangedBlocks.remove(block);
					}
				}
			}
		}.runTaskLater(Main.ins, 100L);
	}
}
