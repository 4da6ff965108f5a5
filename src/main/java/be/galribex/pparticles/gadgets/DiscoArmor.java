/*
 * Dresses a player in leather armour whose four pieces are recoloured at random every 2 ticks,
 * then gives back the armour worn before. When mustWait returns true, launch closes the inventory
 * and returns; otherwise it builds the gadget, records it in allDiscoArmor under the player and
 * announces it. The constructor snapshots the armour before it starts the repeating task and
 * registers as a listener. stop is reached from the task when time runs out or the player leaves:
 * it strips the disco pieces, restores that snapshot and removes the map entry, the listener and
 * the task.
 */
package be.galribex.pparticles.gadgets;

import be.galribex.pparticles.Main;

import java.util.ArrayList;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class DiscoArmor implements Listener {

	private final Random random = new Random();
	public BukkitTask task;
	private final ArrayList<Color> colors = new ArrayList<Color>();
	final Player player;
	final PlayerInventory inv;
	/**
	 * Armour worn before any disco piece was put on; stop() writes it back.
	 */
	final ItemStack[] armour;

	public static void launch(Player p) {
		if (Main.getInstance().mustWait(p)) {
			p.closeInventory();
			return;
		}

		DiscoArmor se = new DiscoArmor(p);
		Main.getInstance().allDiscoArmor.put(p, se);
		p.sendMessage(Main.getInstance().gadgetMessage.replaceAll("%gadget",
				Main.getInstance().getColoredString("disco-armor.active")));

	}

	public DiscoArmor(Player player) {
		inv = player.getInventory();
		armour = inv.getArmorContents();
		this.player = player;
		colors.add(Color.WHITE);
		colors.add(Color.AQUA);
		colors.add(Color.RED);
		colors.add(Color.ORANGE);
		colors.add(Color.YELLOW);
		colors.add(Color.GREEN);

		task = new BukkitRunnable() {

			// Drops by 2 per run, with one run every 2 ticks: runs at 300 down to 2 make 150
			// recolours over about 300 ticks, and the run that sees 0 calls stop().
			private long remaining = 300L;

			@Override
			public void run() {

				if (remaining > 0 && player.isOnline()) {

					// Each piece draws its own colour from the six, so the pieces usually differ.
					Color color = colors.get(random.nextInt(colors.size()));
					ItemStack Helmet = new ItemStack(Material.LEATHER_HELMET);
					LeatherArmorMeta meta = (LeatherArmorMeta) Helmet.getItemMeta();

					meta.setColor(color);
					// stop() matches these display names to find and remove the pieces.
					meta.setDisplayName(Main.getInstance().disco_helmet);

					Helmet.setItemMeta(meta);
					color = colors.get(random.nextInt(colors.size()));

					ItemStack Chestplate = new ItemStack(Material.LEATHER_CHESTPLATE);
					LeatherArmorMeta meta1 = (LeatherArmorMeta) Chestplate.getItemMeta();

					meta1.setColor(color);
					meta1.setDisplayName(Main.getInstance().disco_chestplate);

					Chestplate.setItemMeta(meta1);

					color = colors.get(random.nextInt(colors.size()));
					ItemStack Leggings = new ItemStack(Material.LEATHER_LEGGINGS);
					LeatherArmorMeta meta2 = (LeatherArmorMeta) Leggings.getItemMeta();

					meta2.setColor(color);
					meta2.setDisplayName(Main.getInstance().disco_leggings);

					Leggings.setItemMeta(meta2);

					color = colors.get(random.nextInt(colors.size()));
					ItemStack Boots = new ItemStack(Material.LEATHER_BOOTS);
					LeatherArmorMeta meta3 = (LeatherArmorMeta) Boots.getItemMeta();

					meta3.setColor(color);
					meta3.setDisplayName(Main.getInstance().disco_boots);

					Boots.setItemMeta(meta3);

					// Overwrites whatever the player wore in these slots; stop() puts the armour
					// saved at the start back.
					inv.setHelmet(Helmet);
					inv.setChestplate(Chestplate);
					inv.setLeggings(Leggings);
					inv.setBoots(Boots);
					player.getLocation().getWorld().playSound(player.getLocation(), Sound.BLOCK_NOTE_BASEDRUM, 1, (float) 1);

				} else {

					stop();

				}

				remaining = remaining - 2;
			}

		}.runTaskTimer(Main.getInstance(), 0L, 2L);

		Bukkit.getPluginManager().registerEvents(this, Main.getInstance());

	}

	/**
	 * Removes every stack whose name contains one of the disco names, empties all four armour
	 * slots and puts back the armour worn at the start, then unregisters and cancels.
	 */
	public void stop() {
		// Walking the whole inventory also removes disco pieces that the player moved out of the
		// armour slots.
		for (ItemStack item : inv) {
			if (item != null && item.getType() != Material.AIR) {

				ItemMeta meta = item.getItemMeta();

				if (meta.hasDisplayName()) {
					String name = meta.getDisplayName();

					if (name.contains(Main.getInstance().disco_helmet) || name.contains(Main.getInstance().disco_chestplate) || name.contains(Main.getInstance().disco_leggings) || name.contains(Main.getInstance().disco_boots)) {
						inv.remove(item);
					}
				}
			}
		}
		// Emptying the slots first removes any worn disco piece, even in a slot where the snapshot
		// held nothing.
		inv.setHelmet(null);
		inv.setChestplate(null);
		inv.setLeggings(null);
		inv.setBoots(null);
		inv.setArmorContents(armour);
		player.updateInventory();

		// Cancelling from inside the task's own run is allowed: the current run finishes and no
		// further runs follow.
		Main.getInstance().allDiscoArmor.remove(player);
		HandlerList.unregisterAll(this);
		task.cancel();
	}
}
