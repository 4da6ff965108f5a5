// Stand-in for Bukkit's org.bukkit.event.entity.EntityDeathEvent: a living entity died, with its drops.
package org.bukkit.event.entity;

import java.util.List;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;

public class EntityDeathEvent extends EntityEvent {
	private final List<ItemStack> drops;

	public EntityDeathEvent(LivingEntity e, List<ItemStack> drops) { super(e); this.drops = drops; }

	@Override
	public LivingEntity getEntity() { return (LivingEntity) entity; }
	public List<ItemStack> getDrops() { return drops; }
}
