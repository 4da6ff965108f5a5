/*
 * Checks gadgets taken from the gadgets menu with hotbar-gadget-enabled on. Each test goes through
 * take, which starts the plug-in, picks a gadget for an operator and holds hotbar slot 1. It then
 * drives clicks, drops, placing and right-clicks through the host, checking which events are
 * cancelled and what the gadget leaves in the world.
 */
package be.galribex.pparticles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class HotbarTest extends PluginTest {

	/**
	 * Set only by take, so a test must call take before it uses this field.
	 */
	Player alice;

	/** Takes a gadget from the menu in hotbar mode and holds it. */
	ItemStack take(int slot) {
		start("hotbar-gadget-enabled", true);
		alice = op("alice");
		GadgetsTest.gadgets(alice);
		host.click(alice, slot);
		// A changed title shows the click chose a gadget instead of leaving the gadgets menu open.
		assertNotEquals(text("gadgets-menu-title"), menu(alice));
		host.hold(alice, 1);
		return alice.getInventory().getItem(1);
	}

	long snowballs() {
		// Counts every Snowball entity in "world", which are the shots the color gun fires in
		// these tests.
		return host.world("world").getEntities().stream().filter(e -> e instanceof Snowball).count();
	}

	@Test
	void gadgetItemIsGivenLockedAndUsed() {
		ItemStack box = take(20);
		assertEquals(Material.STAINED_GLASS, box.getType());
		assertEquals(text("disco-box.item.title"), name(box));
		host.tick(2);
		// Two ticks without using the gadget leave (3, 64, 0) empty, so the glass checked below
		// comes from the right-click alone.
		assertEquals(Material.AIR, host.world("world").getBlockAt(3, 64, 0).getType());
		assertTrue(host.clickOwn(alice, 1).isCancelled());
		assertTrue(host.drop(alice).isCancelled());
		assertTrue(host.place(alice).isCancelled());
		assertEquals(box, alice.getInventory().getItem(1));
		assertTrue(host.rightClick(alice).isCancelled());
		assertEquals(GadgetsTest.used("disco-box"), last(alice));
		host.tick(1);
		// One tick after the right-click, the disco box has put its stained glass at (3, 64, 0).
		assertEquals(Material.STAINED_GLASS, host.world("world").getBlockAt(3, 64, 0).getType());
	}

	@Test
	void colorGunShootsAfterItsCooldownAndIsLocked() {
		ItemStack gun = take(24);
		assertEquals(text("color-gun.item.title"), name(gun));
		host.rightClick(alice);
		assertEquals(1, snowballs());
		host.rightClick(alice);
		// Only the text before %time is compared because the remaining time changes, and the
		// message itself is the failure text.
		assertTrue(last(alice).startsWith(text("msg.cooldown").split("%time")[0]), last(alice));
		assertEquals(1, snowballs());
		// After the cooldown is cleared, the third right-click fires again, which makes two
		// snowballs in all.
		GadgetsTest.cool(alice);
		host.rightClick(alice);
		assertEquals(2, snowballs());
		assertTrue(host.drop(alice).isCancelled());
		assertTrue(host.clickOwn(alice, 1).isCancelled(), "the color gun can be moved");
		assertEquals(gun, alice.getInventory().getItem(1));
	}
}
