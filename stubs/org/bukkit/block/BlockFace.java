// Stand-in for Bukkit's org.bukkit.block.BlockFace: the face the plug-in names, as a step in x, y, z.
package org.bukkit.block;

public enum BlockFace {
	DOWN(0, -1, 0);

	final int x, y, z;

	BlockFace(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }
}
