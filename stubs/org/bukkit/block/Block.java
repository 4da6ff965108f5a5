// Stand-in for Bukkit's org.bukkit.block.Block: one block of a world, keeping its type and data (one object per place).
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
	private final World world;
	private final int x, y, z;
	private Material type;
	private byte data;

	public Block(World world, int x, int y, int z, Material type) {
		this.world = world; this.x = x; this.y = y; this.z = z; this.type = type;
	}

	public World getWorld() { return world; }
	public Location getLocation() { return new Location(world, x, y, z); }
	public Material getType() { return type; }
	public byte getData() { return data; }
	public void setType(Material m) { type = m; data = 0; }

	/**
	 * The physics flag is ignored and the result is always true.
	 */
	public boolean setTypeIdAndData(int id, byte d, boolean physics) {
		type = Material.getMaterial(id);
		data = d;
		return true;
	}

	public Block getRelative(BlockFace f) { return world.getBlockAt(x + f.x, y + f.y, z + f.z); }
}
