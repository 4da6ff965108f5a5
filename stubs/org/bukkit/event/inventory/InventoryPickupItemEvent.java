// Stand-in for Bukkit's org.bukkit.event.inventory.InventoryPickupItemEvent: a hopper taking a dropped item.
package org.bukkit.event.inventory;

import org.bukkit.entity.Item;
import org.bukkit.event.Event;

public class InventoryPickupItemEvent extends Event {
	private final Item item;

	public InventoryPickupItemEvent(Item item) { this.item = item; }

	public Item getItem() { return item; }
}
