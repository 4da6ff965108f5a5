/*
 * Routes /pp: with no arguments it shows help, update runs the update check, <kind> list shows the
 * ids of that kind, and the remaining forms act on the player who typed them. Those forms open the
 * main menu, or set or clear a particle or trail in the shared maps and lists on Main.ins, launch
 * a gadget, or store an animation id in the database. The checks run in a fixed order: help,
 * update and lists come before the Player-only check, so the console can still use them. Each
 * branch asks allowed first, and allowed sends the permission message itself, so a refused branch
 * only returns.
 */
package be.galribex.pparticles.commands;

import be.galribex.pparticles.Main;
import be.galribex.pparticles.gadgets.CocoaBomb;
import be.galribex.pparticles.gadgets.DiscoBox;
import be.galribex.pparticles.gadgets.DiscoSheep;
import be.galribex.pparticles.gadgets.Fountain;
import be.galribex.pparticles.gadgets.MobDance;
import be.galribex.pparticles.gadgets.PigFountain;
import be.galribex.pparticles.gadgets.Pyromaniac;
import be.galribex.pparticles.general.Permissions;
import be.galribex.pparticles.menus.MainMenu;
import be.galribex.pparticles.menus.ParticlesMenuItem;
import be.galribex.pparticles.menus.TrailsMenuItem;
import be.galribex.pparticles.utils.AutoUpdate;
import be.galribex.pparticles.utils.Database;

import ch.skylouna.ColorGun;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;

/**
 * /pp: help, menu, lists, and applying a particle, trail, gadget or animation by its id. Commands
 * apply what they name: they buy nothing.
 */
public class Command_pp implements CommandExecutor {

	/**
	 * Only these ids pass the animation branch; any other id, including an unknown one, gets the
	 * unknown-command text.
	 */
	private static final String[] animations = { "head_normal", "head_spiral", "head_double_spiral", "head_circle", "head_radio", "head_orbit",
			"foots_normal", "foots_circle", "foots_radio", "body_spiral", "body_double_spiral", "body_orbit", "body_spin", "body_cylinder", "body_random" };

	// Created with the commands, so the periodic update check runs from then on.
	private final AutoUpdate autoUpdate = new AutoUpdate();

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Console and players alike get help here if they are permitted.
		if (args.length == 0) {
			if (allowed(sender, Permissions.help))
				Main.ins.texts.showHelp(sender);
			return true;
		}
		String sub = args[0].toLowerCase();
		// update takes no further argument: pp update now skips this branch and is refused by the
		// check below.
		if (args.length == 1 && sub.equals("update")) {
			if (allowed(sender, Permissions.update))
				autoUpdate.update(sender);
			return true;
		}
		// A known kind that the sender lacks the node for gets only the permission message,
		// because the last test skips the four known kinds; an unknown kind such as pp foo list
		// gets the unknown-command text.
		if (args.length == 2 && args[1].equalsIgnoreCase("list")) {
			if (sub.equals("particle") && allowed(sender, Permissions.all_particles_commands))
				Main.ins.texts.showParticlesList(sender);
			else if (sub.equals("trail") && allowed(sender, "pp.all_trails"))
				Main.ins.texts.showTrailsList(sender);
			else if (sub.equals("gadget") && allowed(sender, Permissions.all_gadgets_commands))
				Main.ins.texts.showGadgetsList(sender);
			else if (sub.equals("animation") && allowed(sender, Permissions.all_animations_commands))
				Main.ins.texts.showAnimationList(sender);
			else if (!Arrays.asList("particle", "trail", "gadget", "animation").contains(sub))
				Main.ins.texts.showUnknowCommand(sender);
			return true;
		}
		// What follows acts on the player who types it.
		if (!(sender instanceof Player) || args.length > 2 || (args.length == 1) != sub.equals("open")) {
			Main.ins.texts.showUnknowCommand(sender);
			return true;
		}
		Player player = (Player) sender;
		// The id is lower-cased, so FIRE matches fire; for open it stays empty and is not used.
		String id = args.length == 2 ? args[1].toLowerCase() : "";
		switch (sub) {
		case "open":
			if (allowed(player, Permissions.open))
				MainMenu.openMenu(player);
			return true;
		case "particle":
			if (allowed(player, Permissions.all_particles_commands))
				particle(player, id);
			return true;
		case "trail":
			// remove needs pp.all_trails, while a named trail also passes with its own
			// pp.use.<id>-trail node, so a player holding only the wool node who asks for glass is
			// told he lacks permission rather than that the id is unknown.
			if (id.equals("remove") ? allowed(player, "pp.all_trails") : allowed(player, "pp.all_trails", "pp.use." + id + "-trail"))
				trail(player, id);
			return true;
		case "gadget":
			if (allowed(player, Permissions.all_gadgets_commands))
				gadget(player, id);
			return true;
		case "animation":
			if (allowed(player, Permissions.all_animations_commands)) {
				if (Arrays.asList(animations).contains(id)) {
					// Written to the database straight away under effect-location, so it can be
					// read back from database.yml without waiting for a save.
					Database.set(player.getUniqueId() + ".effect-location", id);
					Main.ins.texts.showAnimation(player, id);
				} else
					Main.ins.texts.showUnknowCommand(player);
			}
			return true;
		default:
			Main.ins.texts.showUnknowCommand(player);
			return true;
		}
	}

	/**
	 * pp.all or any of the nodes lets the sender through; otherwise it is told it lacks the
	 * permission. /credits checks its nodes the same way.
	 */
	static boolean allowed(CommandSender sender, String... nodes) {
		// pp.all is checked first, then each node in order, and the first one held returns true.
		if (sender.hasPermission(Permissions.all))
			return true;
		for (String node : nodes)
			if (sender.hasPermission(node))
				return true;
		// Only a refusal sends a message, so callers simply do nothing when this returns false.
		sender.sendMessage(Main.ins.texts.error_permission);
		return false;
	}

	// As the particles menu and the main menu's remove button do.
	private void particle(Player player, String id) {
		// The id is checked before any state is touched, so an unknown id leaves the player's
		// current particle running.
		if (!id.equals("remove") && Arrays.stream(ParticlesMenuItem.values()).noneMatch(pmi -> pmi.getId().equals(id))) {
			Main.ins.texts.showUnknowCommand(player);
			return;
		}
		// Removing first means that a new particle replaces the old one, instead of adding the
		// player a second time; removing a player who is not there changes nothing.
		Main.ins.playersWhoHaveParticles.remove(player);
		Main.ins.allParticles.remove(player);
		if (id.equals("remove")) {
			player.sendMessage(Main.ins.texts.particle_off);
			return;
		}
		Main.ins.playersWhoHaveParticles.add(player);
		Main.ins.allParticles.put(player, id);
		// The message names the particle by the text at <id>.active, for example fire.active for
		// pp particle FIRE.
		player.sendMessage(Main.ins.texts.particle_on.replace("%particle", Main.ins.texts.getColoredString(id + ".active")));
	}

	// As the trails menu and the main menu's remove button do.
	private void trail(Player player, String id) {
		// All three per-player trail entries are cleared together, so no entry is left over from
		// the old trail.
		if (id.equals("remove")) {
			Main.ins.playersWhoHaveTrails.remove(player);
			Main.ins.allTrails.remove(player);
			Main.ins.allTrailsData.remove(player);
			player.sendMessage(Main.ins.texts.trail_off);
			return;
		}
		for (TrailsMenuItem tmi : TrailsMenuItem.values()) {
			if (tmi.getId().equals(id)) {
				// The contains check keeps the player listed once when switching trails, while the
				// two maps are simply overwritten.
				if (!Main.ins.playersWhoHaveTrails.contains(player))
					Main.ins.playersWhoHaveTrails.add(player);
				Main.ins.allTrails.put(player, tmi.getMaterial());
				Main.ins.allTrailsData.put(player, tmi.getData());
				player.sendMessage(Main.ins.texts.trail_on.replace("%trail", Main.ins.texts.getColoredString(id + "-trail.active")));
				return;
			}
		}
		// Reached only when no TrailsMenuItem id matches.
		Main.ins.texts.showUnknowCommand(player);
	}

	// As the gadgets menu launches each gadget, by the ids of GadgetsMenuItem.
	private void gadget(Player player, String id) {
		// Any id without a case, including an unknown one, falls to default and gets the
		// unknown-command text.
		switch (id) {
		case "flower-fountain":
			Fountain.launch(player, Arrays.asList(Material.RED_ROSE), id, true, true);
			break;
		case "gold-fountain":
			Fountain.launch(player, Arrays.asList(Material.GOLD_BLOCK, Material.GOLD_INGOT, Material.GOLD_BOOTS, Material.GOLD_LEGGINGS, Material.GOLD_CHESTPLATE,
					Material.GOLD_HELMET, Material.GOLD_NUGGET, Material.GOLD_PLATE, Material.GOLD_SWORD, Material.GOLDEN_APPLE, Material.GOLDEN_CARROT), id, false, false);
			break;
		case "diamond-fountain":
			Fountain.launch(player, Arrays.asList(Material.DIAMOND, Material.DIAMOND_BOOTS, Material.DIAMOND_CHESTPLATE, Material.DIAMOND_HELMET,
					Material.DIAMOND_LEGGINGS, Material.DIAMOND_SWORD), id, false, false);
			break;
		case "mine-fountain":
			Fountain.launch(player, Arrays.asList(Material.REDSTONE, Material.DIAMOND, Material.IRON_INGOT, Material.GOLD_INGOT, Material.COAL,
					Material.EMERALD, Material.QUARTZ), id, false, false);
			break;
		case "color-fountain":
			Fountain.launch(player, Arrays.asList(Material.INK_SACK), id, true, false);
			break;
		case "pig-fountain":
			PigFountain.launch(player);
			break;
		case "disco-sheep":
			DiscoSheep.launch(player);
			break;
		case "disco-box":
			DiscoBox.launch(player, false);
			break;
		case "mobs-dance":
			MobDance.launch(player);
			break;
		case "pyromaniac":
			Pyromaniac.launch(player);
			break;
		case "cocoa-bomb":
			CocoaBomb.launch(player);
			break;
		case "color-gun":
			// The snowball is added to ColorGun.snowballs so the registered ColorGun listener
			// recolours the blocks where it lands; the listener ignores any snowball not in that
			// list.
			ColorGun.snowballs.add((Snowball) player.launchProjectile(Snowball.class, null));
			break;
		default:
			Main.ins.texts.showUnknowCommand(player);
		}
	}
}
