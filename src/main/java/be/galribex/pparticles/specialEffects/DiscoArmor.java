/*
 * Dresses a player in leather armour that changes colour every 2 ticks for 300 ticks, then strips
 * it off. launch gates on the cooldown and records the instance in allDiscoArmor. The constructor
 * fills the palette and starts the timer, and the timer's last run, or the player going offline,
 * calls stop. stop finds the pieces by their configured display names, clears the four armour
 * slots, drops the map entry, unregisters the listener and cancels the timer.
 */
package be.galribex.pparticles.specialEffects;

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
	/**
	 * Assigned from runTaskTimer before the first run, which happens on a later server tick, so
	 * stop called from within run finds it set.
	 */
	public BukkitTask task;
	/**
	 * Holds six colours; each piece draws independently, so one run can repeat a colour across
	 * pieces.
	 */
	private final ArrayList<Color> colors = new ArrayList<Color>();

	final Player player;
	final PlayerInventory inv;

	public static void launch(Player player) {
		if (Main.getInstance().doCooldown(player)) {
			player.closeInventory();
			return;
		}
		DiscoArmor se = new DiscoArmor(player);
		Main.getInstance().allDiscoArmor.put(player, se);
		player.sendMessage(Main.getInstance().gadgetMessage.replaceAll("%gadget", Main.getInstance().getColoredString("disco-armor.active")));
	}

	@SuppressWarnings("deprecation")
	public DiscoArmor(final Player player) {
		this.inv = player.getInventory();
		this.player = player;

		colors.add(Color.WHITE);
		colors.add(Color.AQUA);
		colors.add(Color.RED);
		colors.add(Color.ORANGE);
		colors.add(Color.YELLOW);
		colors.add(Color.GREEN);

		task = new BukkitRunnable() {
			private long remaining = 300L;
			public void run() {
				// remaining goes 300, 298, ... 2 over 150 recolouring runs; the 151st run, at tick
				// 300, sees 0 and calls stop.
				if (remaining <= 0L || !player.isOnline()) {
					stop();
				} else {
					// || Helmet
					Color color = colors.get(random.nextInt(colors.size())); // Random color
					ItemStack Helmet = new ItemStack(Material.LEATHER_HELMET);
					LeatherArmorMeta meta = (LeatherArmorMeta) Helmet.getItemMeta();
					meta.setColor(color);
					meta.setDisplayName(Main.getInstance().disco_helmet);
					Helmet.setItemMeta(meta);

					// || Chestplate
					color = colors.get(random.nextInt(colors.size())); // Random color
					ItemStack Chestplate = new ItemStack(Material.LEATHER_CHESTPLATE);
					LeatherArmorMeta meta1 = (LeatherArmorMeta) Chestplate.getItemMeta();
					meta1.setColor(color);
					meta1.setDisplayName(Main.getInstance().disco_chestplate);
					Chestplate.setItemMeta(meta1);

					// || Leggings
					color = colors.get(random.nextInt(colors.size())); // Random color
					ItemStack Leggings = new ItemStack(Material.LEATHER_LEGGINGS);
					LeatherArmorMeta meta2 = (LeatherArmorMeta) Leggings.getItemMeta();
					meta2.setColor(color);
					meta2.setDisplayName(Main.getInstance().disco_leggings);
					Leggings.setItemMeta(meta2);

					// || Boots
					color = colors.get(random.nextInt(colors.size())); // Random color
					ItemStack Boots = new ItemStack(Material.LEATHER_BOOTS);
					LeatherArmorMeta meta3 = (LeatherArmorMeta) Boots.getItemMeta();
					meta3.setColor(color);
					meta3.setDisplayName(Main.getInstance().disco_boots);
					Boots.setItemMeta(meta3);

					// Each run replaces whatever the four armour slots hold with freshly built
					// pieces.
					inv.setHelmet(Helmet);
					inv.setChestplate(Chestplate);
					inv.setLeggings(Leggings);
					inv.setBoots(Boots);
					player.getLocation().getWorld().playSound(player.getLocation(), Sound.NOTE_BASS_DRUM, 1, 1);
				}
				remaining = remaining - 2L;
			}
		}.runTaskTimer(Main.getInstance(), 0L, 2L);

		Bukkit.getPluginManager().registerEvents(this, Main.getInstance());
	}

	public void stop() {
		// Matches on a substring of any configured name, so every item whose display name contains
		// one of them is removed; inv.remove drops every stack equal to the matched item.
		for (ItemStack item : inv)
			if (item != null)
				if (item.getType() != Material.AIR) {
					ItemMeta meta = item.getItemMeta();
					if (meta.hasDisplayName()) {
						String name = meta.getDisplayName();
						if (name.contains(Main.getInstance().disco_helmet) || name.contains(Main.getInstance().disco_chestplate) || name.contains(Main.getInstance().disco_leggings) || name.contains(Main.getInstance().disco_boots))
							inv.remove(item);
					}
				}
		// The armour slots are emptied outright, whatever they hold.
		inv.setHelmet(null);
		inv.setChestplate(null);
		inv.setLeggings(null);
		inv.setBoots(null);
		player.updateInventory();
		
		Main.getInstance().allDiscoArmor.remove(player);
		HandlerList.unregisterAll(this);
		task.cancel();
	}
}
