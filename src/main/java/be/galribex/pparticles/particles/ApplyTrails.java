/*
 * Makes a block trail under each online, grounded player who has one. It picks a target block and
 * a material and data variant, then sends a fake block change to every online player in that
 * world. The first time a block is touched, its state is recorded in allChangedBlocks, and a
 * delayed task restores that block and removes the record after stay-time-trails seconds.
 */
package be.galribex.pparticles.particles;

import be.galribex.pparticles.Main;
import be.galribex.pparticles.utils.ChangedBlock;

import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class ApplyTrails {

	public Random random = new Random();
	
	@SuppressWarnings("deprecation")
	public void PlayTrails() {
		for(Player player : Main.ins.playersWhoHaveTrails) {
			if(player != null && player.isOnline() && player.isOnGround()) {
				Material material = Main.ins.allTrails.get(player);
				// This value is unboxed from the player's entry in allTrailsData, and most
				// branches below override it.
				byte data = Main.ins.allTrailsData.get(player);
				boolean bool = true;
				Block block = null;
				
				// Carpet is drawn in the block at the player's feet, not below. bool=false exempts
				// it from the air check.
				if(material.equals(Material.CARPET)) {
					block = player.getLocation().getBlock();
					data = (byte) random.nextInt(16);
					bool = false;
				} else if(material.equals(Material.WOOL) || material.equals(Material.STAINED_GLASS) || material.equals(Material.STAINED_CLAY)) {
					block = player.getLocation().getBlock().getRelative(BlockFace.DOWN);
					// Any of the 16 data values from 0 to 15.
					data = (byte) random.nextInt(16);
				} else if(material.equals(Material.DIRT)) {
					block = player.getLocation().getBlock().getRelative(BlockFace.DOWN);
					data = 2;
				} else if(material.equals(Material.STONE)) {
					block = player.getLocation().getBlock().getRelative(BlockFace.DOWN);
					// rnd 0, 1 and 2 map to data 2, 4 and 6.
					int rnd = random.nextInt(3);
					
					if(rnd == 0) {
						data = 2;
					} else if(rnd == 1) {
						data = 4;
					} else if(rnd == 2) {
						data = 6;
					}
				} else if(material.equals(Material.WOOD)) {
					block = player.getLocation().getBlock().getRelative(BlockFace.DOWN);
					// Data 0 to 4.
					data = (byte) random.nextInt(5);
				} else if(material.equals(Material.SPONGE)) {
					block = player.getLocation().getBlock().getRelative(BlockFace.DOWN);
					data = 1;
				} else if(material.equals(Material.SANDSTONE)) {
					block = player.getLocation().getBlock().getRelative(BlockFace.DOWN);
					if(random.nextBoolean()) {
						material = Material.SANDSTONE;
					} else {
						material = Material.RED_SANDSTONE;
					}
				} else if(material.equals(Material.PRISMARINE)) {
					block = player.getLocation().getBlock().getRelative(BlockFace.DOWN);
					if(random.nextBoolean()) {
						material = Material.PRISMARINE;
						// Data 1 or 2, and sea lantern otherwise.
						data = (byte) (1 + random.nextInt(2));
					} else {
						material = Material.SEA_LANTERN;
					}
				} else {
					block = player.getLocation().getBlock().getRelative(BlockFace.DOWN);
				}
				
				// For every material except carpet, the step is skipped when the block below is
				// air, so no fake block appears in mid-air.
				if(bool && block.getType().equals(Material.AIR))
					continue;
				
				// Only the first record per block is kept. Each step still schedules its own
				// restore, and a later restore finds the entry gone and does nothing.
				if(!Main.ins.allChangedBlocks.containsKey(block)) {
					Main.ins.allChangedBlocks.put(block, new ChangedBlock(block));
				}
				
				for(Player p : Bukkit.getOnlinePlayers()) {
					// Sends the change to every online player of that world, not only the owner; the
					// world block itself is unchanged.
					if(p.getWorld().equals(block.getWorld()))
						p.sendBlockChange(block.getLocation(), material, data);
				}
				
				final Block f_block = block;
				
				new BukkitRunnable() {
					public void run() {
						if(Main.ins.allChangedBlocks.containsKey(f_block)) {
							Main.ins.allChangedBlocks.get(f_block).restore();
							Main.ins.allChangedBlocks.remove(f_block);
						}
					}
				}.runTaskLater(Main.ins, 20L * Main.ins.getConfig().getInt("stay-time-trails"));
			}
		}
	}
}
