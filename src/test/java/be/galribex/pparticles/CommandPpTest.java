/*
 * Drives /pp through the stub host as an op, as a player without nodes and as the console,
 * checking the exact message each form answers and the plugin state it leaves behind. The first
 * test walks the accepted forms for particles, trails, fountains and animations, then undoes them.
 * The next two cover the update command against a served file and against a server that never
 * replies. The last three show that unknown or unpermitted forms change nothing.
 */
package be.galribex.pparticles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class CommandPpTest extends PluginTest {

	/**
	 * The exact text that every unknown form must produce; it is compared with the newest message.
	 */
	static final String UNKNOWN = "§cArguments are invalid ! Commands list : §4/pp §c!";

	@Test
	void subcommandsActForThePlayer() {
		start();
		Player alice = op("alice");
		host.command(alice, "pp");
		assertTrue(alice.messages().contains("§6§lCommands :"));
		host.command(alice, "pp open");
		assertEquals(text("main-menu-title"), menu(alice));
		// Upper-case FIRE is accepted because the command lower-cases the id.
		host.command(alice, "pp particle FIRE");
		assertEquals(Main.ins.texts.particle_on.replace("%particle", text("fire.active")), last(alice));
		// Particles are only checked after ten ticks have run, since they are sent over time.
		host.tick(10);
		assertFalse(alice.particles().isEmpty());
		host.command(alice, "pp trail wool");
		assertEquals(Main.ins.texts.trail_on.replace("%trail", text("wool-trail.active")), last(alice));
		host.tick(8);
		assertFalse(alice.blockChanges().isEmpty());
		host.command(alice, "pp gadget gold-fountain");
		assertEquals(Main.ins.texts.gadgetMessage.replace("%gadget", text("gold-fountain.active")), last(alice));
		assertTrue(Main.ins.allFountain.containsKey(alice));
		host.command(alice, "pp animation body_spin");
		assertEquals(text("msg.animation").replace("%animation", "body_spin"), last(alice));
		File db = new File(dir, "plugins/pParticles/database.yml");
		assertEquals("body_spin", YamlConfiguration.loadConfiguration(db).getString(alice.getUniqueId() + ".effect-location"));
		host.command(alice, "pp particle remove");
		assertEquals(Main.ins.texts.particle_off, last(alice));
		// Runs ten ticks, clears what was already sent and runs ten more, so particles left over
		// from before the removal do not count.
		host.tick(10);
		alice.particles().clear();
		host.tick(10);
		assertTrue(alice.particles().isEmpty());
		host.command(alice, "pp trail remove");
		assertEquals(Main.ins.texts.trail_off, last(alice));
		assertFalse(Main.ins.playersWhoHaveTrails.contains(alice));
	}

	/** Each list names exactly the ids its command accepts. */
	@Test
	void updateDownloadsANewerVersionNoticesItOrSaysUpToDate() throws Exception {
		start();
		Player alice = op("alice");
		host.command(alice, "pp update");
		assertEquals("§apParticles is up to date !", last(alice));
		// The download lands in the plugins folder of the working directory, not under dir, which
		// is why finally deletes it.
		File jar = new File("plugins/pParticles-v2.1.jar");
		try {
			write("2.1_false_false");
			File served = new File(updates, "services/v2/plugins/pParticles/files/pParticles-v2.1.jar");
			served.getParentFile().mkdirs();
			Files.writeString(served.toPath(), "new jar");
			host.command(alice, "pp update");
			assertTrue(alice.messages().contains("§aDownloading version §22.1 §a..."));
			assertTrue(alice.messages().contains("§aDownload complete ! Follow the steps to finish the update :"));
			assertEquals("new jar", Files.readString(jar.toPath()));
			// The periodic check, every 12000 ticks, tells the console and the players who may update.
			host.tick(12000);
			// Waits for the check's background work before the messages are read.
			host.getScheduler().awaitAsync();
			assertTrue(host.console().messages().contains("§a[pParticles] A new version is available : 2.1 !"));
			assertEquals("§a[pParticles] A new version is available : 2.1 !", last(alice));
			write("2.2_false_false");
			// With 2.2 announced but a file served only for 2.1, the download fails.
			host.command(alice, "pp update");
			assertEquals("§cUnable to download the file.", last(alice));
		} finally {
			// Runs whatever happens, so later tests start from the first served state with no jar
			// left behind.
			write("2.0_false_false");
			jar.delete();
		}
	}

	/** The periodic check waits on the update server away from the ticks. */
	@Test
	void aSilentUpdateServerDoesNotHoldUpTheTicks() {
		// The proxy port is pointed at a socket that is never answered, so a check that blocked
		// the ticks would hold start past the ten-second limit; the earlier property is put back
		// afterwards.
		String port = System.getProperty("http.proxyPort");
		try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
			assertTimeoutPreemptively(Duration.ofSeconds(10), () -> start());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	void unknownArgumentsAnswerTheUnknownCommandText() {
		start();
		Player alice = op("alice");
		// Each line fails a different check: unknown subcommand, unknown list kind, missing id, an
		// extra word after open or update, an unknown id, or a third word.
		for (String line : List.of("pp foo", "pp foo list", "pp particle", "pp open now", "pp update now", "pp particle nope",
				"pp particle fire now", "pp trail nope", "pp gadget nope", "pp animation nope")) {
			host.command(alice, line);
			assertEquals(UNKNOWN, last(alice), line);
		}
		// None of the refused lines left a particle, trail or fountain behind.
		assertFalse(Main.ins.playersWhoHaveParticles.contains(alice));
		assertFalse(Main.ins.playersWhoHaveTrails.contains(alice));
		assertFalse(Main.ins.allFountain.containsKey(alice));
	}

	@Test
	void missingPermissionIsRefused() {
		start();
		// bob is never made op, so every line is refused until he is given a node.
		Player bob = host.join("bob");
		for (String line : List.of("pp", "pp open", "pp update", "pp particle list", "pp particle fire", "pp trail wool",
				"pp gadget gold-fountain", "pp animation body_spin", "pp gadget list")) {
			host.command(bob, line);
			assertEquals(Main.ins.texts.error_permission, last(bob), line);
		}
		assertNotEquals(text("main-menu-title"), menu(bob));
		assertFalse(Main.ins.playersWhoHaveParticles.contains(bob));
		assertFalse(Main.ins.playersWhoHaveTrails.contains(bob));
		assertFalse(Main.ins.allFountain.containsKey(bob));
		// The wool-trail node alone allows that trail but not glass.
		bob.addPermission("pp.use.wool-trail");
		host.command(bob, "pp trail glass");
		assertEquals(Main.ins.texts.error_permission, last(bob));
		host.command(bob, "pp trail wool");
		assertTrue(Main.ins.playersWhoHaveTrails.contains(bob));
		// pp.all_particles_commands alone is enough for any particle.
		bob.addPermission("pp.all_particles_commands");
		host.command(bob, "pp particle fire");
		assertEquals("fire", Main.ins.allParticles.get(bob));
	}

	@Test
	void consoleGetsHelpListsAndUpdateButNoPlayerSubcommands() {
		start();
		List<String> console = host.console().messages();
		host.command(host.console(), "pp");
		assertTrue(console.contains("§6§lCommands :"));
		host.command(host.console(), "pp trail list");
		assertTrue(console.contains("§6§lTrails"));
		host.command(host.console(), "pp update");
		assertEquals("§apParticles is up to date !", console.get(console.size() - 1));
		// Each player form gives the console exactly one message, the unknown-command text.
		for (String line : List.of("pp open", "pp particle fire", "pp animation body_spin")) {
			console.clear();
			host.command(host.console(), line);
			assertEquals(List.of(UNKNOWN), console, line);
		}
	}
}
