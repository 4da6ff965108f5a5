// Stand-in for Bukkit's org.bukkit.event.entity.EntityExplodeEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityExplodeEvent extends EntityEvent {
	/**
	 * No blocks, place or yield, unlike Bukkit.
	 */
	public EntityExplodeEvent(Entity e) { super(e); }
}
