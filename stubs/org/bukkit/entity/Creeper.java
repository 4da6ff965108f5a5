// Stand-in for Bukkit's org.bukkit.entity.Creeper: may be powered.
package org.bukkit.entity;

public class Creeper extends LivingEntity {
	private boolean powered;

	public void setPowered(boolean v) { powered = v; }
}
