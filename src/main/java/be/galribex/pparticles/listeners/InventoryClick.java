/*
 * Handles clicks in the plugin's chest menus: the main menu, options, particles, gadgets and a
 * random-gadget screen. Each menu is recognised by checking whether the inventory title contains a
 * configured title string, and the clicked item's material or display name picks the action.
 * Per-player choices, unlocks and credits go into Database keys prefixed with the player's UUID,
 * and changes are followed by Parameters.save then Parameters.load. Paid particles and gadgets are
 * charged either through the Vault economy or through the stored credits balance, depending on
 * config flags.
 */
package be.galribex.pparticles.listeners;

import be.galribex.pparticles.Main;
import be.galribex.pparticles.gadgets.CocoaBomb;
import be.galribex.pparticles.gadgets.DiscoArmor;
import be.galribex.pparticles.gadgets.DiscoBox;
import be.galribex.pparticles.gadgets.DiscoSheep;
import be.galribex.pparticles.gadgets.Firework;
import be.galribex.pparticles.gadgets.Fountain;
import be.galribex.pparticles.gadgets.MobDance;
import be.galribex.pparticles.gadgets.PigFountain;
import be.galribex.pparticles.gadgets.Pyromaniac;
import be.galribex.pparticles.gadgets.Rocket;
import be.galribex.pparticles.gadgets.SpaceRoad;
import be.galribex.pparticles.gadgets.TNTBow;
import be.galribex.pparticles.gadgets.Trampoline;
import be.galribex.pparticles.general.Parameters;
import be.galribex.pparticles.menus.GadgetsMenuItem;
import be.galribex.pparticles.menus.MainMenu;
import be.galribex.pparticles.menus.OptionsMenu;
import be.galribex.pparticles.menus.ParticlesMenuItem;
import be.galribex.pparticles.utils.Database;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Bukkit listener registered for InventoryClickEvent. It holds no state of its own and reads
 * shared player sets, messages and config through Main.getInstance().
 */
public class InventoryClick implements Listener
{
	/**
	 * Runs the title checks one after another. Only the options branch always returns, so a single
	 * click can pass through several of the later checks when its title contains more than one
	 * configured string.
	 */
	@EventHandler
	public void onInventoryClick(InventoryClickEvent event)
	{
		// Assumes every clicker is a Player; Bukkit only reports inventory clicks from human
		// entities.
		final Player player = (Player) event.getWhoClicked();
		final ItemStack item = event.getCurrentItem();
		// Clicks on empty slots and on items without a display name are ignored. Because menu
		// icons always carry a display name, this skips the player's own plain items.
		if(item == null || !item.hasItemMeta() || !item.getItemMeta().hasDisplayName() || item.getType() == Material.AIR || player == null || !player.isOnline())
			return;
		else if(event.getInventory().getName().contains(Main.getInstance().getColoredString("main-menu-title")))
		{
			// Dispatch by icon material. A glass pane turns particles off, an arrow closes the
			// menu, and melon seeds, a blaze rod and magma cream open the particles, gadgets and
			// options submenus.
			switch(item.getType())
			{
			case STAINED_GLASS_PANE:
				// The player is dropped from both the active-player collection and the particle
				// map, so neither keeps a stale entry.
				if(Main.getInstance().players.contains(player))
				{
					Main.getInstance().players.remove(player);
					Main.getInstance().allParticles.remove(player);
				}
				player.closeInventory();
				player.sendMessage(Main.getInstance().particle_off);
				break;
			case ARROW:
				player.closeInventory();
				break;
			case MELON_SEEDS:
				ParticlesMenuItem.openMenu(player, Main.getInstance().getColoredString("particles-menu-title"));
				break;
			case BLAZE_ROD:
				GadgetsMenuItem.openMenu(player, Main.getInstance().getColoredString("gadgets-menu-title"));
				break;
			case MAGMA_CREAM:
				OptionsMenu.openMenu(player);
				break;
			default:
				break;
			}
			// Cancelled after the switch, so no icon in the main menu can be taken, whatever its
			// material. This branch does not return, so the checks below still see this click.
			event.setCancelled(true);
		}
		if(event.getInventory().getName().contains(Main.getInstance().getColoredString("options-menu-title")))
		{
			// Cancelled up front so that every exit path out of the options menu leaves the icons
			// in place.
			event.setCancelled(true);
			final String name = item.getItemMeta().getDisplayName();
			// The arrow is tested before any name text, so a back button whose name happens to
			// contain ON or OFF still navigates back.
			if(item.getType().equals(Material.ARROW))
			{
				MainMenu.openMenu(player);
				return;
			}
			else if(name.contains("OFF"))
			{
				Database.set(player.getUniqueId() + ".static-se", true);
				save(player);
			}
			else if(name.contains("ON"))
			{
				Database.set(player.getUniqueId() + ".static-se", false);
				save(player);
			}
			else if(Database.contains(player.getUniqueId() + ".effect-location"))
			{
				// The labels are distinct as substrings; for example, "Head (double spiral)" does
				// not contain "Head (spiral)". The order of these tests therefore does not change
				// which key is written.
				if(name.contains("Head (normal)") || name.contains("T\u00eate (normal)"))
				{
					Database.set(player.getUniqueId() + ".effect-location", "head_normal");
					save(player);
				}
				else if(name.contains("Head (spiral)") || name.contains("T\u00eate (spirale)"))
				{
					Database.set(player.getUniqueId() + ".effect-location", "head_spiral");
					save(player);
				}
				else if(name.contains("Head (double spiral)") || name.contains("T\u00eate (double spirale)"))
				{
					Database.set(player.getUniqueId() + ".effect-location", "head_double_spiral");
					save(player);
				}
				else if(name.contains("Head (circle)") || name.contains("T\u00eate (cercle)"))
				{
					Database.set(player.getUniqueId() + ".effect-location", "head_circle");
					save(player);
				}
				else if(name.contains("Head (radio)") || name.contains("T\u00eate (radio)"))
				{
					Database.set(player.getUniqueId() + ".effect-location", "head_radio");
					save(player);
				}
				else if(name.contains("Head (orbit)") || name.contains("T\u00eate (orbite)"))
				{
					Database.set(player.getUniqueId() + ".effect-location", "head_orbit");
					save(player);
				}
				else if(name.contains("Foots (normal)") || name.contains("Pieds (normal)"))
				{
					Database.set(player.getUniqueId() + ".effect-location", "foots_normal");
					save(player);
				}
				else if(name.contains("Foots (circle)") || name.contains("Pieds (cercle)"))
				{
					Database.set(player.getUniqueId() + ".effect-location", "foots_circle");
					save(player);
				}
				else if(name.contains("Foots (radio)") || name.contains("Pieds (radio)"))
				{
					Database.set(player.getUniqueId() + ".effect-location", "foots_radio");
					save(player);
				}
				else if(name.contains("Body (spiral)") || name.contains("Corps (spirale)"))
				{
					Database.set(player.getUniqueId() + ".effect-location", "body_spiral");
					save(player);
				}
				else if(name.contains("Body (double spiral)") || name.contains("Corps (double spirale)"))
				{
					Database.set(player.getUniqueId() + ".effect-location", "body_double_spiral");
					save(player);
				}
				else if(name.contains("Body (orbit)") || name.contains("Corps (orbite)"))
				{
					Database.set(player.getUniqueId() + ".effect-location", "body_orbit");
					save(player);
				}
				else if(name.contains("Body (spin)") || name.contains("Corps (toupie)"))
				{
					Database.set(player.getUniqueId() + ".effect-location", "body_spin");
					save(player);
				}
				else if(name.contains("Body (cylinder)") || name.contains("Corps (cylindre)"))
				{
					Database.set(player.getUniqueId() + ".effect-location", "body_cylinder");
					save(player);
				}
				else if(name.contains("Body (random)") || name.contains("Corps (al\u00e9atoire)"))
				{
					Database.set(player.getUniqueId() + ".effect-location", "body_random");
					save(player);
				}
				// Called whether or not a label above matched, and after save() has already
				// reopened the menu. The "Animation : " prefix is removed, then the colour codes
				// §0 to §9 and §a to §f. For example, "§aAnimation : §bHead (orbit)" becomes
				// "§a§bHead (orbit)" and then "Head (orbit)". Formatting codes such as §l are not
				// removed.
				Main.getInstance().showAnimation(player, name.replace("Animation : ", "").replace("\u00a7a", "").replace("\u00a7b", "").replace("\u00a7c", "").replace("\u00a7d", "").replace("\u00a7e", "").replace("\u00a7f", "").replace("\u00a71", "").replace("\u00a72", "").replace("\u00a72", "").replace("\u00a73", "").replace("\u00a74", "").replace("\u00a75", "").replace("\u00a76", "").replace("\u00a77", "").replace("\u00a78", "").replace("\u00a79", "").replace("\u00a70", ""));
			}
			else
			{
				player.closeInventory();
			}
			// Options clicks never reach the particle or gadget checks below.
			return;
		}
		if(event.getInventory().getName().contains(Main.getInstance().getColoredString("particles-menu-title")))
		{
			event.setCancelled(true);
			// The arrow goes back to the main menu before the particle lookup. Without this, a
			// particle item that shares the arrow's material could be selected instead.
			if(item.getType() == Material.ARROW)
			{
				MainMenu.openMenu(player);
				return;
			}
			else
			{
				// Finds the first ParticlesMenuItem whose material equals the clicked item's
				// material. If two entries share a material, the later one can never be chosen
				// from this menu.
				for(ParticlesMenuItem emi : ParticlesMenuItem.values())
				{
					if(item.getType() == emi.getMaterial())
					{
						final String id = emi.getId();
						// A particle counts as usable when the economy is disabled or when the
						// player's unlock flag for that id is set. Otherwise the click becomes a
						// purchase attempt.
						if(!Main.getInstance().getConfig().getBoolean("enable-economy") || Database.getBoolean(player.getUniqueId() + ".unlocks." + id))
						{
							// Any one of three permission nodes is enough: the particle-specific
							// one, pp.all or pp.all_particles.
							if(!player.hasPermission("pp.use." + id) && !player.hasPermission("pp.all") && !player.hasPermission("pp.all_particles"))
							{
								player.closeInventory();
								player.sendMessage(Main.getInstance().error_permission);
							}
							else
							{
								// The player is removed and then added again, so the player
								// appears once and the map holds only the newly chosen id.
								if(Main.getInstance().players.contains(player))
								{
									Main.getInstance().players.remove(player);
									Main.getInstance().allParticles.remove(player);
								}
								Main.getInstance().players.add(player);
								Main.getInstance().allParticles.put(player, id);
								player.closeInventory();
								// %particle is filled from the config string at "<id>.active".
								player.sendMessage(Main.getInstance().particle_on.replace("%particle", Main.getInstance().getColoredString(id + ".active")));
							}
						}
						else
						{
							if(Main.getInstance().getConfig().getBoolean("enable-vault"))
							{
								// The price is read from "<language>.<id>.price". Bukkit's getInt
								// returns 0 for a missing path, which would make the particle
								// free. For example, with a balance of 150 and a price of 100, the
								// unlock is set, 100 is withdrawn and the message shows 150 - 100
								// = 50.
								if(Main.getInstance().vault.getBalance(player) >= Main.getInstance().getConfig().getInt(Main.getInstance().language + "." + id + ".price"))
								{
									Database.set(player.getUniqueId() + ".unlocks." + id, true);
									Main.getInstance().vault.withdrawPlayer(player, Main.getInstance().getConfig().getInt(Main.getInstance().language + "." + id + ".price"));
									player.sendMessage(Main.getInstance().success_buy.replace("%credits", String.valueOf(Main.getInstance().vault.getBalance(player))));
									player.playSound(player.getLocation(), Sound.LEVEL_UP, 1F, 1F);
									// The menu is reopened after the purchase so that the newly
									// unlocked state is shown. The player has to click again to
									// activate the particle.
									Parameters.save(player);
									Parameters.load(player);
									event.setCancelled(true);
									ParticlesMenuItem.openMenu(player, Main.getInstance().getColoredString("particles-menu-title"));
								}
								else
								{
									player.sendMessage(Main.getInstance().error_credits.replace("%credits", String.valueOf(Main.getInstance().vault.getBalance(player))));
									player.closeInventory();
								}
							}
							else
							{
								// When the player has no stored credits entry, one is created at 0
								// and the purchase is refused, even if the price itself is 0.
								if(!Database.contains(player.getUniqueId() + ".credits"))
								{
									Database.set(player.getUniqueId() + ".credits", 0);
									player.sendMessage(Main.getInstance().error_credits.replace("%credits", "0"));
									player.closeInventory();
								}
								else
								{
									// For example, with 250 credits and a price of 100, the unlock
									// is set and 150 is written back as the new credits value.
									if(Database.getInt(player.getUniqueId() + ".credits") >= Main.getInstance().getConfig().getInt(Main.getInstance().language + "." + id + ".price"))
									{
										Database.set(player.getUniqueId() + ".unlocks." + id, true);
										Database.set(player.getUniqueId() + ".credits", Database.getInt(player.getUniqueId() + ".credits") - Main.getInstance().getConfig().getInt(Main.getInstance().language + "." + id + ".price"));
										player.sendMessage(Main.getInstance().success_buy.replace("%credits", String.valueOf(Database.getInt(player.getUniqueId() + ".credits"))));
										player.playSound(player.getLocation(), Sound.LEVEL_UP, 1F, 1F);
										Parameters.save(player);
										Parameters.load(player);
										event.setCancelled(true);
										ParticlesMenuItem.openMenu(player, Main.getInstance().getColoredString("particles-menu-title"));
									}
									else
									{
										player.sendMessage(Main.getInstance().error_credits.replace("%credits", String.valueOf(Database.getInt(player.getUniqueId() + ".credits"))));
										player.closeInventory();
									}
								}
							}
						}
						// Stops after the first matching item, so the gadget and random checks
						// below never run for a matched particle icon.
						return;
					}
				}
				// Reached only when no particle entry matched the clicked material. Control then
				// continues into the checks below.
				Parameters.save(player);
				Parameters.load(player);
			}
		}
		// The random-gadget screen is recognised by this fixed title rather than a configured one,
		// and every click on it is cancelled.
		if(event.getInventory().getName().contains("§6Random gadget"))
		{
			event.setCancelled(true);
		}
		// This branch is not cancelled at its start. The click is cancelled either in a purchase
		// branch or at the end, after the material switch.
		if(event.getInventory().getName().contains(Main.getInstance().getColoredString("gadgets-menu-title")))
		{
			if(item.getType() == Material.ARROW)
				MainMenu.openMenu(player);
			else if(item.getType() == Material.DRAGON_EGG)
			{
				// Without one of these permissions, the egg click does nothing beyond the final
				// cancel.
				if(player.hasPermission("pp.all") || player.hasPermission("pp.all_gadgets") || player.hasPermission("pp.use.gadget_random"))
				{
					if(Main.getInstance().getConfig().getBoolean("enable-economy"))
					{
						if(Main.getInstance().getConfig().getBoolean("enable-vault"))
						{
							// Charges the configured random-se price each time the roll is
							// started. Unlike other gadgets, this does not set an unlock flag.
							if(Main.getInstance().vault.getBalance(player) >= Main.getInstance().getConfig().getInt(Main.getInstance().language + ".random-se.price"))
							{
								Main.getInstance().vault.withdrawPlayer(player, Main.getInstance().getConfig().getInt(Main.getInstance().language + ".random-se.price"));
								event.setCancelled(true);
							}
							else
							{
								player.sendMessage(Main.getInstance().error_credits.replace("%credits", String.valueOf(Main.getInstance().vault.getBalance(player))));
								player.closeInventory();
								return;
							}
						}
						else
						{
							// A missing credits entry is created at 0 and the roll is refused, the
							// same way as for particle purchases.
							if(!Database.contains(player.getUniqueId() + ".credits"))
							{
								Database.set(player.getUniqueId() + ".credits", 0);
								player.sendMessage(Main.getInstance().error_credits.replace("%credits", "0"));
								player.closeInventory();
								return;
							}
							else
							{
								if(Database.getInt(player.getUniqueId() + ".credits") >= Main.getInstance().getConfig().getInt(Main.getInstance().language + ".random-se.price"))
									Database.set(player.getUniqueId() + ".credits", Database.getInt(player.getUniqueId() + ".credits") - Main.getInstance().getConfig().getInt(Main.getInstance().language + ".random-se.price"));
								else
								{
									player.sendMessage(Main.getInstance().error_credits.replace("%credits", String.valueOf(Database.getInt(player.getUniqueId() + ".credits"))));
									player.closeInventory();
									return;
								}
								event.setCancelled(true);
							}
						}
					}
					// items, materials and datas are parallel arrays: the same index gives a
					// gadget's id, its icon material and its icon data value. All three must keep
					// the same order and length, and datas is sized 17 by hand.
					final String[] items = new String[]{"firework", "rocket", "flower-fountain", "gold-fountain", "diamond-fountain", "mine-fountain", "color-fountain", "disco-sheep", "pig-fountain", "mob-dance", "pyromaniac", "disco-armor", "disco-box", "space-road", "tnt-bow", "cocoa-bomb", "trampoline"};
					final Material[] materials = new Material[]{Material.FIREWORK, Material.BLAZE_POWDER, Material.RED_ROSE, Material.GOLD_INGOT, Material.DIAMOND, Material.REDSTONE, Material.GLOWSTONE_DUST, Material.WOOL, Material.PORK, Material.MONSTER_EGG, Material.FLINT_AND_STEEL, Material.LEATHER_CHESTPLATE, Material.STAINED_GLASS, Material.FENCE, Material.BOW, Material.INK_SACK, Material.SLIME_BALL};
					// Only entries 2, 7, 12 and 15 get a nonzero data value; all other icons use
					// 0.
					final int[] datas = new int[17]; datas[2] = 1; datas[7] = 11; datas[12] = 4; datas[15] = 3;
					final Random random = new Random();
					// Roll length is 200 to 299 ticks, chosen once per click.
					final int rnd = 200 + random.nextInt(100);
					// Rolls random gadget icons for rnd ticks, then launches the last one shown
					new BukkitRunnable()
					{
						// ticks counts calls to run(), and index holds the gadget whose icon was
						// shown last. index starts at 0, but at least 40 rolls happen before any
						// launch, so it is always overwritten first.
						int ticks = 0;
						int index = 0;

						// Scheduled with no delay and a period of one tick. Calls 1 to rnd take
						// the rolling branch and call rnd + 1 launches. With rnd = 203, icons
						// change on calls 5, 10, … 200 (40 rolls), and call 204 launches the last
						// one shown.
						@Override
						public void run()
						{
							// The clicker is read from the captured event on every tick rather
							// than from the outer player variable.
							final Player clicker = (Player) event.getWhoClicked();
							if(ticks++ < rnd)
							{
								// ticks has already been incremented by this point, so the first
								// change happens on the fifth call.
								if(ticks % 5 == 0)
								{
									index = random.nextInt(items.length);
									// Writes to slot 22 of the inventory held by the original
									// event, replacing whatever was there.
									event.getInventory().setItem(22, new ItemStack(materials[index], 1, (short) datas[index]));
									clicker.playSound(clicker.getLocation(), Sound.NOTE_PIANO, 1F, 1.4F);
								}
							}
							else
							{
								// Stops the timer first, so this branch runs only once per roll.
								cancel();
								clicker.closeInventory();
								// The launch chain is keyed by the rolled id. Its drop lists and
								// arguments repeat those in the material switch further down, so
								// the two must be changed together.
								final String id = items[index];
								if(id.equals("firework"))
									Firework.launch(clicker);
								else if(id.equals("rocket"))
									Rocket.launch(clicker);
								else if(id.equals("flower-fountain"))
								{
									List<Material> drops = new ArrayList<Material>();
									drops.add(Material.RED_ROSE);
									Fountain.launch(clicker, drops, "flower-fountain", true, true);
								}
								else if(id.equals("gold-fountain"))
								{
									List<Material> drops = new ArrayList<Material>();
									drops.add(Material.GOLD_BLOCK);
									drops.add(Material.GOLD_INGOT);
									drops.add(Material.GOLD_BOOTS);
									drops.add(Material.GOLD_LEGGINGS);
									drops.add(Material.GOLD_CHESTPLATE);
									drops.add(Material.GOLD_HELMET);
									drops.add(Material.GOLD_NUGGET);
									drops.add(Material.GOLD_PLATE);
									drops.add(Material.GOLD_SWORD);
									drops.add(Material.GOLDEN_APPLE);
									drops.add(Material.GOLDEN_CARROT);
									Fountain.launch(clicker, drops, "gold-fountain", false, false);
								}
								else if(id.equals("diamond-fountain"))
								{
									List<Material> drops = new ArrayList<Material>();
									drops.add(Material.DIAMOND);
									drops.add(Material.DIAMOND_BOOTS);
									drops.add(Material.DIAMOND_CHESTPLATE);
									drops.add(Material.DIAMOND_HELMET);
									drops.add(Material.DIAMOND_LEGGINGS);
									drops.add(Material.DIAMOND_SWORD);
									Fountain.launch(clicker, drops, "diamond-fountain", false, false);
								}
								else if(id.equals("mine-fountain"))
								{
									List<Material> drops = new ArrayList<Material>();
									drops.add(Material.REDSTONE);
									drops.add(Material.DIAMOND);
									drops.add(Material.IRON_INGOT);
									drops.add(Material.GOLD_INGOT);
									drops.add(Material.COAL);
									drops.add(Material.EMERALD);
									drops.add(Material.QUARTZ);
									Fountain.launch(clicker, drops, "mine-fountain", false, false);
								}
								else if(id.equals("color-fountain"))
								{
									List<Material> drops = new ArrayList<Material>();
									drops.add(Material.INK_SACK);
									Fountain.launch(clicker, drops, "color-fountain", true, false);
								}
								else if(id.equals("disco-sheep"))
									DiscoSheep.launch(clicker);
								else if(id.equals("pig-fountain"))
									PigFountain.launch(clicker);
								else if(id.equals("mob-dance"))
									MobDance.launch(clicker);
								else if(id.equals("pyromaniac"))
									Pyromaniac.launch(clicker);
								else if(id.equals("disco-armor"))
									DiscoArmor.launch(clicker);
								else if(id.equals("disco-box"))
									DiscoBox.launch(clicker, false);
								else if(id.equals("space-road"))
									SpaceRoad.launch(clicker, false);
								else if(id.equals("tnt-bow"))
									TNTBow.launch(clicker);
								else if(id.equals("cocoa-bomb"))
									CocoaBomb.launch(clicker);
								else if(id.equals("trampoline"))
									Trampoline.launch(clicker, false);
							}
						}
					}.runTaskTimer(Main.getInstance(), 0L, 1L);
				}
			}
			else
			{
				// id stays empty when no GadgetsMenuItem uses the clicked material. The permission
				// check then looks for the node "pp.use.gadget_".
				String id = "";
				for(GadgetsMenuItem semi : GadgetsMenuItem.values())
				{
					if(item.getType() == semi.getMaterial())
					{
						id = semi.getId();
						break;
					}
				}
				// Hyphens in the id become underscores, so "flower-fountain" needs
				// "pp.use.gadget_flower_fountain". The switch below checks its own fixed node
				// again, so both checks must pass before a launch.
				if(player.hasPermission("pp.all") || player.hasPermission("pp.all_gadgets") || player.hasPermission("pp.use.gadget_" + id.replace("-", "_")))
				{
					if(Main.getInstance().getConfig().getBoolean("enable-economy"))
					{
						// The Vault path is taken only for gadgets that are not yet unlocked. A
						// successful purchase returns without launching, so the player clicks
						// again to use the gadget.
						if(Main.getInstance().getConfig().getBoolean("enable-vault") && !Database.getBoolean(player.getUniqueId() + ".unlocks." + id))
						{
							if(Main.getInstance().vault.getBalance(player) >= Main.getInstance().getConfig().getInt(Main.getInstance().language + "." + id + ".price"))
							{
								Database.set(player.getUniqueId() + ".unlocks." + id, true);
								Main.getInstance().vault.withdrawPlayer(player, Main.getInstance().getConfig().getInt(Main.getInstance().language + "." + id + ".price"));
								player.sendMessage(Main.getInstance().success_buy.replace("%credits", String.valueOf(Main.getInstance().vault.getBalance(player))));
								player.playSound(player.getLocation(), Sound.LEVEL_UP, 1F, 1F);
								Parameters.save(player);
								Parameters.load(player);
								event.setCancelled(true);
								GadgetsMenuItem.openMenu(player, Main.getInstance().getColoredString("gadgets-menu-title"));
							}
							else
							{
								player.sendMessage(Main.getInstance().error_credits.replace("%credits", String.valueOf(Main.getInstance().vault.getBalance(player))));
								player.closeInventory();
							}
							return;
						}
						else
						{
							// Reached when Vault is off, or when the gadget is already unlocked.
							// An unlocked gadget skips this block and falls through to the launch
							// switch.
							if(!Database.getBoolean(player.getUniqueId() + ".unlocks." + id))
							{
								if(!Database.contains(player.getUniqueId() + ".credits"))
								{
									Database.set(player.getUniqueId() + ".credits", 0);
									player.sendMessage(Main.getInstance().error_credits.replace("%credits", "0"));
									player.closeInventory();
								}
								else
								{
									if(Database.getInt(player.getUniqueId() + ".credits") >= Main.getInstance().getConfig().getInt(Main.getInstance().language + "." + id + ".price"))
									{
										Database.set(player.getUniqueId() + ".unlocks." + id, true);
										// Credits are read and written as separate Database calls.
										// For example, with 120 credits and a price of 50, 70 is
										// stored.
										Database.set(player.getUniqueId() + ".credits", Database.getInt(player.getUniqueId() + ".credits") - Main.getInstance().getConfig().getInt(Main.getInstance().language + "." + id + ".price"));
										player.sendMessage(Main.getInstance().success_buy.replace("%credits", String.valueOf(Database.getInt(player.getUniqueId() + ".credits"))));
										player.playSound(player.getLocation(), Sound.LEVEL_UP, 1F, 1F);
										Parameters.save(player);
										Parameters.load(player);
										event.setCancelled(true);
										GadgetsMenuItem.openMenu(player, Main.getInstance().getColoredString("gadgets-menu-title"));
									}
									else
									{
										player.sendMessage(Main.getInstance().error_credits.replace("%credits", String.valueOf(Database.getInt(player.getUniqueId() + ".credits"))));
										player.closeInventory();
									}
								}
								return;
							}
						}
					}
				}
				else
				{
					// Without permission, the player gets a message, the menu closes and the
					// method returns, so the switch is never reached.
					player.sendMessage(Main.getInstance().error_permission);
					player.closeInventory();
					return;
				}
			}
			// Launches a gadget by icon material after rechecking a fixed permission node for each
			// gadget. Each launch case closes the inventory whether or not the permission check
			// passed. DRAGON_EGG and unknown materials take the default case and only get
			// cancelled.
			switch(item.getType())
			{
			case FIREWORK:
				if(player.hasPermission("pp.all") || player.hasPermission("pp.all_gadgets") || player.hasPermission("pp.use.gadget_firework"))
					Firework.launch(player);
				else
					player.sendMessage(Main.getInstance().error_permission);
				player.closeInventory();
				break;
			case RED_ROSE:
				if(player.hasPermission("pp.all") || player.hasPermission("pp.all_gadgets") || player.hasPermission("pp.use.gadget_flower_fountain"))
				{
					// The fountain's drop list is built fresh on every click. The strings and
					// booleans passed to Fountain.launch match those in the random-roll chain.
					List<Material> materials = new ArrayList<Material>();
					materials.add(Material.RED_ROSE);
					Fountain.launch(player, materials, "flower-fountain", true, true);
				}
				else
					player.sendMessage(Main.getInstance().error_permission);
				player.closeInventory();
				break;
			case GOLD_INGOT:
				if(player.hasPermission("pp.all") || player.hasPermission("pp.all_gadgets") || player.hasPermission("pp.use.gadget_gold_fountain"))
				{
					List<Material> materials = new ArrayList<Material>();
					materials.add(Material.GOLD_BLOCK);
					materials.add(Material.GOLD_INGOT);
					materials.add(Material.GOLD_BOOTS);
					materials.add(Material.GOLD_LEGGINGS);
					materials.add(Material.GOLD_CHESTPLATE);
					materials.add(Material.GOLD_HELMET);
					materials.add(Material.GOLD_NUGGET);
					materials.add(Material.GOLD_PLATE);
					materials.add(Material.GOLD_SWORD);
					materials.add(Material.GOLDEN_APPLE);
					materials.add(Material.GOLDEN_CARROT);
					Fountain.launch(player, materials, "gold-fountain", false, false);
				}
				else
					player.sendMessage(Main.getInstance().error_permission);
				player.closeInventory();
				break;
			case DIAMOND:
				if(player.hasPermission("pp.all") || player.hasPermission("pp.all_gadgets") || player.hasPermission("pp.use.gadget_diamond_fountain"))
				{
					List<Material> materials = new ArrayList<Material>();
					materials.add(Material.DIAMOND);
					materials.add(Material.DIAMOND_BOOTS);
					materials.add(Material.DIAMOND_CHESTPLATE);
					materials.add(Material.DIAMOND_HELMET);
					materials.add(Material.DIAMOND_LEGGINGS);
					materials.add(Material.DIAMOND_SWORD);
					Fountain.launch(player, materials, "diamond-fountain", false, false);
				}
				else
					player.sendMessage(Main.getInstance().error_permission);
				player.closeInventory();
				break;
			case REDSTONE:
				if(player.hasPermission("pp.all") || player.hasPermission("pp.all_gadgets") || player.hasPermission("pp.use.gadget_mine_fountain"))
				{
					List<Material> materials = new ArrayList<Material>();
					materials.add(Material.REDSTONE);
					materials.add(Material.DIAMOND);
					materials.add(Material.IRON_INGOT);
					materials.add(Material.GOLD_INGOT);
					materials.add(Material.COAL);
					materials.add(Material.EMERALD);
					materials.add(Material.QUARTZ);
					Fountain.launch(player, materials, "mine-fountain", false, false);
				}
				else
					player.sendMessage(Main.getInstance().error_permission);
				player.closeInventory();
				break;
			case GLOWSTONE_DUST:
				if(player.hasPermission("pp.all") || player.hasPermission("pp.all_gadgets") || player.hasPermission("pp.use.gadget_color_fountain"))
				{
					List<Material> materials = new ArrayList<Material>();
					materials.add(Material.INK_SACK);
					Fountain.launch(player, materials, "color-fountain", true, false);
				}
				else
					player.sendMessage(Main.getInstance().error_permission);
				player.closeInventory();
				break;
			// Wool uses the node gadget_mad_sheep even though the launched gadget is DiscoSheep
			// and the random chain calls it disco-sheep.
			case WOOL:
				if(player.hasPermission("pp.all") || player.hasPermission("pp.all_gadgets") || player.hasPermission("pp.use.gadget_mad_sheep"))
					DiscoSheep.launch(player);
				else
					player.sendMessage(Main.getInstance().error_permission);
				player.closeInventory();
				break;
			case PORK:
				if(player.hasPermission("pp.all") || player.hasPermission("pp.all_gadgets") || player.hasPermission("pp.use.gadget_pig_fountain"))
					PigFountain.launch(player);
				else
					player.sendMessage(Main.getInstance().error_permission);
				player.closeInventory();
				break;
			case MONSTER_EGG:
				if(player.hasPermission("pp.all") || player.hasPermission("pp.all_gadgets") || player.hasPermission("pp.use.gadget_mob_dance"))
					MobDance.launch(player);
				else
					player.sendMessage(Main.getInstance().error_permission);
				player.closeInventory();
				break;
			case FLINT_AND_STEEL:
				if(player.hasPermission("pp.all") || player.hasPermission("pp.all_gadgets") || player.hasPermission("pp.use.gadget_pyromaniac"))
					Pyromaniac.launch(player);
				else
					player.sendMessage(Main.getInstance().error_permission);
				player.closeInventory();
				break;
			case BLAZE_POWDER:
				if(player.hasPermission("pp.all") || player.hasPermission("pp.all_gadgets") || player.hasPermission("pp.use.gadget_rocket"))
					Rocket.launch(player);
				else
					player.sendMessage(Main.getInstance().error_permission);
				player.closeInventory();
				break;
			case LEATHER_CHESTPLATE:
				if(player.hasPermission("pp.all") || player.hasPermission("pp.all_gadgets") || player.hasPermission("pp.use.gadget_disco_armor"))
					DiscoArmor.launch(player);
				else
					player.sendMessage(Main.getInstance().error_permission);
				player.closeInventory();
				break;
			case STAINED_GLASS:
				if(player.hasPermission("pp.all") || player.hasPermission("pp.all_gadgets") || player.hasPermission("pp.use.gadget_disco_box"))
					DiscoBox.launch(player, false);
				else
					player.sendMessage(Main.getInstance().error_permission);
				player.closeInventory();
				break;
			case FENCE:
				if(player.hasPermission("pp.all") || player.hasPermission("pp.all_gadgets") || player.hasPermission("pp.use.gadget_space_road"))
					SpaceRoad.launch(player, false);
				else
					player.sendMessage(Main.getInstance().error_permission);
				player.closeInventory();
				break;
			case BOW:
				if(player.hasPermission("pp.all") || player.hasPermission("pp.all_gadgets") || player.hasPermission("pp.use.gadget_tnt_bow"))
					TNTBow.launch(player);
				else
					player.sendMessage(Main.getInstance().error_permission);
				player.closeInventory();
				break;
			case INK_SACK:
				if(player.hasPermission("pp.all") || player.hasPermission("pp.all_gadgets") || player.hasPermission("pp.use.gadget_cocoa_bomb"))
					CocoaBomb.launch(player);
				else
					player.sendMessage(Main.getInstance().error_permission);
				player.closeInventory();
				break;
			case SLIME_BALL:
				if(player.hasPermission("pp.all") || player.hasPermission("pp.all_gadgets") || player.hasPermission("pp.use.gadget_trampoline"))
					Trampoline.launch(player, false);
				else
					player.sendMessage(Main.getInstance().error_permission);
				player.closeInventory();
				break;
			case ARROW:
				MainMenu.openMenu(player);
				break;
			default:
				break;
			}
			// Runs after every gadget-menu path that did not return earlier, so icons here cannot
			// be taken.
			event.setCancelled(true);
		}
	}
	
	/**
	 * Used by the options branch after each stored change. It calls Parameters.save and then
	 * Parameters.load, then reopens the options menu so it is rebuilt with the new values.
	 */
	public void save(Player player)
	{
		Parameters.save(player);
		Parameters.load(player);
		OptionsMenu.openMenu(player);
	}
}
