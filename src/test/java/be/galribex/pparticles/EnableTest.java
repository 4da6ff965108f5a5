/*
 * Covers the plugin's lifecycle on a fresh Host. The tests check the delayed start about a hundred
 * ticks after load, the refusal to run when Vault is required but absent, and what stopping saves
 * and cancels. The last one shows that disabling leaves another plugin's listener working.
 */
package be.galribex.pparticles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.junit.jupiter.api.Test;

import stubhost.Host;

class EnableTest extends PluginTest {

	@Test
	void setsUpAfterHundredTicksAndAnswersPp() {
		host = new Host(dir);
		host.op("alice");
		Player alice = host.join("alice");
		host.load();
		// Load only announces the wait: after 99 ticks /pp still gives no help, and two more ticks
		// finish enabling.
		assertEquals("§6pParticles §8» §aEnabling pParticles in 5 seconds !", last(alice));
		host.tick(99);
		host.command(alice, "pp");
		assertTrue(alice.messages().stream().noneMatch(m -> m.contains("Commands :")));
		host.tick(2);
		assertEquals("§6pParticles §8» §apParticles enabled !", last(alice));
		assertTrue(host.console().messages().contains("§apParticles has been enabled !"));
		assertTrue(new File(dir, "plugins/pParticles/database.yml").exists());
		host.command(alice, "pp");
		assertTrue(alice.messages().contains("§6§lCommands :"));
	}

	@Test
	void disablesItselfWhenVaultIsMissing() {
		host = new Host(dir);
		host.config("enable-economy", true);
		host.config("enable-vault", true);
		host.join("alice");
		host.load();
		host.tick(101);
		assertTrue(host.console().messages().contains("§cThere is a problem with pParticles !"));
		assertFalse(host.getPluginManager().isPluginEnabled(Main.ins));
		// The failed start leaves playersWhoHaveParticles null.
		assertEquals(null, Main.ins.playersWhoHaveParticles);
	}

	@Test
	void disableSavesSettingsAndCancelsTasks() {
		start();
		Player alice = op("alice");
		host.command(alice, "pp particle fire");
		// Stopping must write alice's particle under .effect and leave no task pending.
		host.stop();
		YamlConfiguration db = YamlConfiguration.loadConfiguration(new File(dir, "plugins/pParticles/database.yml"));
		assertEquals("fire", db.getString(alice.getUniqueId() + ".effect"));
		assertTrue(host.getScheduler().pending().isEmpty());
	}

	@Test
	void disableLeavesOtherPluginsListeners() {
		host = new Host(dir);
		host.installVault();
		List<Player> joined = new ArrayList<>();
		// The listener belongs to the economy plugin; after pParticles is disabled, a new join
		// must still reach it.
		host.getPluginManager().registerEvents(new Listener() {
			@EventHandler
			void onJoin(PlayerJoinEvent e) {
				joined.add(e.getPlayer());
			}
		}, host.economy());
		host.load();
		host.tick(101);
		host.getPluginManager().disablePlugin(Main.ins);
		assertEquals(List.of(host.join("alice")), joined);
	}
}
