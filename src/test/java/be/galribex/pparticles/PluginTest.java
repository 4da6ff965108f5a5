package be.galribex.pparticles;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import stubhost.Host;
import stubhost.UpdateServer;

/**
 * Runs the plug-in in the stand-in host: config values set, plug-in loaded, its delayed setup run.
 */
abstract class PluginTest {

	/** The update server every run asks, reached through the proxy settings; it serves version 2.0. */
	static final File updates;
	static {
		try {
			updates = Files.createTempDirectory("updates").toFile();
			write("2.0_false_false");
			System.setProperty("http.proxyPort", String.valueOf(new UpdateServer(updates, 0).port()));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static void write(String answer) throws Exception {
		File check = new File(updates, "services/v2/plugins/pParticles/update.php");
		check.getParentFile().mkdirs();
		Files.writeString(check.toPath(), answer);
	}

	@TempDir
	File dir;
	Host host;

	/** Starts the host with config paths and values in pairs, and runs the plug-in's setup. */
	Host start(Object... config) {
		host = new Host(dir);
		for (int i = 0; i < config.length; i += 2)
			host.config((String) config[i], config[i + 1]);
		host.load();
		host.tick(101);
		return host;
	}

	Player op(String name) {
		host.op(name);
		return host.join(name);
	}

	static String text(String path) {
		return Main.ins.texts.getColoredString(path);
	}

	static String last(Player p) {
		List<String> m = p.messages();
		return m.isEmpty() ? null : m.get(m.size() - 1);
	}

	static String menu(Player p) {
		return p.getOpenInventory().getTopInventory().getName();
	}

	static String name(ItemStack item) {
		return item.getItemMeta().getDisplayName();
	}

	@AfterEach
	void noErrors() {
		if (host != null)
			assertEquals(List.of(), host.errors);
	}
}
