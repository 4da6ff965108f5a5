// Stand-in for Bukkit's org.bukkit.event.entity.EntityTargetEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityTargetEvent extends EntityEvent {
	/**
	 * Keeps no target, unlike Bukkit.
	 */
	public EntityTargetEvent(Entity e) { super(e); }
}
