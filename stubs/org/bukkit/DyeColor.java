// Stand-in for Bukkit's org.bukkit.DyeColor: the 16 colours, in wool data order.
package org.bukkit;

public enum DyeColor {
	WHITE, ORANGE, MAGENTA, LIGHT_BLUE, YELLOW, LIME, PINK, GRAY, SILVER, CYAN, PURPLE, BLUE, BROWN, GREEN, RED, BLACK;

	public static DyeColor getByWoolData(byte data) { return data >= 0 && data < 16 ? values()[data] : null; }
}
