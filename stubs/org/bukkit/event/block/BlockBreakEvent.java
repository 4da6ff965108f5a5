// Stand-in for Bukkit's org.bukkit.event.block.BlockBreakEvent.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

public class BlockBreakEvent extends Event {
	private final Block block;

	/**
	 * No breaking player is kept, unlike Bukkit's.
	 */
	public BlockBreakEvent(Block block) { this.block = block; }

	public Block getBlock() { return block; }
}
