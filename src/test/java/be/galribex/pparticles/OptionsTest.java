/*
 * Covers the options menu and how and where particles are drawn. The tests check the animation and
 * static switches saved under the player's UUID in database.yml, and the point positions of the
 * head, circle and orbit animations. They also check the random effect, a stored effect name that
 * doesn't exist, and a world left out of per-world mode. Some tests rewrite database.yml on disk
 * while the plug-in runs and expect the next draws to follow the new value.
 */
package be.galribex.pparticles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import stubhost.Sent;

class OptionsTest extends PluginTest {

	File db() {
		return new File(dir, "plugins/pParticles/database.yml");
	}

	/**
	 * The item comes from the open menu's top inventory, not the player's own slots.
	 */
	static ItemStack slot(Player p, int slot) {
		return p.getOpenInventory().getTopInventory().getItem(slot);
	}

	@Test
	void optionsMenuStoresAnimationAndStaticSwitch() {
		start();
		Player alice = op("alice");
		String id = alice.getUniqueId().toString();
		host.command(alice, "pp open");
		assertEquals(text("main-menu-options.title"), name(slot(alice, 13)));
		host.click(alice, 13);
		assertEquals(text("options-menu-title"), menu(alice));

		host.click(alice, 22);
		assertEquals("head_circle", YamlConfiguration.loadConfiguration(db()).getString(id + ".effect-location"));
		assertEquals(text("msg.animation").replace("%animation", "Head (circle)"), last(alice));
		assertEquals(text("options-menu-title"), menu(alice));
		// Durability 5 marks the selected button and 0 an unselected one, and slot 19 is another
		// animation left unselected.
		assertEquals(5, slot(alice, 22).getDurability());
		assertEquals("§aAnimation : Head (circle)", name(slot(alice, 22)));
		assertEquals(0, slot(alice, 19).getDurability());

		assertEquals(0, slot(alice, 10).getDurability());
		host.click(alice, 10);
		// Each click on slot 10 flips static-se in the file and switches the button between
		// durability 5 and 0.
		assertEquals(true, YamlConfiguration.loadConfiguration(db()).get(id + ".static-se"));
		assertEquals(5, slot(alice, 10).getDurability());
		host.click(alice, 10);
		assertEquals(false, YamlConfiguration.loadConfiguration(db()).get(id + ".static-se"));
		assertEquals(0, slot(alice, 10).getDurability());

		host.click(alice, 53);
		assertEquals(text("main-menu-title"), menu(alice));
	}

	@Test
	void particlesDrawnOnHeadThenOnCircle() throws Exception {
		start();
		Player alice = op("alice");
		// The default animation draws at the player's x and z, 2.2 above the feet.
		double x = alice.getLocation().getX(), head = alice.getLocation().getY() + 2.2, z = alice.getLocation().getZ();
		host.command(alice, "pp particle fire");
		host.tick(10);
		// Ten ticks give exactly two FLAME particles, both at that one point.
		assertEquals(2, alice.particles().size());
		for (Sent.Particle s : alice.particles()) {
			assertEquals("FLAME", s.effect());
			assertEquals(x, s.x(), 1e-6);
			assertEquals(head, s.y(), 1e-6);
			assertEquals(z, s.z(), 1e-6);
		}

		YamlConfiguration c = YamlConfiguration.loadConfiguration(db());
		c.set(alice.getUniqueId() + ".effect-location", "head_circle");
		c.save(db());
		alice.particles().clear();
		host.tick(20);
		List<Sent.Particle> sent = alice.particles();
		assertEquals(4, sent.size());
		for (int k = 0; k < 4; k++) {
			// Point k lies at angle (2k+1)·11.25° on a radius-1.15 circle at head height, so the
			// four points fall at 11.25°, 33.75°, 56.25° and 78.75°.
			double a = Math.toRadians((2 * k + 1) * 11.25);
			assertEquals(x + 1.15 * Math.cos(a), sent.get(k).x(), 1e-6);
			assertEquals(head, sent.get(k).y(), 1e-6);
			assertEquals(z + 1.15 * Math.sin(a), sent.get(k).z(), 1e-6);
		}
		// each orbit is drawn on a path of its own: away from where the circles cross, no two
		// points of a run meet
		for (String orbit : List.of("head_orbit", "body_orbit")) {
			c.set(alice.getUniqueId() + ".effect-location", orbit);
			c.save(db());
			boolean apart = false;
			for (int run = 0; run < 4; run++) {
				alice.particles().clear();
				host.tick(5);
				// A run counts if it drew something and no two of its points are equal, and one
				// such run among the four 5-tick runs is enough.
				apart |= !alice.particles().isEmpty() && new HashSet<>(alice.particles()).size() == alice.particles().size();
			}
			assertTrue(apart, orbit);
		}
	}

	@Test
	void randomParticleDrawsSnowballAmongOthers() {
		start("ticks", 1);
		Player alice = op("alice");
		host.command(alice, "pp particle random");
		// 600 ticks give the random effect many picks, and SNOWBALL must come up at least once.
		host.tick(600);
		assertTrue(alice.particles().stream().anyMatch(s -> s.effect().equals("SNOWBALL")));
	}

	@Test
	void anUnknownEffectDoesNotStopAnotherPlayersParticles() throws Exception {
		start();
		YamlConfiguration c = YamlConfiguration.loadConfiguration(db());
		// The key is the UUID built from "OfflinePlayer:bob", the id bob's entry must match for
		// the plug-in to read "nope" when he joins.
		c.set(UUID.nameUUIDFromBytes("OfflinePlayer:bob".getBytes(StandardCharsets.UTF_8)) + ".effect", "nope");
		c.save(db());
		host.join("bob");
		Player alice = op("alice");
		host.command(alice, "pp particle fire");
		host.tick(5);
		// alice still gets particles, and the after-each check in PluginTest also requires that no
		// errors were logged.
		assertFalse(alice.particles().isEmpty());
	}

	@Test
	void noParticlesInWorldLeftOut() {
		start("enable-per-world", true, "enabled-worlds", List.of("world"));
		// alice is made operator before joining, because join with a world name places her
		// straight in minigames.
		host.op("alice");
		Player alice = host.join("alice", "minigames");
		host.command(alice, "pp particle fire");
		host.tick(20);
		// Only "world" is enabled, so nothing is drawn in minigames until she changes to it.
		assertEquals(List.of(), alice.particles());
		host.changeWorld(alice, "world");
		host.tick(5);
		assertFalse(alice.particles().isEmpty());
	}
}
