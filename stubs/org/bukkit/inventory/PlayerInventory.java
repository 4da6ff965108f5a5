// Stand-in for Bukkit's org.bukkit.inventory.PlayerInventory: a player's 36 slots and the held hotbar slot.
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {
	private int held;

	public PlayerInventory(InventoryHolder holder) { super(holder, 36, "container.inventory"); }

	public int getHeldItemSlot() { return held; }
	/**
	 * Any slot is taken here; Bukkit throws IllegalArgumentException for a slot outside 0 to 8.
	 */
	public void setHeldItemSlot(int slot) { held = slot; }
	public ItemStack getItemInMainHand() { return getItem(held); }
}
