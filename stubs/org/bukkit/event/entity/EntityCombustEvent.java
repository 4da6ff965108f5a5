// Stand-in for Bukkit's org.bukkit.event.entity.EntityCombustEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityCombustEvent extends EntityEvent {
	private int duration;

	public EntityCombustEvent(Entity e, int duration) { super(e); this.duration = duration; }

	public void setDuration(int d) { duration = d; }
}
