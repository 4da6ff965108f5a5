// Stand-in for Bukkit's org.bukkit.entity.Item: a dropped item stack.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public class Item extends Entity {
	private ItemStack stack;
	private int pickupDelay;

	public ItemStack getItemStack() { return stack; }
	public void setItemStack(ItemStack s) { stack = s; }
	public void setPickupDelay(int d) { pickupDelay = d; }
}
