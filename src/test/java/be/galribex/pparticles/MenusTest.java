/*
 * Drives the plug-in's chest menus through commands and slot clicks. It covers the menu item,
 * main-menu buttons, particles chosen by permission or bought with credits, a bought trail and
 * French texts. Checks read the open menu's title, the last chat message, and the particles and
 * block changes each player received. db and setDb read or rewrite database.yml on disk between
 * clicks, so a test can set credits before a purchase and check the balance the plug-in saved
 * after it.
 */
package be.galribex.pparticles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import stubhost.Sent.BlockChange;

class MenusTest extends PluginTest {

	/**
	 * Top-inventory name checked wherever an action is expected to close the menu.
	 */
	static final String CLOSED = "container.crafting";

	/**
	 * Reloads the file on every call, so it sees only what the plug-in has already saved, and it
	 * gives null for a missing path.
	 */
	Object db(String path) {
		return YamlConfiguration.loadConfiguration(new File(dir, "plugins/pParticles/database.yml")).get(path);
	}

	/**
	 * A null value removes the path, as YamlConfiguration.set does, and the file is saved at once.
	 */
	void setDb(String path, Object value) throws Exception {
		File f = new File(dir, "plugins/pParticles/database.yml");
		YamlConfiguration c = YamlConfiguration.loadConfiguration(f);
		c.set(path, value);
		c.save(f);
	}

	/**
	 * Looks through every particle received so far, and the list keeps growing until a test clears
	 * it.
	 */
	static boolean drew(Player p, String effect) {
		return p.particles().stream().anyMatch(s -> s.effect().equals(effect));
	}

	/** Opens the main menu and clicks one of its buttons. */
	void open(Player p, int button) {
		// Every menu used here opens from the main menu, so button is a main-menu slot (10
		// particles, 11 gadgets, 12 trails, 13 options).
		host.command(p, "pp open");
		host.click(p, button);
	}

	@Test
	void menuItemOnJoinAndRespawnOpensMainMenu() {
		start("item-emplacement", 4);
		Player alice = op("alice");
		ItemStack item = alice.getInventory().getItem(3);
		// With item-emplacement set to 4, the menu item is expected in inventory index 3.
		assertEquals(Material.DIAMOND, item.getType());
		assertEquals(text("item-menu.title"), name(item));
		host.hold(alice, 3);
		assertTrue(host.rightClick(alice).isCancelled());
		assertEquals(text("main-menu-title"), menu(alice));

		Player bob = host.join("bob");
		// bob joins without pp.receive_item and gets no item, and the permission added next only
		// takes effect at the respawn.
		assertNull(bob.getInventory().getItem(3));
		bob.addPermission("pp.receive_item");
		host.respawn(bob);
		assertEquals(text("item-menu.title"), name(bob.getInventory().getItem(3)));
		host.hold(bob, 3);
		host.rightClick(bob);
		// Holding the item is not enough, because bob lacks the open permission, so he is refused
		// and no menu opens.
		assertEquals(text("msg.no-permission"), last(bob));
		assertEquals(CLOSED, menu(bob));
	}

	@Test
	void mainMenuButtons() {
		start();
		Player alice = op("alice");
		// Main-menu slots 10 to 13 open these four menus in this order.
		String[] titles = { "particles-menu-title", "gadgets-menu-title", "trails-menu-title", "options-menu-title" };
		for (int i = 0; i < titles.length; i++) {
			host.command(alice, "pp open");
			assertTrue(host.click(alice, 10 + i).isCancelled());
			assertEquals(text(titles[i]), menu(alice));
		}
		host.command(alice, "pp particle fire");
		host.command(alice, "pp trail snow");
		host.tick(20);
		assertTrue(drew(alice, "FLAME"));
		// Slot 15 turns the trail off and slot 16 the particle, and both close the menu.
		open(alice, 15);
		assertEquals(text("msg.trail-off"), last(alice));
		assertEquals(CLOSED, menu(alice));
		open(alice, 16);
		assertEquals(text("msg.particle-off"), last(alice));
		assertEquals(CLOSED, menu(alice));
		// With the received lists emptied, the next 20 ticks must draw no particle and lay no
		// snow.
		alice.particles().clear();
		alice.blockChanges().clear();
		host.tick(20);
		assertEquals(List.of(), alice.particles());
		assertTrue(alice.blockChanges().stream().noneMatch(b -> b.material() == Material.SNOW_BLOCK));
	}

	@Test
	void particlesMenuChoosesByPermissionAndGoesBack() {
		start();
		Player alice = op("alice");
		open(alice, 10);
		// In the particles menu, slot 12 picks lava and slot 53 goes back to the main menu.
		host.click(alice, 12);
		assertEquals(text("msg.particle-on").replace("%particle", text("lava.active")), last(alice));
		assertEquals(CLOSED, menu(alice));
		open(alice, 10);
		host.click(alice, 53);
		assertEquals(text("main-menu-title"), menu(alice));

		Player bob = host.join("bob");
		bob.addPermission("pp.open");
		bob.addPermission("pp.use.water");
		open(bob, 10);
		host.click(bob, 14);
		assertEquals(text("msg.no-permission"), last(bob));
		assertEquals(CLOSED, menu(bob));
		host.tick(5);
		// The DRIP_LAVA is alice's lava, sent to every player in range, while no FLAME shows that
		// bob's refused fire was never drawn.
		assertTrue(drew(bob, "DRIP_LAVA"));
		assertFalse(drew(bob, "FLAME"));
		open(bob, 10);
		host.click(bob, 10);
		assertEquals(text("msg.particle-on").replace("%particle", text("water.active")), last(bob));
		host.tick(5);
		assertTrue(drew(bob, "DRIP_WATER"));
	}

	@Test
	void particlesBoughtWithCredits() throws Exception {
		start("enable-economy", true);
		Player alice = op("alice");
		String credits = alice.getUniqueId() + ".credits";
		// With no credits entry, the player counts as having 0, and the refused purchase writes
		// that 0 to the file.
		setDb(credits, null);
		open(alice, 10);
		host.click(alice, 14);
		assertEquals(text("msg.no-credits").replace("%credits", "0"), last(alice));
		assertEquals(0, db(credits));
		assertEquals(CLOSED, menu(alice));

		// Fire's price plus 20 leaves exactly 20 after one purchase, which is the number the
		// success message must show.
		setDb(credits, Main.ins.getConfig().getInt("en.fire.price") + 20);
		open(alice, 10);
		host.click(alice, 14);
		assertEquals(text("msg.success-buy").replace("%credits", "20"), last(alice));
		assertEquals(20, db(credits));
		assertEquals(true, db(alice.getUniqueId() + ".unlocks.fire"));
		// A purchase keeps the particles menu open, so clicking the same slot again turns the
		// bought effect on.
		assertEquals(text("particles-menu-title"), menu(alice));
		host.click(alice, 14);
		assertEquals(text("msg.particle-on").replace("%particle", text("fire.active")), last(alice));

		open(alice, 10);
		host.click(alice, 10);
		// Water at slot 10 is not bought and costs more than the 20 left, so the purchase is
		// refused, the balance is unchanged and the menu closes.
		assertEquals(text("msg.no-credits").replace("%credits", "20"), last(alice));
		assertEquals(20, db(credits));
		assertEquals(CLOSED, menu(alice));
	}

	@Test
	void trailBoughtLaidUnderWalkerForEveryoneAndRestored() throws Exception {
		start("enable-economy", true);
		Player alice = op("alice");
		Player bob = host.join("bob");
		// The snow trail's price plus 5 leaves 5 credits after buying it.
		setDb(alice.getUniqueId() + ".credits", Main.ins.getConfig().getInt("en.snow-trail.price") + 5);
		open(alice, 12);
		host.click(alice, 14);
		assertEquals(text("msg.success-buy").replace("%credits", "5"), last(alice));
		assertEquals(5, db(alice.getUniqueId() + ".credits"));
		host.click(alice, 14);
		assertEquals(text("msg.trail-on").replace("%trail", text("snow-trail.active")), last(alice));

		host.move(alice, 5.5, 64, 0.5);
		host.tick(4);
		BlockChange snow = new BlockChange(5, 63, 0, Material.SNOW_BLOCK, (byte) 0);
		// Standing at (5.5, 64, 0.5) lays snow in block (5, 63, 0) under the feet, and the change
		// reaches bob as well as alice.
		assertTrue(alice.blockChanges().contains(snow));
		assertTrue(bob.blockChanges().contains(snow));
		host.move(alice, 5.5, 70, 0.5);
		bob.blockChanges().clear();
		// Once alice has moved up, the snow stays for at least 55 ticks and is sent back as GRASS
		// within the next 5.
		host.tick(55);
		assertEquals(List.of(), bob.blockChanges());
		host.tick(5);
		assertEquals(List.of(new BlockChange(5, 63, 0, Material.GRASS, (byte) 0)), bob.blockChanges());
	}

	@Test
	void frenchScreensAndMessages() {
		start("language", "fr");
		Player alice = op("alice");
		// The French texts are checked by fragments, so the tests don't depend on their full
		// wording.
		assertTrue(name(alice.getInventory().getItem(0)).contains("clic droit"));
		open(alice, 10);
		assertTrue(menu(alice).contains("Particules"));
		host.click(alice, 14);
		assertTrue(last(alice).contains("activées"));
		open(alice, 13);
		// Options slot 22 is the head-circle button, shown with §f before it is chosen.
		assertEquals("§fAnimation : Tête (cercle)", name(alice.getOpenInventory().getTopInventory().getItem(22)));
		host.click(alice, 22);
		// The stored animation key is the same in every language.
		assertEquals("head_circle", db(alice.getUniqueId() + ".effect-location"));
		assertEquals(text("msg.animation").replace("%animation", "Tête (cercle)"), last(alice));
		assertTrue(last(alice).contains("choisie"));
	}
}
