package be.galribex.pparticles.utils;

import be.galribex.pparticles.Main;

import java.util.List;
import java.util.Random;

import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.util.Vector;

/**
 * Item builders and random values shared by the menus and the gadgets.
 */
public class Utils {

	private final Random random = new Random();

	@SuppressWarnings("deprecation")
	public ItemStack createItem(Material material, int data, String name, List<String> lore) {
		// The stack amount is always 1, durability 0, and data is narrowed to a byte.
		ItemStack item = new ItemStack(material, 1, (short) 0, (byte) data);
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(name);
		meta.setLore(lore);
		item.setItemMeta(meta);
		return item;
	}

	public ItemStack createItem(Material material, int data, String name) {
		// No lore.
		return createItem(material, data, name, null);
	}

	/**
	 * An option of the options menu: wool of data 5 when it is on, 0 when it is off.
	 */
	public ItemStack createOption(int data, String name) {
		return createItem(Material.WOOL, data, name, Main.ins.texts.getColoredStringList("option-change-lore"));
	}

	@SuppressWarnings("deprecation")
	public ItemStack getRandomGlassPane() {
		// Data 0-15 picks one of the 16 stained-glass colours.
		return new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 0, (byte) random.nextInt(16));
	}

	/**
	 * A random value between -n/10 and n/10.
	 */
	public double get(int n) {
		// Worked example: n=4 gives a value from -0.4 up to, but not including, 0.4.
		return (random.nextDouble() * 2 - 1) * n / 10D;
	}

	/**
	 * A launch velocity, up and outwards: pigs fly higher and wider than TNT.
	 */
	public Vector getVector(boolean tnt) {
		int spread = tnt ? 4 : 7;
		// Upward speed is 0.4 to under 0.9 for TNT and 0.6 to under 1.1 for pigs.
		return new Vector(get(spread), (tnt ? 0.4 : 0.6) + random.nextDouble() / 2, get(spread));
	}

	@SuppressWarnings("deprecation")
	public DyeColor getDyeColor(int data) {
		return DyeColor.getByWoolData((byte) data);
	}
}
