// Stand-in for Bukkit's org.bukkit.inventory.InventoryHolder: whatever owns an inventory.
package org.bukkit.inventory;

public interface InventoryHolder {}
