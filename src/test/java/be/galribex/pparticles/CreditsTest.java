/*
 * Checks /credits against what the plugin writes to database.yml: each form's message, the sums
 * add produces, refusals that leave the balance unchanged, and a credit-paid purchase made through
 * the menus. Balances are read back from the file itself rather than from the plugin.
 */
package be.galribex.pparticles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class CreditsTest extends PluginTest {

	/**
	 * The file is reloaded on each call, so every check sees what the plugin last wrote.
	 */
	private YamlConfiguration db() {
		return YamlConfiguration.loadConfiguration(new File(dir, "plugins/pParticles/database.yml"));
	}

	private int credits(Player p) {
		return db().getInt(p.getUniqueId() + ".credits");
	}

	@Test
	void eachFormReadsBackTheBalance() {
		start();
		Player alice = op("alice");
		Player bob = host.join("bob");
		host.command(alice, "credits set bob 40");
		assertEquals(Main.ins.texts.credits_set.replace("%player", "bob").replace("%credits", "40"), last(alice));
		// The console adds 2 to bob's 40, giving 42.
		host.command(host.console(), "credits add bob 2");
		assertEquals(42, credits(bob));
		host.command(alice, "credits bob");
		assertEquals(Main.ins.texts.credits_others.replace("%player", "bob").replace("%credits", "42"), last(alice));
		bob.addPermission("pp.credits.view");
		host.command(bob, "credits");
		assertEquals(Main.ins.texts.credits.replace("%credits", "42"), last(bob));
		// alice was never given credits, so her balance reads 0.
		host.command(alice, "credits");
		assertEquals(Main.ins.texts.credits.replace("%credits", "0"), last(alice));
	}

	@Test
	void refusesUnknownTargetsBadNumbersAndMissingPermission() {
		start();
		Player alice = op("alice");
		Player bob = host.join("bob");
		host.command(alice, "credits set bob 10");
		for (String line : List.of("credits nobody", "credits add nobody 5")) {
			host.command(alice, line);
			assertEquals(Main.ins.texts.error_target, last(alice), line);
		}
		// x is not a number, and 99999999999 is beyond int range.
		for (String line : List.of("credits add bob x", "credits set bob 99999999999")) {
			host.command(alice, line);
			assertEquals(Main.ins.texts.error_number, last(alice), line);
		}
		// Two arguments match no form, so the line gets the unknown-command text.
		host.command(alice, "credits set bob");
		assertEquals(CommandPpTest.UNKNOWN, last(alice));
		assertEquals(10, credits(bob));
		// bob holds no credits node, so every form is refused and his balance stays at 10.
		for (String line : List.of("credits", "credits alice", "credits set bob 500", "credits add bob 500")) {
			host.command(bob, line);
			assertEquals(Main.ins.texts.error_permission, last(bob), line);
		}
		assertEquals(10, credits(bob));
		// pp.credits.add allows add but not set: 10 + 5 gives 15, and the set to 500 is refused.
		bob.addPermission("pp.credits.add");
		host.command(bob, "credits add bob 5");
		host.command(bob, "credits set bob 500");
		assertEquals(Main.ins.texts.error_permission, last(bob));
		assertEquals(15, credits(bob));
	}

	@Test
	void creditsBuyAParticleInTheMenuThenApplyIt() {
		// Economy is on and Vault off, so the menus spend the stored credits.
		start("enable-economy", true, "enable-vault", false);
		Player alice = op("alice");
		int price = Main.ins.getConfig().getInt("en.water.price");
		// Giving price + 50 means the purchase must leave exactly 50.
		host.command(host.console(), "credits add alice " + (price + 50));
		host.command(alice, "pp open");
		// The first click on the particles menu only buys water: it is unlocked but not applied,
		// and the menu stays open.
		host.click(alice, 10);
		assertEquals(text("particles-menu-title"), menu(alice));
		host.click(alice, 10);
		assertEquals(50, credits(alice));
		assertEquals(Main.ins.texts.success_buy.replace("%credits", "50"), last(alice));
		assertTrue(db().getBoolean(alice.getUniqueId() + ".unlocks.water"));
		assertFalse(Main.ins.playersWhoHaveParticles.contains(alice));
		assertEquals(text("particles-menu-title"), menu(alice));
		// The next item costs more than the 50 left, so it is refused and nothing is unlocked or
		// charged.
		host.click(alice, 11);
		assertEquals(Main.ins.texts.error_credits.replace("%credits", "50"), last(alice));
		assertEquals(50, credits(alice));
		assertFalse(db().getBoolean(alice.getUniqueId() + ".unlocks.bubble"));
		// Once water is unlocked, the same clicks apply it without charging again.
		host.command(alice, "pp open");
		host.click(alice, 10);
		host.click(alice, 10);
		assertEquals(Main.ins.texts.particle_on.replace("%particle", text("water.active")), last(alice));
		assertEquals("water", Main.ins.allParticles.get(alice));
		assertEquals(50, credits(alice));
	}
}
