/*
 * Exercises the gadgets mostly through the gadgets menu. It checks what each gadget drops, spawns
 * or sends, and that all of it is cleared afterwards. It also checks the cooldown between
 * launches, refusals when the space is not air, purchases and the random roll paid with stored
 * credits or through Vault, single-gadget permission, and the colour gun's temporary recolouring.
 * Helpers open the menu directly, clear the cooldown, unlock every gadget, count entities by type
 * and list the item types lying in the world, so each test can launch several gadgets in turn.
 */
package be.galribex.pparticles;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.junit.jupiter.api.Test;

import be.galribex.pparticles.menus.GadgetsMenuItem;
import be.galribex.pparticles.utils.Database;
import stubhost.Host;
import stubhost.Sent.BlockChange;

class GadgetsTest extends PluginTest {

	/**
	 * Opens the gadgets menu directly, without going through the main menu.
	 */
	static void gadgets(Player p) {
		GadgetsMenuItem.openMenu(p, text("gadgets-menu-title"));
	}

	/** Ends the player's cooldown (it runs on the wall clock). */
	static void cool(Player p) {
		Main.ins.allCooldowns.put(p, 0L);
	}

	/**
	 * The message expected after a launch: msg.gadget naming the gadget by its active text.
	 */
	static String used(String id) {
		return text("msg.gadget").replace("%gadget", text(id + ".active"));
	}

	World world() {
		return host.world("world");
	}

	long count(EntityType... types) {
		return world().getEntities().stream().filter(e -> List.of(types).contains(e.getType())).count();
	}

	/**
	 * The distinct item types lying in the world, so a fountain's drops can be compared with its
	 * allowed set.
	 */
	Set<Material> dropped() {
		return world().getEntities().stream().filter(e -> e instanceof Item).map(e -> ((Item) e).getItemStack().getType()).collect(Collectors.toSet());
	}

	/**
	 * Marks every gadget unlocked, so clicks launch instead of buying.
	 */
	static void unlockAll(Player p) {
		for (GadgetsMenuItem g : GadgetsMenuItem.values())
			Database.set(p.getUniqueId() + ".unlocks." + g.getId(), true);
	}

	@Test
	void fountainsDropTheirItemsThenCooldownAndBack() {
		start();
		Player alice = op("alice");
		host.command(alice, "pp open");
		host.click(alice, 11);
		assertEquals(text("gadgets-menu-title"), menu(alice));
		// Slots 10 to 14 hold the five fountains in GadgetsMenuItem order (slot minus 10 gives the
		// index), each with the materials that Command_pp passes for it.
		Map<Integer, Set<Material>> fountains = Map.of(10, Set.of(RED_ROSE),
				11, Set.of(GOLD_BLOCK, GOLD_INGOT, GOLD_BOOTS, GOLD_LEGGINGS, GOLD_CHESTPLATE, GOLD_HELMET, GOLD_NUGGET, GOLD_PLATE, GOLD_SWORD, GOLDEN_APPLE, GOLDEN_CARROT),
				12, Set.of(DIAMOND, DIAMOND_BOOTS, DIAMOND_CHESTPLATE, DIAMOND_HELMET, DIAMOND_LEGGINGS, DIAMOND_SWORD),
				13, Set.of(REDSTONE, DIAMOND, IRON_INGOT, GOLD_INGOT, COAL, EMERALD, QUARTZ),
				14, Set.of(INK_SACK));
		for (Map.Entry<Integer, Set<Material>> f : fountains.entrySet()) {
			cool(alice);
			gadgets(alice);
			host.click(alice, f.getKey());
			assertEquals(used(GadgetsMenuItem.values()[f.getKey() - 10].getId()), last(alice));
			// Ten ticks in, some drops exist and all are of that fountain's types; after 300 more
			// every drop is gone.
			host.tick(10);
			Set<Material> items = dropped();
			assertFalse(items.isEmpty(), "slot " + f.getKey());
			assertTrue(f.getValue().containsAll(items), "slot " + f.getKey() + ": " + items);
			host.tick(300);
			assertEquals(Set.of(), dropped());
		}
		// a second gadget within cooldown-se seconds is refused
		gadgets(alice);
		host.click(alice, 10);
		assertTrue(last(alice).startsWith(text("msg.cooldown").split("%time")[0]), last(alice));
		host.tick(10);
		assertEquals(Set.of(), dropped());
		gadgets(alice);
		// Slot 53 goes back to the main menu.
		host.click(alice, 53);
		assertEquals(text("main-menu-title"), menu(alice));
	}

	@Test
	void mobGadgetsSpawnAndClearTheirMobsAndPyromaniacSendsFire() {
		start();
		Player alice = op("alice");
		Player bob = host.join("bob");
		gadgets(alice);
		// Slot 19 is the disco sheep, 15 the pig fountain (three pigs after 41 ticks), 21 the mob
		// dance with fifteen mobs and 22 the pyromaniac.
		host.click(alice, 19);
		assertEquals(used("disco-sheep"), last(alice));
		assertEquals(1, count(EntityType.SHEEP));
		cool(alice);
		gadgets(alice);
		host.click(alice, 15);
		host.tick(41);
		assertEquals(used("pig-fountain"), last(alice));
		assertEquals(3, count(EntityType.PIG));
		cool(alice);
		gadgets(alice);
		host.click(alice, 21);
		assertEquals(used("mobs-dance"), last(alice));
		assertEquals(15, count(EntityType.CREEPER, EntityType.SKELETON, EntityType.ZOMBIE, EntityType.PIG_ZOMBIE));
		cool(alice);
		gadgets(alice);
		host.click(alice, 22);
		assertEquals(used("pyromaniac"), last(alice));
		// After alice moves, the other player is sent fire at 0, 64, 0.
		host.move(alice, 3.5, 64, 0.5);
		assertTrue(bob.blockChanges().contains(new BlockChange(0, 64, 0, FIRE, (byte) 0)), bob.blockChanges()::toString);
		// After 301 ticks only the two players are left in the world, and the last change bob saw
		// puts air back where the fire was.
		host.tick(301);
		assertEquals(Set.of(alice, bob), new HashSet<Entity>(world().getEntities()));
		assertEquals(new BlockChange(0, 64, 0, AIR, (byte) 0), bob.blockChanges().get(bob.blockChanges().size() - 1));
	}

	@Test
	void discoBoxAndCocoaBombNeedAir() {
		start();
		Player alice = op("alice");
		// Stone at 2, 66, 0 makes the box refuse with msg.error-air, and no glass appears.
		world().getBlockAt(2, 66, 0).setType(STONE);
		gadgets(alice);
		host.click(alice, 20);
		assertEquals(text("msg.error-air"), last(alice));
		host.tick(10);
		assertEquals(AIR, world().getBlockAt(3, 64, 0).getType());
		// a refused box leaves no cooldown
		world().getBlockAt(2, 66, 0).setType(AIR);
		gadgets(alice);
		host.click(alice, 20);
		assertEquals(used("disco-box"), last(alice));
		// One tick after the launch glass stands at 3, 64, 0 and at -1, 68, 2; 310 ticks later
		// those places are air again.
		host.tick(1);
		assertEquals(STAINED_GLASS, world().getBlockAt(3, 64, 0).getType());
		assertEquals(STAINED_GLASS, world().getBlockAt(-1, 68, 2).getType());
		host.tick(310);
		assertEquals(AIR, world().getBlockAt(3, 64, 0).getType());
		assertEquals(AIR, world().getBlockAt(0, 67, 0).getType());

		cool(alice);
		gadgets(alice);
		host.click(alice, 23);
		assertEquals(used("cocoa-bomb"), last(alice));
		// The bomb places wool at 0, 64, 0; 65 ticks later the wool is gone and only ink sacks lie
		// about, and 100 more ticks clear them.
		assertEquals(WOOL, world().getBlockAt(0, 64, 0).getType());
		host.tick(65);
		assertEquals(AIR, world().getBlockAt(0, 64, 0).getType());
		assertEquals(Set.of(INK_SACK), dropped());
		host.tick(100);
		assertEquals(Set.of(), dropped());
		cool(alice);
		// With stone at 0, 64, 0 the bomb sends one message, msg.error-air, and leaves the stone
		// in place.
		world().getBlockAt(0, 64, 0).setType(STONE);
		int before = alice.messages().size();
		gadgets(alice);
		host.click(alice, 23);
		assertEquals(STONE, world().getBlockAt(0, 64, 0).getType());
		assertEquals(List.of(text("msg.error-air")), alice.messages().subList(before, alice.messages().size()));
	}

	@Test
	void aRefusedCocoaBombLeavesSavesWorking() {
		start();
		Player alice = op("alice");
		Player bob = op("bob");
		host.command(bob, "pp particle fire");
		// Standing one block lower makes the bomb refuse; the later menu choice and the save on
		// stop must still be stored.
		host.move(alice, 0.5, 63, 0.5);
		host.command(alice, "pp gadget cocoa-bomb");
		assertEquals(text("msg.error-air"), last(alice));
		host.move(alice, 0.5, 64, 0.5);
		host.command(alice, "pp open");
		// Clicking 13 in the main menu and then 20 picks head_spiral, which is stored at once.
		host.click(alice, 13);
		host.click(alice, 20);
		assertEquals("head_spiral", Database.get(alice.getUniqueId() + ".effect-location"));
		assertEquals(text("msg.animation").replace("%animation", "Head (spiral)"), last(alice));
		host.stop();
		assertEquals("fire", Database.get(bob.getUniqueId() + ".effect"));
	}

	@Test
	void randomGadgetPriceIsTheConfiguredOne() {
		// The configured price of 20 must appear in the lore of slot 33 and be exactly what the
		// roll charges.
		start("enable-economy", true, "en.random-se.price", 20);
		Player alice = op("alice");
		unlockAll(alice);
		Database.set(alice.getUniqueId() + ".credits", 20);
		gadgets(alice);
		assertTrue(alice.getOpenInventory().getTopInventory().getItem(33).getItemMeta().getLore().contains("§aPrice : 20"));
		host.click(alice, 33);
		assertEquals(0, Database.getInt(alice.getUniqueId() + ".credits"));
	}

	@Test
	void randomGadgetAndPurchasesWithCredits() {
		start("enable-economy", true);
		Player alice = op("alice");
		String credits = alice.getUniqueId() + ".credits";
		gadgets(alice);
		// With 0 and then 49 credits the roll is refused and nothing is taken.
		host.click(alice, 33);
		assertEquals(text("msg.no-credits").replace("%credits", "0"), last(alice));
		assertEquals(0, Database.getInt(credits));
		Database.set(credits, 49);
		gadgets(alice);
		host.click(alice, 33);
		assertEquals(text("msg.no-credits").replace("%credits", "49"), last(alice));
		assertEquals(49, Database.getInt(credits));
		// a locked gadget is bought by the first click, launched by the second
		Database.set(credits, 250);
		gadgets(alice);
		// 250 credits less the sheep's price leave 50, so that price is 200.
		host.click(alice, 19);
		assertEquals(text("msg.success-buy").replace("%credits", "50"), last(alice));
		assertEquals(text("gadgets-menu-title"), menu(alice));
		assertEquals(0, count(EntityType.SHEEP));
		host.click(alice, 19);
		assertEquals(1, count(EntityType.SHEEP));
		assertEquals(50, Database.getInt(credits));

		unlockAll(alice);
		cool(alice);
		gadgets(alice);
		// The roll takes 50 at once, leaving 0; 300 ticks later a gadget is announced.
		host.click(alice, 33);
		assertEquals(0, Database.getInt(credits));
		host.tick(300);
		assertTrue(last(alice).startsWith(text("msg.gadget").split("%gadget")[0]), last(alice));
		// a player who leaves during the roll gets no gadget
		cool(alice);
		Database.set(credits, 50);
		gadgets(alice);
		host.click(alice, 33);
		int before = alice.messages().size();
		// Quitting before the roll ends leaves no new message and no mob.
		host.quit(alice);
		host.tick(300);
		assertEquals(before, alice.messages().size());
		assertEquals(0, count(EntityType.SHEEP, EntityType.PIG, EntityType.CREEPER));
	}

	@Test
	void vaultBuysAGadgetOnceAndPaysTheRoll() {
		host = new Host(dir);
		host.config("enable-economy", true);
		host.config("enable-vault", true);
		host.installVault();
		host.load();
		host.tick(101);
		Player alice = op("alice");
		host.economy().setBalance("alice", 250);
		gadgets(alice);
		host.click(alice, 19);
		assertEquals(50.0, host.economy().getBalance("alice"));
		assertEquals(text("msg.success-buy").replace("%credits", "50.0"), last(alice));
		assertEquals(text("gadgets-menu-title"), menu(alice));
		assertEquals(0, count(EntityType.SHEEP));
		host.click(alice, 19);
		assertEquals(used("disco-sheep"), last(alice));
		assertEquals(1, count(EntityType.SHEEP));
		assertEquals(50.0, host.economy().getBalance("alice"));

		unlockAll(alice);
		cool(alice);
		host.economy().setBalance("alice", 49);
		gadgets(alice);
		host.click(alice, 33);
		assertEquals(text("msg.no-credits").replace("%credits", "49.0"), last(alice));
		assertEquals(49.0, host.economy().getBalance("alice"));
		host.economy().setBalance("alice", 100);
		gadgets(alice);
		host.click(alice, 33);
		assertEquals(50.0, host.economy().getBalance("alice"));
		host.tick(300);
		assertEquals(50.0, host.economy().getBalance("alice"));
		assertTrue(last(alice).startsWith(text("msg.gadget").split("%gadget")[0]), last(alice));
	}

	@Test
	void gadgetPermissionAlone() {
		start();
		Player bob = host.join("bob");
		bob.addPermission("pp.use.gadget_disco_sheep");
		gadgets(bob);
		host.click(bob, 19);
		assertEquals(used("disco-sheep"), last(bob));
		assertEquals(1, count(EntityType.SHEEP));
		gadgets(bob);
		assertTrue(host.click(bob, 20).isCancelled());
		assertEquals(text("msg.no-permission"), last(bob));
	}

	@Test
	void colorGunRecoloursAroundItsHitForEveryoneThenRestores() {
		start();
		Player alice = op("alice");
		Player bob = host.join("bob");
		gadgets(alice);
		host.click(alice, 24);
		Snowball ball = (Snowball) world().getEntities().stream().filter(e -> e instanceof Snowball).findFirst().orElseThrow();
		host.land(ball, new Location(world(), 5.5, 64, 5.5));
		Set<List<Integer>> clay = bob.blockChanges().stream().filter(b -> b.material() == STAINED_CLAY)
				.map(b -> List.of(b.x(), b.y(), b.z())).collect(Collectors.toSet());
		assertFalse(clay.isEmpty());
		assertTrue(clay.stream().allMatch(b -> b.get(1) <= World.GROUND && Math.abs(b.get(0) - 5) <= 2), clay::toString);
		host.tick(100);
		Set<List<Integer>> restored = bob.blockChanges().stream().filter(b -> b.material() == GRASS)
				.map(b -> List.of(b.x(), b.y(), b.z())).collect(Collectors.toSet());
		assertEquals(clay, restored);
	}
}
