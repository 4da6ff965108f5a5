// Stand-in for Bukkit's org.bukkit.event.entity.ProjectileHitEvent: a projectile landed (raised by the host's land()).
package org.bukkit.event.entity;

import org.bukkit.entity.Projectile;

public class ProjectileHitEvent extends EntityEvent {
	public ProjectileHitEvent(Projectile p) { super(p); }

	@Override
	public Projectile getEntity() { return (Projectile) entity; }
}
