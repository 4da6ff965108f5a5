// Stand-in for Bukkit's org.bukkit.command.CommandSender: a player or the console.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);
	boolean hasPermission(String node);
}
