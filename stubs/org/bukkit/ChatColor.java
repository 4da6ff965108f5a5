// Stand-in for Bukkit's org.bukkit.ChatColor: the colours the plug-in names, printing as "§" + code.
package org.bukkit;

public enum ChatColor {
	GREEN('a'), AQUA('b'), RED('c'), YELLOW('e');

	private final char code;

	ChatColor(char code) { this.code = code; }

	@Override
	public String toString() { return "§" + code; }
}
