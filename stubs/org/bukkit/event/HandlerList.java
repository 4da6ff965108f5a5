// Stand-in for Bukkit's org.bukkit.event.HandlerList: unregistering listeners from the server's plugin manager.
package org.bukkit.event;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class HandlerList {
	public static void unregisterAll(Listener l) { Bukkit.getPluginManager().unregister(h -> h.listener() == l); }
	public static void unregisterAll(Plugin p) { Bukkit.getPluginManager().unregister(h -> h.plugin() == p); }
}
