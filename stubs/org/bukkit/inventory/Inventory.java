// Stand-in for Bukkit's org.bukkit.inventory.Inventory: numbered slots of item stacks, with a title.
package org.bukkit.inventory;

import org.bukkit.Material;

public class Inventory {
	private final String title;
	private final ItemStack[] items;

	public Inventory(InventoryHolder holder, int size, String title) {
		this.title = title; items = new ItemStack[size];
	}

	public String getName() { return title; }
	public String getTitle() { return title; }
	public int getSize() { return items.length; }
	public ItemStack getItem(int slot) { return items[slot]; }
	public ItemStack[] getContents() { return items.clone(); }

	public void setItem(int slot, ItemStack item) {
		items[slot] = item == null || item.getType() == Material.AIR ? null : item.clone();
	}

	/** Empties every slot holding a stack equal to this one. */
	public void remove(ItemStack item) {
		for (int i = 0; i < items.length; i++) if (item.equals(items[i])) items[i] = null;
	}
}
