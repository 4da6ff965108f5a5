// Stand-in for Bukkit's org.bukkit.OfflinePlayer: a player known by name (Vault takes one).
package org.bukkit;

public interface OfflinePlayer {
	String getName();
}
