/*
 * Remembers a block's type id and data value at construction. restore resends those values as
 * client-side block changes to every online player in the block's world, leaving the server's
 * stored block as it is.
 */
package be.galribex.pparticles.utils;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class ChangedBlock {

	public Block block;
	public int oldType;
	public byte oldData;
	
	public ChangedBlock(Block block) {
		this.block = block;
		oldType = block.getType().getId();
		oldData = block.getData();
	}

	public void restore() {
		for(Player joueur: Bukkit.getOnlinePlayers()) {
			if(joueur.getWorld().equals(block.getWorld()))
				joueur.sendBlockChange(block.getLocation(), oldType, oldData);
		}
	}
	
}
