/*
 * Builds the particle-choice chest menu: each constant holds its slot, its text and config key,
 * and an icon material with a data byte. openMenu asks every constant for its icon built for the
 * viewing player, places each at its slot, adds a back arrow and opens the 54-slot inventory.
 * getItem reads the title and lore from the plugin's text store under the constant's key. When
 * economy is on, it also appends an unlocked line, or a locked line plus the configured price, in
 * French when the language is "fr" and English otherwise.
 */
package be.galribex.pparticles.menus;

import be.galribex.pparticles.Main;
import be.galribex.pparticles.utils.Database;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public enum ParticlesMenuItem {
	/**
	 * Slots 10–15, 19–24, 28–33 and 37–42 form four rows of six in the 9-wide grid, which leaves
	 * columns 0, 7 and 8 empty.
	 */
	WATER(10, "water", Material.WATER_BUCKET), 
	BUBBLE(11, "bubble", Material.BOAT), 
	LAVA(12, "lava", Material.LAVA_BUCKET), 
	MAGMA(13, "magma", Material.BLAZE_POWDER), 
	FIRE(14, "fire", Material.FIREBALL), 
	SMOKE(15, "smoke", Material.FURNACE), 
	MAGIC(19, "magic", Material.CAULDRON_ITEM), 
	/**
	 * Only this constant passes data 10. Every other constant gets data 0 through the
	 * three-argument constructor.
	 */
	COLOR(20, "color", Material.INK_SACK, (byte) 10),
	SPELL(21, "spell", Material.SUGAR), 
	SPARKS(22, "sparks", Material.NETHER_STAR), 
	LOVE(23, "love", Material.RED_ROSE), 
	MUSIC(24, "music", Material.JUKEBOX), 
	HAPPY(28, "happy", Material.EMERALD), 
	ANGRY(29, "angry", Material.ANVIL), 
	ENCHANTMENT(30, "enchantment", Material.ENCHANTMENT_TABLE), 
	TOWN(31, "town", Material.COBBLESTONE),
	SUSPENDED(32, "suspended", Material.STONE), 
	CLOUD(33, "cloud", Material.WOOL), 
	ENDER(37, "ender", Material.EYE_OF_ENDER),
	REDSTONE(38, "redstone", Material.REDSTONE), 
	SLIME(39, "slime", Material.SLIME_BALL), 
	SNOWBALL(40, "snowball", Material.SNOW_BALL),
	SHOVEL(41, "shovel", Material.DIAMOND_SPADE), 
	RANDOM(42, "random", Material.DRAGON_EGG);
	
	private final int index;
	private final String id;
	private final Material type;
	/**
	 * Data byte passed with the material when the icon stack is built, which selects a variant of
	 * the same material.
	 */
	private final byte data;
	
	private ParticlesMenuItem(int index, String id, Material type) {
		this(index, id, type, (byte) 0);
	}
	
	private ParticlesMenuItem(int index, String id, Material type, byte data) {
		this.index = index;
		this.id = id;
		this.type = type;
		this.data = data;
	}

	public int getIndex() {
		return index;
	}

	public String getId() {
		return id;
	}

	public Material getMaterial() {
		return type;
	}

	@SuppressWarnings("deprecation")
	public ItemStack getItem(Player player) {
		// Uses the deprecated constructor that takes a data byte, which is why the method
		// suppresses deprecation warnings.
		ItemStack stack = new ItemStack(type, 1, (short) 0, data);
		ItemMeta meta = stack.getItemMeta();
		
		// The status lines below are appended to this list, so they always appear after the
		// configured lore.
		List<String> lore = Main.ins.texts.getColoredStringList(id + ".item.lore");
		
		if(Main.ins.getConfig().getBoolean("enable-economy")) {
			// The unlock flag is stored per player under "<uuid>.unlocks.<id>", for example
			// "<uuid>.unlocks.fire".
			if(Database.getBoolean(player.getUniqueId() + ".unlocks." + id)) {
				if(Main.ins.language.equals("fr")) {
					lore.add("§aDÉBLOQUÉ");
				} else {
					lore.add("§aUNLOCKED");
				}
			} else {
				if(Main.ins.language.equals("fr")) {
					lore.add("§cBLOQUÉ");
					// The price key is "<language>.<id>.price", for example "fr.fire.price".
					// Bukkit's getInt gives 0 when the key is absent.
					lore.add("§cPrix : " + Main.ins.getConfig().getInt(Main.ins.language + "." + id + ".price"));
				} else {
					lore.add("§cLOCKED");
					lore.add("§cPrice : " + Main.ins.getConfig().getInt(Main.ins.language + "." + id + ".price"));
				}
			}
		}
		
		meta.setDisplayName(Main.ins.texts.getColoredString(id + ".item.title"));
		meta.setLore(lore);
		stack.setItemMeta(meta);
		return stack;
	}
	
	public static void openMenu(Player player, String title) {
		Inventory Menu = Bukkit.createInventory(null, 54, title);
		for(ParticlesMenuItem item : values())
			Menu.setItem(item.getIndex(), item.getItem(player));
		
		ItemStack back = Main.ins.utils.createItem(Material.ARROW, 0, Main.ins.texts.getColoredString("menu-back.title"), Main.ins.texts.getColoredStringList("menu-back.lore"));
		// Slot 53 is the last of the 54 slots, numbered 0 to 53, so the back arrow sits bottom
		// right.
		Menu.setItem(53, back);
		
		player.openInventory(Menu);
	}
}
