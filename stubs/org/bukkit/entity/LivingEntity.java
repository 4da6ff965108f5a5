// Stand-in for Bukkit's org.bukkit.entity.LivingEntity: an entity with health; setHealth(0) fires EntityDeathEvent and removes it.
package org.bukkit.entity;

import java.util.ArrayList;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.entity.EntityDeathEvent;

public class LivingEntity extends Entity implements Damageable {
	private double health = 20;

	/**
	 * No range check here; Bukkit throws outside zero to max health.
	 */
	public void setHealth(double h) {
		if (dead) return;
		health = h;
		if (h > 0) return;
		Bukkit.getPluginManager().callEvent(new EntityDeathEvent(this, new ArrayList<>()));
		if (!(this instanceof Player)) remove();
	}

	public Location getEyeLocation() { return getLocation().add(0, 1.62, 0); }
}
