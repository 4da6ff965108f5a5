// Stand-in for Bukkit's org.bukkit.entity.Sheep: has a wool colour.
package org.bukkit.entity;

import org.bukkit.DyeColor;

public class Sheep extends LivingEntity {
	private DyeColor color;

	public void setColor(DyeColor c) { color = c; }
}
