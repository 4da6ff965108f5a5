// Stand-in for the server itself (CraftBukkit's part): worlds, players, plug-ins, ticks, and the levers a test or console pulls.
package stubhost;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.util.Vector;
import org.yaml.snakeyaml.Yaml;

public class Host implements Server {
	/** Print the console's messages to System.out. */
	public boolean echo;
	/** Every exception a handler, task, command or enable/disable threw (the server logs and goes on). */
	public final List<Throwable> errors = new ArrayList<>();
	private final File dir;
	private final Map<String, World> worlds = new LinkedHashMap<>();
	private final Map<String, Player> online = new LinkedHashMap<>();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final Set<String> ops = new HashSet<>();
	private final PluginManager plugins = new PluginManager(this::error);
	private final BukkitScheduler scheduler = new BukkitScheduler(this::error);
	private final ServicesManager services = new ServicesManager();
	private final ConsoleCommandSender console = new ConsoleCommandSender(() -> echo);
	private VaultEconomy vault;

	public Host(File serverDir) {
		dir = serverDir;
		for (String w : List.of("world", "creative", "minigames")) worlds.put(w, new World(w));
		Bukkit.setServer(this);
	}

	private void error(Throwable t) {
		errors.add(t);
		StackTraceElement[] at = t.getStackTrace();
		System.err.println("[host] " + t + (at.length > 0 ? " at " + at[0] : ""));
	}

	// org.bukkit.Server
	public Collection<? extends Player> getOnlinePlayers() { return List.copyOf(online.values()); }
	public PluginManager getPluginManager() { return plugins; }
	public BukkitScheduler getScheduler() { return scheduler; }
	public ServicesManager getServicesManager() { return services; }
	public ConsoleCommandSender getConsoleSender() { return console; }

	/** The online player of that name (any case), else the first whose name starts with it. */
	public Player getPlayer(String name) {
		for (Player p : online.values()) if (p.getName().equalsIgnoreCase(name)) return p;
		// This takes the first prefix match in join order; Bukkit takes the shortest name that
		// starts with it.
		for (Player p : online.values()) if (p.getName().toLowerCase().startsWith(name.toLowerCase())) return p;
		return null;
	}

	// Plug-ins, time and the console
	public void installVault() { vault = new VaultEconomy(); plugins.enablePlugin(vault); }
	public VaultEconomy economy() { return vault; }
	public World world(String name) { return worlds.get(name); }
	public ConsoleCommandSender console() { return console; }
	public void tick(int n) { for (int i = 0; i < n; i++) scheduler.tick(); }
	public void stop() { List<org.bukkit.plugin.Plugin> l = plugins.getPlugins(); for (int i = l.size() - 1; i >= 0; i--) plugins.disablePlugin(l.get(i)); }

	private Map<?, ?> pluginYml() {
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
			if (in == null) throw new IllegalStateException("no plugin.yml on the classpath");
			return new Yaml().load(in);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sets a value in <serverDir>/plugins/<name>/config.yml, creating it. */
	public void config(String path, Object value) {
		File f = new File(dir, "plugins/" + pluginYml().get("name") + "/config.yml");
		YamlConfiguration c = YamlConfiguration.loadConfiguration(f);
		c.set(path, value);
		try { c.save(f); } catch (IOException e) { throw new IllegalStateException(e); }
	}

	/** Loads the plug-in plugin.yml names (main class, data folder, commands) and enables it. */
	public JavaPlugin load() {
		Map<?, ?> yml = pluginYml();
		String name = String.valueOf(yml.get("name"));
		JavaPlugin p;
		try {
			p = (JavaPlugin) Class.forName(String.valueOf(yml.get("main"))).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		Map<String, PluginCommand> own = new HashMap<>();
		if (yml.get("commands") instanceof Map<?, ?> cm) {
			for (Map.Entry<?, ?> e : cm.entrySet()) {
				PluginCommand c = new PluginCommand(e.getKey().toString(), p, (Map<?, ?>) e.getValue());
				own.put(c.getName().toLowerCase(), c);
				commands.put(c.getName().toLowerCase(), c);
				for (Object a : c.getAliases()) commands.putIfAbsent(a.toString().toLowerCase(), c);
			}
		}
		p.init(new PluginDescriptionFile(name, String.valueOf(yml.get("version"))), new File(dir, "plugins/" + name), own);
		plugins.enablePlugin(p);
		return p;
	}

	/** Runs a command line (no slash) as the sender; false when unknown, refused or failed. */
	public boolean command(CommandSender sender, String line) {
		String[] parts = line.trim().replaceFirst("^/", "").split("\\s+");
		PluginCommand c = commands.get(parts[0].toLowerCase());
		if (c == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		try {
			return c.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
		} catch (Throwable t) {
			error(t);
			sender.sendMessage("§cAn internal error occurred while attempting to perform this command");
			return false;
		}
	}

	/** Calls the plug-ins' handlers for an event and hands it back. */
	public <E extends Event> E fire(E e) { plugins.callEvent(e); return e; }

	// Players
	/** Makes a name an op from its next join on, as the server's ops list does. */
	public void op(String name) { ops.add(name); }

	public Player join(String name) { return join(name, "world"); }

	public Player join(String name, String world) {
		Player p = new Player(name, worlds.get(world).getSpawnLocation());
		p.setOp(ops.contains(name));
		online.put(name, p);
		fire(new PlayerJoinEvent(p));
		return p;
	}

	public void quit(Player p) {
		fire(new PlayerQuitEvent(p));
		online.remove(p.getName());
		p.setOnline(false);
	}

	public void respawn(Player p) { p.teleport(fire(new PlayerRespawnEvent(p, p.getWorld().getSpawnLocation())).getRespawnLocation()); }

	public void changeWorld(Player p, String world) {
		p.teleport(worlds.get(world).getSpawnLocation());
		fire(new PlayerChangedWorldEvent(p));
	}

	public void move(Player p, double x, double y, double z) {
		Location from = p.getLocation();
		PlayerMoveEvent e = fire(new PlayerMoveEvent(p, from, new Location(p.getWorld(), x, y, z, from.getYaw(), from.getPitch())));
		if (!e.isCancelled()) p.teleport(e.getTo());
	}

	public void hold(Player p, int slot) { p.getInventory().setHeldItemSlot(slot); }

	/** A click on a slot of the player's open (top) inventory. */
	public InventoryClickEvent click(Player p, int slot) {
		Inventory top = p.getOpenInventory().getTopInventory();
		if (slot < 0 || slot >= top.getSize()) throw new IllegalArgumentException("slot " + slot + " is not in " + top.getName());
		return fire(new InventoryClickEvent(p, top, slot));
	}

	/** A click on a slot of the player's own inventory. */
	public InventoryClickEvent clickOwn(Player p, int slot) { return fire(new InventoryClickEvent(p, p.getInventory(), slot)); }

	/**
	 * This fires even with an empty hand, giving a null item; a server fires no right-click-air
	 * event then.
	 */
	public PlayerInteractEvent rightClick(Player p) { return fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, p.getInventory().getItemInMainHand())); }

	/** Drops the held stack; null when the hand is empty. */
	public PlayerDropItemEvent drop(Player p) {
		PlayerInventory inv = p.getInventory();
		ItemStack held = inv.getItemInMainHand();
		if (held == null) return null;
		Item item = p.getWorld().dropItem(p.getEyeLocation(), held);
		PlayerDropItemEvent e = fire(new PlayerDropItemEvent(p, item));
		if (e.isCancelled()) item.remove();
		else inv.setItem(inv.getHeldItemSlot(), null);
		return e;
	}

	/** Places one of the held blocks in front of the player's feet; null when the hand holds no block. */
	public BlockPlaceEvent place(Player p) {
		PlayerInventory inv = p.getInventory();
		ItemStack held = inv.getItemInMainHand();
		if (held == null || !held.getType().isBlock()) return null;
		Location l = p.getLocation();
		Vector d = l.getDirection();
		Block b = l.add(Math.round(d.getX()), 0, Math.round(d.getZ())).getBlock();
		BlockPlaceEvent e = fire(new BlockPlaceEvent(b, held));
		if (e.isCancelled()) return e;
		b.setTypeIdAndData(held.getType().getId(), (byte) held.getDurability(), true);
		if (held.getAmount() > 1) held.setAmount(held.getAmount() - 1);
		else inv.setItem(inv.getHeldItemSlot(), null);
		return e;
	}

	/** Moves the projectile there, fires ProjectileHitEvent, and removes the projectile. */
	public ProjectileHitEvent land(Projectile p, Location where) {
		p.teleport(where);
		ProjectileHitEvent e = fire(new ProjectileHitEvent(p));
		p.remove();
		return e;
	}
}
