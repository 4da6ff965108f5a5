// Stand-in for a server console: runs the plug-in in a Host, reads actions from stdin, prints what each player was sent.
package stubhost;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class ConsoleHost {
	static final String HELP = "join NAME [WORLD] | op NAME | perm NAME NODE | quit NAME | respawn NAME | world NAME WORLD | move NAME X Y Z | cmd NAME LINE | console LINE"
			+ " | click NAME SLOT | clickown NAME SLOT | use NAME | drop NAME | place NAME | hold NAME SLOT | land NAME | money NAME AMOUNT | wait TICKS | stop";
	final Host host = new Host(new File("run"));
	final Map<String, Player> players = new LinkedHashMap<>();
	final Map<Player, Inventory> menus = new HashMap<>();
	final Map<Player, List<ItemStack>> held = new HashMap<>();

	public static void main(String[] args) throws IOException {
		new ConsoleHost().run(new BufferedReader(new InputStreamReader(System.in)));
	}

	void run(BufferedReader in) throws IOException {
		host.echo = true;
		String line = in.readLine();
		if ("vault".equals(line)) {
			host.installVault();
			System.out.println("Vault installed");
			line = in.readLine();
		}
		host.load();
		System.out.println("pParticles loaded; it sets itself up after 100 ticks (wait 100). Lines: " + HELP);
		for (; line != null; line = in.readLine()) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) continue;
			if (line.equals("stop")) break;
			try {
				host.tick(act(line.split("\\s+"), line) + 1);
			} catch (RuntimeException e) {
				System.out.println("? " + e.getMessage());
			}
			report();
		}
		host.stop();
		System.out.println("stopped");
	}

	/** Does one line; returns the ticks to wait besides the one after each line. */
	int act(String[] w, String line) {
		switch (w[0]) {
			case "wait": return Integer.parseInt(w[1]);
			case "vault": throw new IllegalArgumentException("vault must be the first line");
			case "console": host.command(host.console(), line.substring(7).trim()); return 0;
			case "join": players.put(w[1], host.join(w[1], w.length > 2 ? w[2] : "world")); return 0;
			case "money": host.economy().setBalance(w[1], Double.parseDouble(w[2])); return 0;
			default:
		}
		Player p = w.length > 1 ? players.get(w[1]) : null;
		if (p == null) throw new IllegalArgumentException((w.length > 1 ? "no player " + w[1] : "unknown line") + "; " + HELP);
		switch (w[0]) {
			case "quit" -> { host.quit(p); players.remove(w[1]); }
			case "op" -> { host.op(w[1]); p.setOp(true); }
			case "perm" -> p.addPermission(w[2]);
			case "respawn" -> host.respawn(p);
			case "world" -> host.changeWorld(p, w[2]);
			case "move" -> host.move(p, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
			case "cmd" -> host.command(p, line.split("\\s+", 3)[2]);
			case "click" -> host.click(p, Integer.parseInt(w[2]));
			case "clickown" -> host.clickOwn(p, Integer.parseInt(w[2]));
			case "use" -> host.rightClick(p);
			case "drop" -> host.drop(p);
			case "place" -> host.place(p);
			case "hold" -> host.hold(p, Integer.parseInt(w[2]));
			case "land" -> {
				Snowball s = null;
				for (Entity e : p.getWorld().getEntities()) if (e instanceof Snowball b) s = b;
				if (s == null) throw new IllegalArgumentException("no snowball in flight");
				Location l = p.getLocation();
				Vector d = l.getDirection();
				l.add(d.getX() * 3, 0, d.getZ() * 3).setY(64);
				host.land(s, l);
			}
			default -> throw new IllegalArgumentException("unknown line; " + HELP);
		}
		return 0;
	}

	/** Prints what each player was sent since the last line, then forgets it. */
	void report() {
		for (Player p : players.values()) {
			String n = p.getName();
			p.messages().forEach(m -> System.out.println(n + " < " + plain(m)));
			sum(n, "particles", p.particles(), Sent.Particle::effect);
			sum(n, "sounds", p.sounds(), Sent.Sound::sound);
			sum(n, "block changes", p.blockChanges(), b -> b.material().name());
			p.messages().clear();
			p.particles().clear();
			p.sounds().clear();
			p.blockChanges().clear();
			Inventory top = p.getOpenInventory().getTopInventory();
			boolean open = !top.getName().equals("container.crafting");
			if (open && top != menus.get(p)) System.out.println(n + " sees menu \"" + plain(top.getName()) + "\": " + named(top));
			if (!open && menus.get(p) != null) System.out.println(n + " closed the menu");
			menus.put(p, open ? top : null);
			List<ItemStack> now = Arrays.asList(p.getInventory().getContents());
			if (!now.equals(held.put(p, now))) System.out.println(n + " has: " + named(p.getInventory()));
		}
	}

	static <T> void sum(String name, String what, List<T> sent, Function<T, String> key) {
		if (sent.isEmpty()) return;
		Map<String, Integer> c = new LinkedHashMap<>();
		for (T t : sent) c.merge(key.apply(t), 1, Integer::sum);
		List<String> parts = new ArrayList<>();
		c.forEach((k, v) -> parts.add(k + " x" + v));
		System.out.println(name + " sent " + sent.size() + " " + what + " (" + String.join(", ", parts) + ")");
	}

	/** The slots holding a named item, e.g. "slot 10 Particles". */
	static String named(Inventory inv) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < inv.getSize(); i++) {
			ItemStack s = inv.getItem(i);
			if (s != null && s.getItemMeta().hasDisplayName()) l.add("slot " + i + " " + plain(s.getItemMeta().getDisplayName()));
		}
		return l.isEmpty() ? "(nothing named)" : String.join(", ", l);
	}

	static String plain(String s) { return s.replaceAll("§.", ""); }
}
