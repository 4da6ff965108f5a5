// Stand-in for Bukkit's org.bukkit.entity.Player: a player, who also keeps what the server sent them.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.util.Vector;
import stubhost.Sent;

public class Player extends HumanEntity implements CommandSender, OfflinePlayer {
	private final String name;
	private boolean online = true, op;
	private final Set<String> perms = new HashSet<>();
	private final List<String> messages = new ArrayList<>();
	private final List<Sent.Particle> particles = new ArrayList<>();
	private final List<Sent.Sound> sounds = new ArrayList<>();
	private final List<Sent.BlockChange> blockChanges = new ArrayList<>();

	public Player(String name, Location at) {
		this.name = name;
		uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		place(EntityType.PLAYER, at);
	}

	public String getName() { return name; }
	public boolean isOnline() { return online; }
	public boolean hasPermission(String node) { return op || perms.contains(node); }
	public void sendMessage(String msg) { messages.add(msg); }
	/**
	 * Does nothing here; Bukkit resends the inventory to the client.
	 */
	public void updateInventory() {}

	public boolean isOnGround() {
		Location l = getLocation();
		return l.getY() == Math.floor(l.getY()) && l.clone().subtract(0, 1, 0).getBlock().getType().isSolid();
	}

	/**
	 * Volume and pitch are dropped; only the sound name and place are kept, unlike Bukkit, which
	 * sends them to the client.
	 */
	public void playSound(Location l, Sound s, float volume, float pitch) { sounds.add(new Sent.Sound(s.name(), l.getX(), l.getY(), l.getZ())); }

	public void sendBlockChange(Location l, Material m, byte data) {
		blockChanges.add(new Sent.BlockChange(l.getBlockX(), l.getBlockY(), l.getBlockZ(), m, data));
	}

	public void sendBlockChange(Location l, int id, byte data) { sendBlockChange(l, Material.getMaterial(id), data); }

	public <T extends Projectile> T launchProjectile(Class<? extends T> cls, Vector velocity) {
		T p = getWorld().spawn(getEyeLocation(), cls);
		p.setVelocity(velocity != null ? velocity : getLocation().getDirection());
		return p;
	}

	// Host side: what this player was sent, and the host's levers.
	public List<String> messages() { return messages; }
	public List<Sent.Particle> particles() { return particles; }
	public List<Sent.Sound> sounds() { return sounds; }
	public List<Sent.BlockChange> blockChanges() { return blockChanges; }
	public void setOp(boolean v) { op = v; }
	public void addPermission(String node) { perms.add(node); }
	public void setOnline(boolean v) { online = v; }
}
