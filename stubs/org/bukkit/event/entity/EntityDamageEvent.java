// Stand-in for Bukkit's org.bukkit.event.entity.EntityDamageEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityDamageEvent extends EntityEvent {
	/**
	 * No cause or damage amount, unlike Bukkit.
	 */
	public EntityDamageEvent(Entity e) { super(e); }
}
