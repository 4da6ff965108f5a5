// Stand-in for Bukkit's org.bukkit.entity.HumanEntity: a living entity with an inventory and an open inventory view.
package org.bukkit.entity;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends LivingEntity implements InventoryHolder {
	private final PlayerInventory inventory = new PlayerInventory(this);
	private final Inventory crafting = new Inventory(this, 5, "container.crafting");
	private Inventory open;

	public PlayerInventory getInventory() { return inventory; }
	/** The top inventory is the open menu, or the player's crafting grid when none is open. */
	public InventoryView getOpenInventory() { return new InventoryView(this, open == null ? crafting : open); }
	public InventoryView openInventory(Inventory inv) { open = inv; return getOpenInventory(); }
	public void closeInventory() { open = null; }
}
