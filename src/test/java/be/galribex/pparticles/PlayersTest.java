/*
 * Follows a player's chosen particle and trail across quitting, rejoining and world changes,
 * reading what was saved in database.yml. It also checks which items are given or taken when a
 * player enters a world that per-world mode enables or leaves out. Each test rejoins under the
 * same name, and the rejoined player gets back the settings saved under that player's UUID.
 */
package be.galribex.pparticles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

import stubhost.Sent.BlockChange;

class PlayersTest extends PluginTest {

	/**
	 * The snow expected under a player standing where join places them, one block below feet
	 * height 64.
	 */
	static final BlockChange SNOW = new BlockChange(0, 63, 0, Material.SNOW_BLOCK, (byte) 0);

	/**
	 * Reads the value as a string, so a trail comes back in its stored "MATERIAL:data" form.
	 */
	String db(String path) {
		return YamlConfiguration.loadConfiguration(new File(dir, "plugins/pParticles/database.yml")).getString(path);
	}

	/**
	 * Builds a named item so the test can compare it with what the plug-in leaves in the
	 * inventory.
	 */
	static ItemStack item(Material m, String name) {
		ItemStack i = new ItemStack(m);
		ItemMeta meta = i.getItemMeta();
		meta.setDisplayName(name);
		i.setItemMeta(meta);
		return i;
	}

	@Test
	void particleAndTrailSavedOnQuitAndBackOnJoin() {
		start();
		Player alice = op("alice");
		String id = alice.getUniqueId().toString();
		host.command(alice, "pp particle fire");
		host.command(alice, "pp trail snow");
		host.quit(alice);
		assertEquals("fire", db(id + ".effect"));
		// The trail is stored as material name and data value joined by a colon.
		assertEquals("SNOW_BLOCK:0", db(id + ".trail"));

		Player back = host.join("alice");
		host.tick(5);
		assertTrue(back.particles().stream().anyMatch(s -> s.effect().equals("FLAME")));
		assertTrue(back.blockChanges().contains(SNOW));

		host.command(back, "pp particle remove");
		host.quit(back);
		// Removing the particle stores "none" instead of deleting the entry, and the trail stays
		// saved.
		assertEquals("none", db(id + ".effect"));
		assertEquals("SNOW_BLOCK:0", db(id + ".trail"));
		Player again = host.join("alice");
		host.tick(5);
		assertEquals(List.of(), again.particles());
		assertTrue(again.blockChanges().contains(SNOW));
	}

	@Test
	void removedParticleAndTrailStayRemovedAfterAWorldChange() {
		start();
		Player alice = op("alice");
		host.command(alice, "pp particle fire");
		host.command(alice, "pp trail snow");
		host.quit(alice);
		Player back = host.join("alice");
		host.command(back, "pp particle remove");
		host.command(back, "pp trail remove");
		host.tick(10);
		// Clearing here means any snow laid after the world change would show up in the check
		// below.
		back.blockChanges().clear();
		host.changeWorld(back, "creative");
		host.move(back, 2.5, 64, 0.5);
		host.tick(10);
		assertEquals(List.of(), back.particles());
		assertEquals(List.of(), back.blockChanges());
	}

	@Test
	void pluginItemsTakenAwayInWorldsLeftOut() {
		start("enable-per-world", true, "enabled-worlds", List.of("world", "creative"));
		host.op("alice");
		host.op("bob");
		Player bob = host.join("bob", "minigames");
		// A player joining straight into a left-out world gets no items at all, not even the menu
		// item.
		assertTrue(Arrays.stream(bob.getInventory().getContents()).allMatch(i -> i == null));

		Player alice = host.join("alice");
		ItemStack fountain = item(Material.GOLD_INGOT, text("gold-fountain.item.title")), own = item(Material.STONE, "§eStone");
		alice.getInventory().setItem(1, fountain);
		alice.getInventory().setItem(2, own);
		host.changeWorld(alice, "creative");
		assertEquals(text("item-menu.title"), name(alice.getInventory().getItem(0)));
		assertEquals(fountain, alice.getInventory().getItem(1));
		// In enabled creative, alice gets the menu item at index 0 and keeps the fountain. In
		// minigames both are removed, while her own stone in slot 2 stays.
		host.changeWorld(alice, "minigames");
		assertNull(alice.getInventory().getItem(0));
		assertNull(alice.getInventory().getItem(1));
		assertEquals(own, alice.getInventory().getItem(2));
	}
}
