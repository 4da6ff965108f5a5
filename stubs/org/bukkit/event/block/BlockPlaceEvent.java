// Stand-in for Bukkit's org.bukkit.event.block.BlockPlaceEvent: a held item about to be placed as a block.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class BlockPlaceEvent extends Event {
	private final Block block;
	private final ItemStack inHand;

	public BlockPlaceEvent(Block block, ItemStack inHand) { this.block = block; this.inHand = inHand; }

	public Block getBlockPlaced() { return block; }
	public ItemStack getItemInHand() { return inHand; }
}
