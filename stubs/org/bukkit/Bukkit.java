// Stand-in for Bukkit's org.bukkit.Bukkit: static access to the one running server.
package org.bukkit;

import java.util.Collection;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	private static Server server;

	/**
	 * Replaces any earlier server, unlike Bukkit, which throws UnsupportedOperationException when
	 * one is already set.
	 */
	public static void setServer(Server s) { server = s; }
	public static Server getServer() { return server; }
	public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
	public static Player getPlayer(String name) { return server.getPlayer(name); }
	public static PluginManager getPluginManager() { return server.getPluginManager(); }
	public static BukkitScheduler getScheduler() { return server.getScheduler(); }
	public static ServicesManager getServicesManager() { return server.getServicesManager(); }
	public static ConsoleCommandSender getConsoleSender() { return server.getConsoleSender(); }
	public static Inventory createInventory(InventoryHolder holder, int size, String title) { return new Inventory(holder, size, title); }
}
