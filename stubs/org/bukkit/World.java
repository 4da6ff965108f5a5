// Stand-in for Bukkit's org.bukkit.World: a flat world (solid ground at y<=63, air above) keeping blocks and entities.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class World {
	public static final int GROUND = 63;
	private final String name;
	private final Map<List<Integer>, Block> blocks = new HashMap<>();
	private final List<Entity> entities = new ArrayList<>();

	public World(String name) { this.name = name; }

	public String getName() { return name; }
	public Location getSpawnLocation() { return new Location(this, 0.5, GROUND + 1, 0.5); }

	public Block getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(List.of(x, y, z), k -> new Block(this, x, y, z, y <= GROUND ? Material.GRASS : Material.AIR));
	}

	public Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }

	public Entity spawnEntity(Location loc, EntityType type) {
		try {
			Entity e = type.getEntityClass().getDeclaredConstructor().newInstance();
			e.place(type, loc);
			entities.add(e);
			return e;
		} catch (ReflectiveOperationException ex) {
			throw new IllegalArgumentException(type.name(), ex);
		}
	}

	public <T extends Entity> T spawn(Location loc, Class<T> cls) { return cls.cast(spawnEntity(loc, EntityType.of(cls))); }

	public Item dropItem(Location loc, ItemStack item) {
		Item i = (Item) spawnEntity(loc, EntityType.DROPPED_ITEM);
		i.setItemStack(item.clone());
		return i;
	}

	/**
	 * Drops at exactly the given place, unlike Bukkit, which adds a random offset.
	 */
	public Item dropItemNaturally(Location loc, ItemStack item) { return dropItem(loc, item); }

	/** Entities and players of this world. */
	public List<Entity> getEntities() {
		List<Entity> all = new ArrayList<>(entities);
		all.addAll(getPlayers());
		return all;
	}

	public List<Player> getPlayers() {
		List<Player> l = new ArrayList<>();
		for (Player p : Bukkit.getOnlinePlayers()) if (p.getWorld() == this) l.add(p);
		return l;
	}

	/**
	 * Every player in this world hears it at any distance, unlike Bukkit, where only nearby
	 * players do.
	 */
	public void playSound(Location loc, Sound sound, float volume, float pitch) {
		for (Player p : getPlayers()) p.playSound(loc, sound, volume, pitch);
	}

	/** Host side: called by Entity.remove(). */
	public void forget(Entity e) { entities.remove(e); }
}
