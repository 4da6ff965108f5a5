// Stand-in for Bukkit's org.bukkit.entity.EntityType: each type with the class the world creates for it.
package org.bukkit.entity;

public enum EntityType {
	PLAYER(Player.class), DROPPED_ITEM(Item.class), SNOWBALL(Snowball.class), PRIMED_TNT(TNTPrimed.class),
	/**
	 * Four types share LivingEntity here, unlike Bukkit's own classes, so of(LivingEntity.class)
	 * gives SKELETON.
	 */
	PIG(Pig.class), SHEEP(Sheep.class), CREEPER(Creeper.class), SKELETON(LivingEntity.class),
	ZOMBIE(LivingEntity.class), PIG_ZOMBIE(LivingEntity.class), VILLAGER(LivingEntity.class);

	private final Class<? extends Entity> cls;

	EntityType(Class<? extends Entity> cls) { this.cls = cls; }

	public Class<? extends Entity> getEntityClass() { return cls; }

	public static EntityType of(Class<?> cls) {
		for (EntityType t : values()) if (t.cls == cls) return t;
		throw new IllegalArgumentException("no entity type for " + cls);
	}
}
