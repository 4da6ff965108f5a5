/*
 * Handles every inventory click for the plugin's menus by routing on the open inventory's title
 * and the clicked item's material. Clicks on named items in the main, options, particles, trails
 * and gadgets menus are cancelled so the icons stay in place. Each click becomes a state change:
 * particle and trail choices go into shared lists and maps on Main.ins, while options and unlocks
 * go to Database, after which settings are saved and reloaded. With the economy enabled, a locked
 * item is first bought, from the Vault balance or from stored credits, instead of being applied.
 * Gadgets either launch at once or are handed out as a named hotbar item, and the dragon egg
 * starts a tick-driven roll that picks one at random.
 */
package be.galribex.pparticles.events;

import be.galribex.pparticles.Main;
import be.galribex.pparticles.gadgets.CocoaBomb;
import be.galribex.pparticles.gadgets.DiscoBox;
import be.galribex.pparticles.gadgets.DiscoSheep;
import be.galribex.pparticles.gadgets.Fountain;
import be.galribex.pparticles.gadgets.MobDance;
import be.galribex.pparticles.gadgets.PigFountain;
import be.galribex.pparticles.gadgets.Pyromaniac;
import be.galribex.pparticles.menus.GadgetsMenuItem;
import be.galribex.pparticles.menus.MainMenu;
import be.galribex.pparticles.menus.OptionsMenu;
import be.galribex.pparticles.menus.ParticlesMenuItem;
import be.galribex.pparticles.menus.TrailsMenuItem;
import be.galribex.pparticles.utils.Database;

import ch.skylouna.ColorGun;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * A Bukkit listener with no fields of its own. All the state it reads and changes lives on
 * Main.ins (player lists, particle and trail maps, config, texts, vault) and in Database, under
 * keys that start with the player's UUID.
 */
public class InventoryClick implements Listener {

	/**
	 * Each menu block below tests the inventory title with contains, and several do not return. A
	 * click therefore runs every block whose title is found in the inventory name, so configured
	 * menu titles must not contain one another. Purchase paths end with settings save, then load,
	 * then a menu reopen, which keeps stored and in-memory state in step.
	 */
	@EventHandler
	public void onInventoryClick(InventoryClickEvent event) {
		// The cast to Player is needed for the permission checks, messages, sounds and UUID-based
		// Database keys used below.
		final Player player = (Player) event.getWhoClicked();
		ItemStack item = event.getCurrentItem();
		// Empty slots, air and items without a custom display name end handling here without being
		// cancelled, so unnamed items are never intercepted, even inside the plugin's menus. Every
		// later step relies on getItemMeta() and getDisplayName() being present.
		if ((item == null) || (!item.hasItemMeta()) || (!item.getItemMeta().hasDisplayName())
				|| (item.getType() == Material.AIR) || (player == null) || (!player.isOnline())) {
			return;
		}
		// Outside the main, particles and gadgets menus, an item whose name contains the menu item
		// title or any gadget hotbar title is locked: the click is cancelled and nothing else
		// runs. This keeps those named items from being moved or taken out of the slot they were
		// placed in. Matching is by substring of the coloured title, so any item renamed to
		// include one of these titles is locked the same way.
		if ((!event.getInventory().getName().contains(Main.ins.texts.getColoredString("main-menu-title")))
				&& (!event.getInventory().getName().contains(Main.ins.texts.getColoredString("particles-menu-title")))
				&& (!event.getInventory().getName().contains(Main.ins.texts.getColoredString("gadgets-menu-title")))
				&& ((item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("item-menu.title")))
						|| (item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("flower-fountain.item.title")))
						|| (item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("gold-fountain.item.title")))
						|| (item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("diamond-fountain.item.title")))
						|| (item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("mine-fountain.item.title")))
						|| (item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("color-fountain.item.title")))
						|| (item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("disco-sheep.item.title")))
						|| (item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("pig-fountain.item.title")))
						|| (item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("mobs-dance.item.title")))
						|| (item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("pyromaniac.item.title")))
						|| (item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("disco-box.item.title")))
						|| (item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("cocoa-bomb.item.title")))
						|| (item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("color-gun.item.title"))))) {
			event.setCancelled(true);
			return;
		}
		// Main menu icons are recognised by material alone, so two icons may share a material only
		// if they are told apart by name, as the panes are.
		if (event.getInventory().getName().contains(Main.ins.texts.getColoredString("main-menu-title"))) {
			switch (item.getType()) {
				case LAPIS_ORE:
					// The trails menu opens as a separate inventory; its title is what the trails
					// block further down matches on.
					TrailsMenuItem.openMenu(player, Main.ins.texts.getColoredString("trails-menu-title"));
					break;

				case STAINED_GLASS_PANE:
					// Two panes share this material. The one whose name contains the remove-trail
					// title clears the trail; any other pane clears the particle.
					if (!item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("main-menu-remove-trail.title"))) {
						// The list and the map are cleared together so no player is left in one
						// without the other. A player with no particle active still gets the off
						// message.
						if (Main.ins.playersWhoHaveParticles.contains(player)) {
							Main.ins.playersWhoHaveParticles.remove(player);
							Main.ins.allParticles.remove(player);
						}
						player.closeInventory();
						player.sendMessage(Main.ins.texts.particle_off);
					} else {
						// Trail state is kept in three places (the player list, the material map
						// and the data map), and all three are cleared together.
						if (Main.ins.playersWhoHaveTrails.contains(player)) {
							Main.ins.playersWhoHaveTrails.remove(player);
							Main.ins.allTrails.remove(player);
							Main.ins.allTrailsData.remove(player);
						}
						player.closeInventory();
						player.sendMessage(Main.ins.texts.trail_off);
					}
					break;

				// In this menu the arrow only closes the view, while in the sub menus it leads
				// back to this one.
				case ARROW:
					player.closeInventory();
					break;

				case MELON_SEEDS:
					ParticlesMenuItem.openMenu(player, Main.ins.texts.getColoredString("particles-menu-title"));
					break;

				case BLAZE_ROD:
					GadgetsMenuItem.openMenu(player, Main.ins.texts.getColoredString("gadgets-menu-title"));
					break;

				case MAGMA_CREAM:
					OptionsMenu.openMenu(player);
					break;

				default:
					break;
			}
			// Cancelled after the switch, so every named main menu icon stays in place whether or
			// not its material had a case.
			event.setCancelled(true);
		}
		// Options menu: the static switch is told by ON or OFF in its name, each animation by its
		// English or French label, matched by substring; the first label that matches wins.
		if (event.getInventory().getName().contains(Main.ins.texts.getColoredString("options-menu-title"))) {
			event.setCancelled(true);
			// The display name is read once; the switch and every animation label test below match
			// against it.
			final String name = item.getItemMeta().getDisplayName();
			// The arrow is tested first so the back button is never taken for the switch or an
			// animation label.
			if (item.getType().equals(Material.ARROW)) {
				MainMenu.openMenu(player);
				return;
			} else if (name.contains("OFF")) {
				// save() persists the value, reloads settings and reopens the options menu.
				Database.set(player.getUniqueId() + ".static-se", true);
				save(player);
			} else if (name.contains("ON")) {
				Database.set(player.getUniqueId() + ".static-se", false);
				save(player);
			} else if (Database.contains(player.getUniqueId() + ".effect-location")) {
				// Each pair is the English and the French label for one location, and the stored
				// value is a fixed lowercase id that does not depend on the language. The chain
				// stops at the first label found, so a new label that is a substring of another
				// must be placed after it.
				if (name.contains("Head (normal)") || name.contains("T\u00eate (normal)")) {
					Database.set(player.getUniqueId() + ".effect-location", "head_normal");
					save(player);
				} else if (name.contains("Head (spiral)") || name.contains("T\u00eate (spirale)")) {
					Database.set(player.getUniqueId() + ".effect-location", "head_spiral");
					save(player);
				} else if (name.contains("Head (double spiral)") || name.contains("T\u00eate (double spirale)")) {
					Database.set(player.getUniqueId() + ".effect-location", "head_double_spiral");
					save(player);
				} else if (name.contains("Head (circle)") || name.contains("T\u00eate (cercle)")) {
					Database.set(player.getUniqueId() + ".effect-location", "head_circle");
					save(player);
				} else if (name.contains("Head (radio)") || name.contains("T\u00eate (radio)")) {
					Database.set(player.getUniqueId() + ".effect-location", "head_radio");
					save(player);
				} else if (name.contains("Head (orbit)") || name.contains("T\u00eate (orbite)")) {
					Database.set(player.getUniqueId() + ".effect-location", "head_orbit");
					save(player);
				} else if (name.contains("Foots (normal)") || name.contains("Pieds (normal)")) {
					Database.set(player.getUniqueId() + ".effect-location", "foots_normal");
					save(player);
				} else if (name.contains("Foots (circle)") || name.contains("Pieds (cercle)")) {
					Database.set(player.getUniqueId() + ".effect-location", "foots_circle");
					save(player);
				} else if (name.contains("Foots (radio)") || name.contains("Pieds (radio)")) {
					Database.set(player.getUniqueId() + ".effect-location", "foots_radio");
					save(player);
				} else if (name.contains("Body (spiral)") || name.contains("Corps (spirale)")) {
					Database.set(player.getUniqueId() + ".effect-location", "body_spiral");
					save(player);
				} else if (name.contains("Body (double spiral)") || name.contains("Corps (double spirale)")) {
					Database.set(player.getUniqueId() + ".effect-location", "body_double_spiral");
					save(player);
				} else if (name.contains("Body (orbit)") || name.contains("Corps (orbite)")) {
					Database.set(player.getUniqueId() + ".effect-location", "body_orbit");
					save(player);
				} else if (name.contains("Body (spin)") || name.contains("Corps (toupie)")) {
					Database.set(player.getUniqueId() + ".effect-location", "body_spin");
					save(player);
				} else if (name.contains("Body (cylinder)") || name.contains("Corps (cylindre)")) {
					Database.set(player.getUniqueId() + ".effect-location", "body_cylinder");
					save(player);
				} else if (name.contains("Body (random)") || name.contains("Corps (al\u00e9atoire)")) {
					Database.set(player.getUniqueId() + ".effect-location", "body_random");
					save(player);
				}
				// Runs whenever the entry exists, even if no label matched, because it sits
				// outside the if chain. The name is stripped of the 'Animation : ' prefix and of
				// the colour codes §0 to §9 and §a to §f, while format codes such as §l stay.
				// Example: '§aAnimation : §eHead (spiral)' becomes 'Head (spiral)'.
				Main.ins.texts.showAnimation(player, name.replace("Animation : ", "").replace("\u00a7a", "").replace("\u00a7b", "").replace("\u00a7c", "").replace("\u00a7d", "").replace("\u00a7e", "").replace("\u00a7f", "").replace("\u00a71", "").replace("\u00a72", "").replace("\u00a72", "").replace("\u00a73", "").replace("\u00a74", "").replace("\u00a75", "").replace("\u00a76", "").replace("\u00a77", "").replace("\u00a78", "").replace("\u00a79", "").replace("\u00a70", ""));
			} else {
				// Without an effect-location entry, any name other than the arrow and the switch
				// just closes the menu.
				player.closeInventory();
			}
			// Returning here keeps an options click from reaching the particles, trails and
			// gadgets blocks.
			return;
		}
		if (event.getInventory().getName().contains(Main.ins.texts.getColoredString("particles-menu-title"))) {
			event.setCancelled(true);
			if (item.getType() == Material.ARROW) {
				MainMenu.openMenu(player);
				return;
			}
			// The clicked material selects the entry, and the first enum constant with that
			// material wins, so materials must be unique within ParticlesMenuItem.
			for (ParticlesMenuItem pmi : ParticlesMenuItem.values()) {
				if (item.getType() == pmi.getMaterial()) {
					// This id builds the unlock key, the price key, the permission node and the
					// '<id>.active' text key.
					String name = pmi.getId();
					// With the economy on, a particle not yet unlocked is bought instead of
					// applied, and the player clicks again afterwards to activate it. The price
					// key is '<language>.<id>.price' in the plugin config, and Bukkit's getInt
					// returns 0 for a missing key, so an unset price unlocks for nothing.
					if ((Main.ins.getConfig().getBoolean("enable-economy")) && (!Database.getBoolean(player.getUniqueId() + ".unlocks." + name))) {
						if (Main.ins.getConfig().getBoolean("enable-vault")) {
							// In Vault mode the Vault balance is compared with the int price and
							// then withdrawn. The balance in the success message is read after the
							// withdrawal, so it shows what is left.
							if (Main.ins.vault.getBalance(player) >= Main.ins.getConfig().getInt(Main.ins.language + "." + name + ".price")) {
								Database.set(player.getUniqueId() + ".unlocks." + name, true);
								Main.ins.vault.withdrawPlayer(player, Main.ins.getConfig().getInt(Main.ins.language + "." + name + ".price"));
								player.sendMessage(Main.ins.texts.success_buy.replace("%credits", String.valueOf(Main.ins.vault.getBalance(player))));
								player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0F, 1.0F);
								// Saving and then reloading pushes the new unlock into the loaded
								// settings before the particles menu is opened again.
								Main.ins.settings.save(player);
								Main.ins.settings.load(player);
								event.setCancelled(true);
								ParticlesMenuItem.openMenu(player, Main.ins.texts.getColoredString("particles-menu-title"));
							} else {
								// Too little balance reports the current amount and closes the
								// menu without unlocking anything.
								player.sendMessage(Main.ins.texts.error_credits.replace("%credits", String.valueOf(Main.ins.vault.getBalance(player))));
								player.closeInventory();
							}
						} else if (!Database.contains(player.getUniqueId() + ".credits")) {
							Database.set(player.getUniqueId() + ".credits", 0);
							player.sendMessage(Main.ins.texts.error_credits.replace("%credits", "0"));
							player.closeInventory();
						} else if (Database.getInt(player.getUniqueId() + ".credits") >= Main.ins.getConfig().getInt(
								Main.ins.language + "." + name + ".price")) {
							// Example: with credits 150 and price 100, the unlock is set, credits
							// become 150 - 100 = 50, and the message shows 50 as read back from
							// Database. With credits 80, the else branch reports 80 and closes the
							// menu.
							Database.set(player.getUniqueId() + ".unlocks." + name, true);
							Database.set(player.getUniqueId() + ".credits",
									Database.getInt(player.getUniqueId() + ".credits")
											- Main.ins.getConfig().getInt(Main.ins.language + "." + name + ".price"));
							player.sendMessage(Main.ins.texts.success_buy.replace("%credits",
									String.valueOf(Database.getInt(player.getUniqueId() + ".credits"))));
							player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0F, 1.0F);
							Main.ins.settings.save(player);
							Main.ins.settings.load(player);
							event.setCancelled(true);
							ParticlesMenuItem.openMenu(player, Main.ins.texts.getColoredString("particles-menu-title"));
						} else {
							player.sendMessage(Main.ins.texts.error_credits.replace("%credits",
									String.valueOf(Database.getInt(player.getUniqueId() + ".credits"))));
							player.closeInventory();
						}
					} else if ((player.hasPermission("pp.use." + name)) || (player.hasPermission("pp.all")) || (player.hasPermission("pp.all_particles"))) {
						// Removing and then adding keeps at most one list entry per player, and
						// put replaces the previous particle id, so choosing a new particle swaps
						// out the old one.
						if (Main.ins.playersWhoHaveParticles.contains(player)) {
							Main.ins.playersWhoHaveParticles.remove(player);
							Main.ins.allParticles.remove(player);
						}
						Main.ins.playersWhoHaveParticles.add(player);
						Main.ins.allParticles.put(player, name);
						player.closeInventory();
						// %particle is filled with the coloured text stored under '<id>.active'.
						player.sendMessage(Main.ins.texts.particle_on
								.replace("%particle", Main.ins.texts.getColoredString(name + ".active")));
					} else {
						player.closeInventory();
						player.sendMessage(Main.ins.texts.error_permission);
					}
					// Returning after the first match skips the save and load below.
					return;
				}
			}
			// Reached only when the clicked material matches no particle entry and is not the
			// arrow.
			Main.ins.settings.save(player);
			Main.ins.settings.load(player);
		}
		if (event.getInventory().getName().contains(Main.ins.texts.getColoredString("trails-menu-title"))) {
			event.setCancelled(true);
			if (item.getType() == Material.ARROW) {
				MainMenu.openMenu(player);
				return;
			}
			for (TrailsMenuItem tmi : TrailsMenuItem.values()) {
				if (item.getType() == tmi.getMaterial()) {
					String name = tmi.getId();
					// This test is the reverse of the particles block, so the
					// unlocked-or-no-economy case comes first. Unlock and price keys use
					// '<id>-trail', so a trail and a particle sharing an id are unlocked and
					// priced separately.
					if ((!Main.ins.getConfig().getBoolean("enable-economy")) || (Database.getBoolean(player.getUniqueId() + ".unlocks." + name + "-trail"))) {
						// Applying a trail needs pp.use.<id>-trail, pp.all or pp.all_trails;
						// buying it below needs none.
						if ((player.hasPermission("pp.use." + name + "-trail")) || (player.hasPermission("pp.all")) || (player.hasPermission("pp.all_trails"))) {
							// Unlike particles, the list entry is added only once and the two maps
							// are overwritten, so a new trail replaces the old material and data
							// without a removal step.
							if (!Main.ins.playersWhoHaveTrails.contains(player)) {
								Main.ins.playersWhoHaveTrails.add(player);
							}
							// The material and its data value are stored side by side under the
							// same player key and are cleared together by the main menu pane.
							Main.ins.allTrails.put(player, tmi.getMaterial());
							Main.ins.allTrailsData.put(player, tmi.getData());
							player.closeInventory();
							player.sendMessage(Main.ins.texts.trail_on
									.replace("%trail", Main.ins.texts.getColoredString(name + "-trail.active")));
						} else {
							player.closeInventory();
							player.sendMessage(Main.ins.texts.error_permission);
						}
					} else if (Main.ins.getConfig().getBoolean("enable-vault")) {
						// Vault purchase of a trail: the price comes from
						// '<language>.<id>-trail.price' and is withdrawn as an int, and the menu
						// reopens on success.
						if (Main.ins.vault.getBalance(player) >= Main.ins.getConfig().getInt(Main.ins.language + "." + name + "-trail.price")) {
							Database.set(player.getUniqueId() + ".unlocks." + name + "-trail", true);
							Main.ins.vault.withdrawPlayer(player, Main.ins.getConfig().getInt(Main.ins.language + "." + name + "-trail.price"));
							player.sendMessage(Main.ins.texts.success_buy.replace("%credits", String.valueOf(Main.ins.vault.getBalance(player))));
							player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0F, 1.0F);
							Main.ins.settings.save(player);
							Main.ins.settings.load(player);
							event.setCancelled(true);
							TrailsMenuItem.openMenu(player, Main.ins.texts.getColoredString("trails-menu-title"));
						} else {
							// The balance shown on refusal is the untouched Vault balance.
							player.sendMessage(Main.ins.texts.error_credits.replace("%credits", String.valueOf(Main.ins.vault.getBalance(player))));
							player.closeInventory();
						}
					} else if (!Database.contains(player.getUniqueId() + ".credits")) {
						// Same rule as for particles: a missing credits entry is created as 0 and
						// the purchase is refused.
						Database.set(player.getUniqueId() + ".credits", 0);
						player.sendMessage(Main.ins.texts.error_credits.replace("%credits", "0"));
						player.closeInventory();
					} else if (Database.getInt(player.getUniqueId() + ".credits") >= Main.ins.getConfig()
							.getInt(Main.ins.language + "." + name + "-trail.price")) {
						// Example: with credits 40 and price 40, the >= test passes, the trail
						// unlocks and credits end at 0.
						Database.set(player.getUniqueId() + ".unlocks." + name + "-trail", true);
						Database.set(player.getUniqueId() + ".credits",
								Database.getInt(player.getUniqueId() + ".credits") - Main.ins.getConfig().getInt(Main.ins.language + "." + name + "-trail.price"));
						player.sendMessage(Main.ins.texts.success_buy.replace("%credits",
								String.valueOf(Database.getInt(player.getUniqueId() + ".credits"))));
						player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0F, 1.0F);
						Main.ins.settings.save(player);
						Main.ins.settings.load(player);
						event.setCancelled(true);
						TrailsMenuItem.openMenu(player, Main.ins.texts.getColoredString("trails-menu-title"));
					} else {
						player.sendMessage(Main.ins.texts.error_credits
								.replace("%credits", String.valueOf(Database.getInt(player.getUniqueId() + ".credits"))));
						player.closeInventory();
					}
					return;
				}
			}
			// Only reached when no trail entry has the clicked material.
			Main.ins.settings.save(player);
			Main.ins.settings.load(player);
		}
		// The random gadget inventory is recognised by a fixed literal title rather than a text
		// key, and clicks there are only cancelled, with no further handling.
		if (event.getInventory().getName().contains("§6Random gadget")) {
			event.setCancelled(true);
		}
		if (event.getInventory().getName().contains(Main.ins.texts.getColoredString("gadgets-menu-title"))) {
			// Cancelled up front so no gadget icon can be taken, whichever branch follows.
			event.setCancelled(true);
			if (item.getType() == Material.ARROW) {
				MainMenu.openMenu(player);
			} else if (item.getType() == Material.DRAGON_EGG) {
				if ((player.hasPermission("pp.all")) || (player.hasPermission("pp.all_gadgets")) || (player.hasPermission("pp.use.gadget_random"))) {
					// With the economy on, the roll price '<language>.random-se.price' is charged
					// once, before the animation starts and before the cooldown test.
					if (Main.ins.getConfig().getBoolean("enable-economy")) {
						if (Main.ins.getConfig().getBoolean("enable-vault")) {
							// In vault mode the vault balance alone must cover the price, and it is
							// what gets charged.
							if (Main.ins.vault.getBalance(player) < Main.ins.getConfig().getInt(Main.ins.language + ".random-se.price")) {
								player.sendMessage(Main.ins.texts.error_credits.replace("%credits", String.valueOf(Main.ins.vault.getBalance(player))));
								player.closeInventory();
								return;
							}
							// The Vault withdrawal uses the same int price that was just compared
							// with the balance.
							Main.ins.vault.withdrawPlayer(player, Main.ins.getConfig().getInt(Main.ins.language + ".random-se.price"));
							event.setCancelled(true);
						} else {
							// In credits mode, a missing credits entry is created as 0 and the
							// roll is refused.
							if (!Database.contains(player.getUniqueId() + ".credits")) {
								Database.set(player.getUniqueId() + ".credits", 0);
								player.sendMessage(Main.ins.texts.error_credits.replace("%credits", "0"));
								player.closeInventory();
								return;
							}
							if (Database.getInt(player.getUniqueId() + ".credits") < Main.ins.getConfig().getInt(Main.ins.language
									+ ".random-se.price")) {
								player.sendMessage(Main.ins.texts.error_credits.replace("%credits",
										String.valueOf(Database.getInt(player.getUniqueId() + ".credits"))));
								player.closeInventory();
								return;
							}
							// Example: with credits 80 and price 50, stored credits become 30 and
							// the roll goes on; with credits 30, the check above refuses and
							// reports 30.
							Database.set(player.getUniqueId() + ".credits",
									Database.getInt(player.getUniqueId() + ".credits") - Main.ins.getConfig().getInt(Main.ins.language + ".random-se.price"));

							event.setCancelled(true);
						}
					}
					// A cooldown still running blocks the roll.
					if (Main.ins.isCoolingDown(player)) {
						return;
					}
					// The three arrays are parallel, so index i gives a gadget id, its icon
					// material and that icon's data value, with eleven entries each. The icons
					// only decorate the shuffle; the gadget launched is drawn separately at the
					// end, so the last icon shown is not tied to the result.
					String[] gadgets = { "flower-fountain", "gold-fountain", "diamond-fountain", "mine-fountain", "color-fountain", "disco-sheep", "pig-fountain",
							"mobs-dance", "pyromaniac", "disco-box", "cocoa-bomb" };
					Material[] materials = { Material.RED_ROSE, Material.GOLD_INGOT, Material.DIAMOND, Material.REDSTONE, Material.GLOWSTONE_DUST, Material.WOOL,
							Material.PORK, Material.MONSTER_EGG, Material.FLINT_AND_STEEL, Material.STAINED_GLASS, Material.INK_SACK };

					// These data values match those used for the same materials in the gadgets
					// menu cases below: 1 for the rose, 11 for wool, 4 for the glass and 3 for the
					// ink sack.
					int[] datas = { 1, 0, 0, 0, 0, 11, 0, 0, 0, 4, 3 };

					Random random = new Random();
					// The roll length in ticks runs from 200 to 299 inclusive, since nextInt(100)
					// gives 0 to 99; at 20 ticks per second that is 10 to just under 15 seconds.
					final int count = random.nextInt(100) + 200;
					// Shuffles gadget icons every tick, then launches a randomly picked gadget
					new BukkitRunnable() {
						// Counts the runs done so far. It is advanced at the end of each run, so
						// the first run sees 0.
						int timer = 0;

						@Override
						public void run() {
							// For timer values 0 to count - 1, slots 2 through 14 (13 slots) of
							// the clicked inventory each get a fresh random icon on every tick.
							// The data value is taken at the same index as the material.
							if (this.timer < count) {
								for (int i = 2; i < 15; i++) {
									int index = random.nextInt(materials.length);
									event.getInventory().setItem(i, new ItemStack(materials[index], 1, (short) 0, (byte) datas[index]));
								}
							}
							// The click sound plays on every run, the final one included.
							player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0F, 1.0F);
							// On the run where timer equals count, the view is closed and the task
							// cancelled. cancel() only stops future runs, so the rest of this run
							// still executes and picks the gadget. Example: with count 200, the
							// shuffle happens on runs 0 to 199 and the pick on run 200.
							if (this.timer == count) {
								// This closes whatever view the player has open at that moment.
								player.getOpenInventory().close();
								cancel();
								// A player who left during the animation gets no gadget.
								if (!player.isOnline()) {
									return;
								}
								// A uniform pick from the eleven ids, independent of the icons
								// drawn during the shuffle.
								String chosen = gadgets[random.nextInt(gadgets.length)];
								// A rolled gadget that is still locked is bought instead of
								// launched, with the same Vault and credits paths as a direct
								// click, and the roll ends there. This price is separate from the
								// roll price charged before the animation.
								if ((Main.ins.getConfig().getBoolean("enable-economy")) && (!Database.getBoolean(player.getUniqueId() + ".unlocks." + chosen))) {
									if (Main.ins.getConfig().getBoolean("enable-vault")) {
										if (Main.ins.vault.getBalance(player) >= Main.ins.getConfig().getInt(Main.ins.language + "." + chosen + ".price")) {
											Database.set(player.getUniqueId() + ".unlocks." + chosen, true);
											Main.ins.vault.withdrawPlayer(player, Main.ins.getConfig().getInt(Main.ins.language + "." + chosen + ".price"));
											player.sendMessage(Main.ins.texts.success_buy.replace("%credits", String.valueOf(Main.ins.vault.getBalance(player))));
											player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0F, 1.0F);
											Main.ins.settings.save(player);
											Main.ins.settings.load(player);
											event.setCancelled(true);
											// After a purchase the gadgets menu is reopened, as on
											// the credits path below.
											GadgetsMenuItem.openMenu(player, Main.ins.texts.getColoredString("gadgets-menu-title"));
										} else {
											player.sendMessage(Main.ins.texts.error_credits.replace("%credits", String.valueOf(Main.ins.vault.getBalance(player))));
											player.closeInventory();
										}
									} else if (!Database.contains(player.getUniqueId() + ".credits")) {
										Database.set(player.getUniqueId() + ".credits", 0);
										player.sendMessage(Main.ins.texts.error_credits.replace("%credits", "0"));
										player.closeInventory();
									} else if (Database.getInt(player.getUniqueId() + ".credits") >= Main.ins.getConfig().getInt(Main.ins.language + "."
											+ chosen + ".price")) {
										// Example: with credits 300 and price 120, the gadget
										// unlocks with 180 credits left, and the gadgets menu
										// reopens without launching it.
										Database.set(player.getUniqueId() + ".unlocks." + chosen, true);
										Database.set(player.getUniqueId() + ".credits",
												Database.getInt(player.getUniqueId() + ".credits") - Main.ins.getConfig().getInt(Main.ins.language + "." + chosen + ".price"));
										player.sendMessage(Main.ins.texts.success_buy.replace("%credits",
												String.valueOf(Database.getInt(player.getUniqueId() + ".credits"))));
										player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0F, 1.0F);
										Main.ins.settings.save(player);
										Main.ins.settings.load(player);
										event.setCancelled(true);
										GadgetsMenuItem.openMenu(player, Main.ins.texts.getColoredString("gadgets-menu-title"));
									} else {
										player.sendMessage(Main.ins.texts.error_credits.replace("%credits",
												String.valueOf(Database.getInt(player.getUniqueId() + ".credits"))));
										player.closeInventory();
									}
									return;
								}
								// Rolled gadgets check the same node as direct clicks,
								// "pp.use.gadget_" and the id with underscores.
								if ((player.hasPermission("pp.use.gadget_" + chosen.replace("-", "_"))) || (player.hasPermission("pp.all")) || (player.hasPermission("pp.all_gadgets"))) {
									// The cooldown is checked again at launch time, because 200 or
									// more ticks have passed since the check made before the roll.
									if (Main.ins.isCoolingDown(player)) {
										return;
									}
									// Each id in the gadgets array needs a branch here; an id without
									// one does nothing.
									if (chosen.equalsIgnoreCase("flower-fountain")) {
										// The material lists and the two flags passed to Fountain
										// here are the same as in the direct-click cases of the
										// switch below, so a rolled fountain matches a clicked
										// one.
										List<Material> items = new ArrayList<Material>();
										items.add(Material.RED_ROSE);
										Fountain.launch(player, items, "flower-fountain", true, true);
									} else if (chosen.equalsIgnoreCase("gold-fountain")) {
										List<Material> items = new ArrayList<Material>();
										items.add(Material.GOLD_BLOCK);
										items.add(Material.GOLD_INGOT);
										items.add(Material.GOLD_BOOTS);
										items.add(Material.GOLD_LEGGINGS);
										items.add(Material.GOLD_CHESTPLATE);
										items.add(Material.GOLD_HELMET);
										items.add(Material.GOLD_NUGGET);
										items.add(Material.GOLD_PLATE);
										items.add(Material.GOLD_SWORD);
										items.add(Material.GOLDEN_APPLE);
										items.add(Material.GOLDEN_CARROT);
										Fountain.launch(player, items, "gold-fountain", false, false);
									} else if (chosen.equalsIgnoreCase("diamond-fountain")) {
										List<Material> items = new ArrayList<Material>();
										items.add(Material.DIAMOND);
										items.add(Material.DIAMOND_BOOTS);
										items.add(Material.DIAMOND_CHESTPLATE);
										items.add(Material.DIAMOND_HELMET);
										items.add(Material.DIAMOND_LEGGINGS);
										items.add(Material.DIAMOND_SWORD);
										Fountain.launch(player, items, "diamond-fountain", false, false);
									} else if (chosen.equalsIgnoreCase("mine-fountain")) {
										List<Material> items = new ArrayList<Material>();
										items.add(Material.REDSTONE);
										items.add(Material.DIAMOND);
										items.add(Material.IRON_INGOT);
										items.add(Material.GOLD_INGOT);
										items.add(Material.COAL);
										items.add(Material.EMERALD);
										items.add(Material.QUARTZ);
										Fountain.launch(player, items, "mine-fountain", false, false);
									} else if (chosen.equalsIgnoreCase("color-fountain")) {
										List<Material> items = new ArrayList<Material>();
										items.add(Material.INK_SACK);
										Fountain.launch(player, items, "color-fountain", true, false);
									} else if (chosen.equalsIgnoreCase("disco-sheep")) {
										DiscoSheep.launch(player);
									} else if (chosen.equalsIgnoreCase("pig-fountain")) {
										PigFountain.launch(player);
									} else if (chosen.equalsIgnoreCase("mobs-dance")) {
										MobDance.launch(player);
									} else if (chosen.equalsIgnoreCase("pyromaniac")) {
										Pyromaniac.launch(player);
									} else if (chosen.equalsIgnoreCase("disco-box")) {
										DiscoBox.launch(player, false);
									} else if (chosen.equalsIgnoreCase("cocoa-bomb")) {
										CocoaBomb.launch(player);
									}
								} else {
									player.sendMessage(Main.ins.texts.error_permission);
								}
							}
							// Still advanced on the final run; by then the task is cancelled, so
							// the value is not read again.
							this.timer += 1;
						}
					}.runTaskTimer(Main.ins, 0L, 1L);
				}
			} else {
				// Any other icon is looked up by material to find its gadget id. With no match the
				// id stays empty, giving the permission node 'pp.use.gadget_' and unlock and price
				// keys with no id part.
				String id = "";
				for (GadgetsMenuItem gmi : GadgetsMenuItem.values()) {
					if (item.getType() == gmi.getMaterial()) {
						id = gmi.getId();
						break;
					}
				}
				// Ids use hyphens but permission nodes use underscores, so 'mobs-dance' needs
				// pp.use.gadget_mobs_dance. Failing here closes the menu and skips both buying and
				// launching.
				if ((!player.hasPermission("pp.all")) && (!player.hasPermission("pp.all_gadgets"))
						&& (!player.hasPermission("pp.use.gadget_" + id.replace("-", "_")))) {
					player.sendMessage(Main.ins.texts.error_permission);
					player.closeInventory();
					return;
				}
				if (Main.ins.getConfig().getBoolean("enable-economy")) {
					// In vault mode a locked gadget is bought and returns; an unlocked one falls
					// through to the launch switch below.
					if ((Main.ins.getConfig().getBoolean("enable-vault")) && (!Database.getBoolean(player.getUniqueId() + ".unlocks." + id))) {
						if (Main.ins.vault.getBalance(player) >= Main.ins.getConfig().getInt(Main.ins.language + "." + id + ".price")) {
							Database.set(player.getUniqueId() + ".unlocks." + id, true);
							Main.ins.vault.withdrawPlayer(player, Main.ins.getConfig().getInt(Main.ins.language + "." + id + ".price"));
							player.sendMessage(Main.ins.texts.success_buy.replace("%credits", String.valueOf(Main.ins.vault.getBalance(player))));
							player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0F, 1.0F);
							Main.ins.settings.save(player);
							Main.ins.settings.load(player);
							event.setCancelled(true);
							GadgetsMenuItem.openMenu(player, Main.ins.texts.getColoredString("gadgets-menu-title"));
						} else {
							player.sendMessage(Main.ins.texts.error_credits.replace("%credits", String.valueOf(Main.ins.vault.getBalance(player))));
							player.closeInventory();
						}
						return;
					}
					// Reached in credits mode, and in Vault mode only for a gadget that is already
					// unlocked; in that case this test is false and the click falls through to the
					// launch switch.
					if (!Database.getBoolean(player.getUniqueId() + ".unlocks." + id)) {
						if (!Database.contains(player.getUniqueId() + ".credits")) {
							// A player with no credits entry gets one created as 0 and is refused.
							Database.set(player.getUniqueId() + ".credits", 0);
							player.sendMessage(Main.ins.texts.error_credits.replace("%credits", "0"));
							player.closeInventory();
						} else if (Database.getInt(player.getUniqueId() + ".credits") >= Main.ins.getConfig()
								.getInt(Main.ins.language + "." + id + ".price")) {
							// Example: with credits 500 and price 200, the unlock is set and 300
							// credits are left; a second click then launches the gadget.
							Database.set(player.getUniqueId() + ".unlocks." + id, true);
							Database.set(player.getUniqueId() + ".credits",
									Database.getInt(player.getUniqueId() + ".credits")
											- Main.ins.getConfig().getInt(Main.ins.language + "." + id + ".price"));
							player.sendMessage(Main.ins.texts.success_buy.replace("%credits",
									String.valueOf(Database.getInt(player.getUniqueId() + ".credits"))));
							player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0F, 1.0F);
							Main.ins.settings.save(player);
							Main.ins.settings.load(player);
							event.setCancelled(true);
							GadgetsMenuItem.openMenu(player, Main.ins.texts.getColoredString("gadgets-menu-title"));
						} else {
							player.sendMessage(Main.ins.texts.error_credits.replace("%credits",
									String.valueOf(Database.getInt(player.getUniqueId() + ".credits"))));
							player.closeInventory();
						}
						return;
					}
				}
			}
			// The launch stage, reached by an unlocked gadget, with the economy off, and also
			// after the dragon egg and arrow branches. Each case checks its own fixed permission
			// node again, then either hands the gadget out as a hotbar item or launches it at
			// once.
			switch (item.getType()) {
				case GLOWSTONE_DUST:
					if ((!player.hasPermission("pp.all")) && (!player.hasPermission("pp.all_gadgets"))
							&& (!player.hasPermission("pp.use.gadget_color_fountain"))) {
						player.sendMessage(Main.ins.texts.error_permission);
					} else {
						// With hotbar-gadget-enabled on, the gadget is not launched; instead a
						// named item goes into slot gadget-item-emplacement - 1. The config counts
						// from 1, so a value of 1 puts the item in slot 0, the first hotbar slot.
						// Its title is one the first check protects, so it cannot be moved in
						// other inventories.
						if (Main.ins.getConfig().getBoolean("hotbar-gadget-enabled")) {
							ItemStack hotbar = new ItemStack(Material.GLOWSTONE_DUST);
							ItemMeta meta = hotbar.getItemMeta();
							meta.setDisplayName(Main.ins.texts.getColoredString("color-fountain.item.title"));
							meta.setLore(Main.ins.texts.getColoredStringList("color-fountain.item.lore"));
							hotbar.setItemMeta(meta);
							player.getInventory().setItem(Main.ins.getConfig().getInt("gadget-item-emplacement") - 1, hotbar);
							// updateInventory sends the changed slot to the client before the menu
							// closes.
							player.updateInventory();
							player.closeInventory();
							// Returning skips the closeInventory and break that follow the launch
							// path.
							return;
						}
						// Colour fountain launch; the flags are the same ones the random roll uses
						// for this id.
						List<Material> items = new ArrayList<Material>();
						items.add(Material.INK_SACK);
						Fountain.launch(player, items, "color-fountain", true, false);
					}
					player.closeInventory();
					break;

				case DIAMOND:
					if ((!player.hasPermission("pp.all")) && (!player.hasPermission("pp.all_gadgets"))
							&& (!player.hasPermission("pp.use.gadget_diamond_fountain"))) {
						player.sendMessage(Main.ins.texts.error_permission);
					} else {
						if (Main.ins.getConfig().getBoolean("hotbar-gadget-enabled")) {
							ItemStack hotbar = new ItemStack(Material.DIAMOND);
							ItemMeta meta = hotbar.getItemMeta();
							meta.setDisplayName(Main.ins.texts.getColoredString("diamond-fountain.item.title"));
							meta.setLore(Main.ins.texts.getColoredStringList("diamond-fountain.item.lore"));
							hotbar.setItemMeta(meta);
							player.getInventory().setItem(Main.ins.getConfig().getInt("gadget-item-emplacement") - 1, hotbar);
							player.updateInventory();
							player.closeInventory();
							return;
						}
						List<Material> items = new ArrayList<Material>();
						items.add(Material.DIAMOND);
						items.add(Material.DIAMOND_BOOTS);
						items.add(Material.DIAMOND_CHESTPLATE);
						items.add(Material.DIAMOND_HELMET);
						items.add(Material.DIAMOND_LEGGINGS);
						items.add(Material.DIAMOND_SWORD);
						Fountain.launch(player, items, "diamond-fountain", false, false);
					}
					player.closeInventory();
					break;

				case INK_SACK:
					if ((!player.hasPermission("pp.all")) && (!player.hasPermission("pp.all_gadgets"))
							&& (!player.hasPermission("pp.use.gadget_cocoa_bomb"))) {
						player.sendMessage(Main.ins.texts.error_permission);
					} else {
						if (Main.ins.getConfig().getBoolean("hotbar-gadget-enabled")) {
							// The hotbar ink sack carries data value 3, the same as the cocoa bomb
							// icon in the roll.
							ItemStack hotbar = new ItemStack(Material.INK_SACK, 1, (short) 0, (byte) 3);
							ItemMeta meta = hotbar.getItemMeta();
							meta.setDisplayName(Main.ins.texts.getColoredString("cocoa-bomb.item.title"));
							meta.setLore(Main.ins.texts.getColoredStringList("cocoa-bomb.item.lore"));
							hotbar.setItemMeta(meta);
							player.getInventory().setItem(Main.ins.getConfig().getInt("gadget-item-emplacement") - 1, hotbar);
							player.updateInventory();
							player.closeInventory();
							return;
						}
						CocoaBomb.launch(player);
					}
					player.closeInventory();
					break;

				case FLINT_AND_STEEL:
					if ((!player.hasPermission("pp.all")) && (!player.hasPermission("pp.all_gadgets"))
							&& (!player.hasPermission("pp.use.gadget_pyromaniac"))) {
						player.sendMessage(Main.ins.texts.error_permission);
					} else {
						if (Main.ins.getConfig().getBoolean("hotbar-gadget-enabled")) {
							ItemStack hotbar = new ItemStack(Material.FLINT_AND_STEEL);
							ItemMeta meta = hotbar.getItemMeta();
							meta.setDisplayName(Main.ins.texts.getColoredString("pyromaniac.item.title"));
							meta.setLore(Main.ins.texts.getColoredStringList("pyromaniac.item.lore"));
							hotbar.setItemMeta(meta);
							player.getInventory().setItem(Main.ins.getConfig().getInt("gadget-item-emplacement") - 1, hotbar);
							player.updateInventory();
							player.closeInventory();
							return;
						}
						Pyromaniac.launch(player);
					}
					player.closeInventory();
					break;

				case MONSTER_EGG:
					if ((!player.hasPermission("pp.all")) && (!player.hasPermission("pp.all_gadgets"))
							&& (!player.hasPermission("pp.use.gadget_mobs_dance"))) {
						player.sendMessage(Main.ins.texts.error_permission);
					} else {
						if (Main.ins.getConfig().getBoolean("hotbar-gadget-enabled")) {
							ItemStack hotbar = new ItemStack(Material.MONSTER_EGG);
							ItemMeta meta = hotbar.getItemMeta();
							meta.setDisplayName(Main.ins.texts.getColoredString("mobs-dance.item.title"));
							meta.setLore(Main.ins.texts.getColoredStringList("mobs-dance.item.lore"));
							hotbar.setItemMeta(meta);
							player.getInventory().setItem(Main.ins.getConfig().getInt("gadget-item-emplacement") - 1, hotbar);
							player.updateInventory();
							player.closeInventory();
							return;
						}
						MobDance.launch(player);
					}
					player.closeInventory();
					break;

				case PORK:
					if ((!player.hasPermission("pp.all")) && (!player.hasPermission("pp.all_gadgets"))
							&& (!player.hasPermission("pp.use.gadget_pig_fountain"))) {
						player.sendMessage(Main.ins.texts.error_permission);
					} else {
						if (Main.ins.getConfig().getBoolean("hotbar-gadget-enabled")) {
							ItemStack hotbar = new ItemStack(Material.PORK);
							ItemMeta meta = hotbar.getItemMeta();
							meta.setDisplayName(Main.ins.texts.getColoredString("pig-fountain.item.title"));
							meta.setLore(Main.ins.texts.getColoredStringList("pig-fountain.item.lore"));
							hotbar.setItemMeta(meta);
							player.getInventory().setItem(Main.ins.getConfig().getInt("gadget-item-emplacement") - 1, hotbar);
							player.updateInventory();
							player.closeInventory();
							return;
						}
						PigFountain.launch(player);
					}
					player.closeInventory();
					break;

				case WOOL:
					if ((!player.hasPermission("pp.all")) && (!player.hasPermission("pp.all_gadgets"))
							&& (!player.hasPermission("pp.use.gadget_disco_sheep"))) {
						player.sendMessage(Main.ins.texts.error_permission);
					} else {
						if (Main.ins.getConfig().getBoolean("hotbar-gadget-enabled")) {
							// The hotbar wool carries data value 11, the same as the disco sheep
							// icon in the roll.
							ItemStack hotbar = new ItemStack(Material.WOOL, 1, (short) 0, (byte) 11);
							ItemMeta meta = hotbar.getItemMeta();
							meta.setDisplayName(Main.ins.texts.getColoredString("disco-sheep.item.title"));
							meta.setLore(Main.ins.texts.getColoredStringList("disco-sheep.item.lore"));
							hotbar.setItemMeta(meta);
							player.getInventory().setItem(Main.ins.getConfig().getInt("gadget-item-emplacement") - 1, hotbar);
							player.updateInventory();
							player.closeInventory();
							return;
						}
						DiscoSheep.launch(player);
					}
					player.closeInventory();
					break;

				case STAINED_GLASS:
					if ((!player.hasPermission("pp.all")) && (!player.hasPermission("pp.all_gadgets"))
							&& (!player.hasPermission("pp.use.gadget_disco_box"))) {
						player.sendMessage(Main.ins.texts.error_permission);
					} else {
						if (Main.ins.getConfig().getBoolean("hotbar-gadget-enabled")) {
							// The hotbar glass carries data value 4, the same as the disco box
							// icon in the roll.
							ItemStack hotbar = new ItemStack(Material.STAINED_GLASS, 1, (short) 0, (byte) 4);
							ItemMeta meta = hotbar.getItemMeta();
							meta.setDisplayName(Main.ins.texts.getColoredString("disco-box.item.title"));
							meta.setLore(Main.ins.texts.getColoredStringList("disco-box.item.lore"));
							hotbar.setItemMeta(meta);
							player.getInventory().setItem(Main.ins.getConfig().getInt("gadget-item-emplacement") - 1, hotbar);
							player.updateInventory();
							player.closeInventory();
							return;
						}
						DiscoBox.launch(player, false);
					}
					player.closeInventory();
					break;

				// This gadget is absent from the random list.
				case GOLD_BARDING:
					// Unlike the other cases, this permission test is written positively, with the
					// refusal in the else branch.
					if ((player.hasPermission("pp.all")) || (player.hasPermission("pp.all_gadgets"))
							|| (player.hasPermission("pp.use.gadget_color_gun"))) {

						if (Main.ins.getConfig().getBoolean("hotbar-gadget-enabled")) {
							ItemStack hotbar = new ItemStack(Material.GOLD_BARDING);
							ItemMeta meta = hotbar.getItemMeta();
							meta.setDisplayName(Main.ins.texts.getColoredString("color-gun.item.title"));
							meta.setLore(Main.ins.texts.getColoredStringList("color-gun.item.lore"));
							hotbar.setItemMeta(meta);
							player.getInventory().setItem(Main.ins.getConfig().getInt("gadget-item-emplacement") - 1, hotbar);
							player.updateInventory();
							player.closeInventory();
							return;
						}

						// Fires a snowball from the player and adds it to the snowballs collection
						// of a newly created ColorGun.
						new ColorGun().snowballs.add((Snowball) player.launchProjectile(Snowball.class, null));
					} else {
						player.sendMessage(Main.ins.texts.error_permission);
					}
					player.closeInventory();
					break;

				// The arrow reopens the main menu from the gadgets menu.
				case ARROW:
					MainMenu.openMenu(player);
					break;

				case RED_ROSE:
					if ((!player.hasPermission("pp.all")) && (!player.hasPermission("pp.all_gadgets"))
							&& (!player.hasPermission("pp.use.gadget_flower_fountain"))) {
						player.sendMessage(Main.ins.texts.error_permission);
					} else {
						if (Main.ins.getConfig().getBoolean("hotbar-gadget-enabled")) {
							// The hotbar rose carries data value 1, the same as the flower
							// fountain icon in the roll.
							ItemStack hotbar = new ItemStack(Material.RED_ROSE, 1, (short) 0, (byte) 1);
							ItemMeta meta = hotbar.getItemMeta();
							meta.setDisplayName(Main.ins.texts.getColoredString("flower-fountain.item.title"));
							meta.setLore(Main.ins.texts.getColoredStringList("flower-fountain.item.lore"));
							hotbar.setItemMeta(meta);
							player.getInventory().setItem(Main.ins.getConfig().getInt("gadget-item-emplacement") - 1, hotbar);
							player.updateInventory();
							player.closeInventory();
							return;
						}
						List<Material> items = new ArrayList<Material>();
						items.add(Material.RED_ROSE);
						Fountain.launch(player, items, "flower-fountain", true, true);
					}
					player.closeInventory();
					break;

				case REDSTONE:
					if ((!player.hasPermission("pp.all")) && (!player.hasPermission("pp.all_gadgets"))
							&& (!player.hasPermission("pp.use.gadget_mine_fountain"))) {
						player.sendMessage(Main.ins.texts.error_permission);
					} else {
						if (Main.ins.getConfig().getBoolean("hotbar-gadget-enabled")) {
							ItemStack hotbar = new ItemStack(Material.REDSTONE);
							ItemMeta meta = hotbar.getItemMeta();
							meta.setDisplayName(Main.ins.texts.getColoredString("mine-fountain.item.title"));
							meta.setLore(Main.ins.texts.getColoredStringList("mine-fountain.item.lore"));
							hotbar.setItemMeta(meta);
							player.getInventory().setItem(Main.ins.getConfig().getInt("gadget-item-emplacement") - 1, hotbar);
							player.updateInventory();
							player.closeInventory();
							return;
						}
						List<Material> items = new ArrayList<Material>();
						items.add(Material.REDSTONE);
						items.add(Material.DIAMOND);
						items.add(Material.IRON_INGOT);
						items.add(Material.GOLD_INGOT);
						items.add(Material.COAL);
						items.add(Material.EMERALD);
						items.add(Material.QUARTZ);
						Fountain.launch(player, items, "mine-fountain", false, false);
					}
					player.closeInventory();
					break;

				case GOLD_INGOT:
					if ((!player.hasPermission("pp.all")) && (!player.hasPermission("pp.all_gadgets"))
							&& (!player.hasPermission("pp.use.gadget_gold_fountain"))) {
						player.sendMessage(Main.ins.texts.error_permission);
					} else {
						if (Main.ins.getConfig().getBoolean("hotbar-gadget-enabled")) {
							ItemStack hotbar = new ItemStack(Material.GOLD_INGOT);
							ItemMeta meta = hotbar.getItemMeta();
							meta.setDisplayName(Main.ins.texts.getColoredString("gold-fountain.item.title"));
							meta.setLore(Main.ins.texts.getColoredStringList("gold-fountain.item.lore"));
							hotbar.setItemMeta(meta);
							player.getInventory().setItem(Main.ins.getConfig().getInt("gadget-item-emplacement") - 1, hotbar);
							player.updateInventory();
							player.closeInventory();
							return;
						}
						List<Material> items = new ArrayList<Material>();
						items.add(Material.GOLD_BLOCK);
						items.add(Material.GOLD_INGOT);
						items.add(Material.GOLD_BOOTS);
						items.add(Material.GOLD_LEGGINGS);
						items.add(Material.GOLD_CHESTPLATE);
						items.add(Material.GOLD_HELMET);
						items.add(Material.GOLD_NUGGET);
						items.add(Material.GOLD_PLATE);
						items.add(Material.GOLD_SWORD);
						items.add(Material.GOLDEN_APPLE);
						items.add(Material.GOLDEN_CARROT);
						Fountain.launch(player, items, "gold-fountain", false, false);
					}
					player.closeInventory();
					break;
				// Materials with no case, the dragon egg among them after its roll starts, only
				// get the cancel below.
				default:
					break;
			}
			// The final cancel covers every path through the gadgets block that did not return
			// earlier.
			event.setCancelled(true);
		}
	}

	/**
	 * Called right after each options Database.set: it saves and reloads that player's settings,
	 * then reopens the options menu in place of the one that was clicked.
	 */
	public void save(Player player) {
		Main.ins.settings.save(player);
		Main.ins.settings.load(player);
		OptionsMenu.openMenu(player);
	}
}
