// Stand-in for Bukkit's org.bukkit.entity.Entity: a thing in a world with a place, a velocity and a life.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public class Entity {
	protected UUID uuid = UUID.randomUUID();
	private EntityType type;
	private Location loc;
	private Vector velocity;
	protected boolean dead;

	/** Host side: gives a new entity its type and place. */
	public void place(EntityType t, Location l) { type = t; loc = l.clone(); }

	public EntityType getType() { return type; }
	public UUID getUniqueId() { return uuid; }
	public Location getLocation() { return loc.clone(); }
	public World getWorld() { return loc.getWorld(); }
	public boolean teleport(Location l) { loc = l.clone(); return true; }
	public void setVelocity(Vector v) { velocity = v; }
	public boolean isDead() { return dead; }

	public void remove() {
		dead = true;
		if (loc != null && loc.getWorld() != null) loc.getWorld().forget(this);
	}
}
