// Stand-in for Bukkit's org.bukkit.entity.Damageable: something whose health can be set.
package org.bukkit.entity;

public interface Damageable {
	void setHealth(double health);
}
