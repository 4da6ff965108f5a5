/*
 * Collects the blocks whose centres lie within a sphere around a location by testing every block
 * of the surrounding cube.
 */
package ch.skylouna;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.Block;

public class UtilBlock {

	/**
	 * The blocks whose centre lies within the radius of the location.
	 */
	public List<Block> getInRadius(Location location, double radius) {
		List<Block> blocks = new ArrayList<Block>();
		// The cube reaches r blocks each way: for radius 2.5, r is 3, so 7·7·7 = 343 blocks are
		// tested.
		int r = (int) Math.ceil(radius);
		for (int x = -r; x <= r; x++)
			for (int y = -r; y <= r; y++)
				for (int z = -r; z <= r; z++) {
					Block block = location.getWorld().getBlockAt(location.getBlockX() + x, location.getBlockY() + y, location.getBlockZ() + z);
					if (block.getLocation().add(0.5, 0.5, 0.5).distance(location) <= radius)
						blocks.add(block);
				}
		return blocks;
	}
}
