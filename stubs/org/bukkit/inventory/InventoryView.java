// Stand-in for Bukkit's org.bukkit.inventory.InventoryView: what a player has open (top) over their own inventory.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public class InventoryView {
	private final HumanEntity player;
	private final Inventory top;

	public InventoryView(HumanEntity player, Inventory top) { this.player = player; this.top = top; }

	public Inventory getTopInventory() { return top; }
	public void close() { player.closeInventory(); }
}
