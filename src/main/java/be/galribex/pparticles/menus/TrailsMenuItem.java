/*
 * Builds the trail-choice chest menu in the same way as the particle menu, but every text, unlock
 * and price key carries a "-trail" suffix after the constant's id. openMenu fills the 54-slot
 * inventory from all constants, adds a back arrow at slot 53 and opens it. getItem adds a locked
 * or unlocked status when economy is enabled. getData exposes each constant's data byte alongside
 * its material.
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

/**
 * The class-level suppression covers the deprecated data-byte ItemStack constructor used in
 * getItem.
 */
@SuppressWarnings("deprecation")
public enum TrailsMenuItem {
	/**
	 * Slots 10–15 and 19–24 hold six items per row, and 28–32 holds the last five.
	 */
	CARPET(10, "carpet", Material.CARPET, (byte) 5), 
	WOOL(11, "wool", Material.WOOL, (byte) 3), 
	GLASS(12, "glass", Material.STAINED_GLASS, (byte) 4), 
	CLAY(13, "clay", Material.STAINED_CLAY, (byte) 4),
	SNOW(14, "snow", Material.SNOW_BLOCK), 
	ICE(15, "ice", Material.PACKED_ICE), 
	PODZOL(19, "podzol", Material.DIRT, (byte) 2), 
	POLISHED(20, "polished", Material.STONE, (byte) 4), 
	WOOD(21, "wood", Material.WOOD), 
	BEDROCK(22, "bedrock", Material.BEDROCK), 
	SPONGE(23, "sponge", Material.SPONGE, (byte) 1), 
	LAPIS(24, "lapis", Material.LAPIS_BLOCK),
	OBSIDIAN(28, "obsidian", Material.OBSIDIAN), 
	NETHERRACK(29, "netherrack", Material.NETHERRACK), 
	SANDSTONE(30, "sandstone", Material.SANDSTONE), 
	COAL(31, "coal", Material.COAL_BLOCK),
	SEA(32, "sea", Material.PRISMARINE);
	
	private final int index;
	private final String id;
	private final Material type;
	private final byte data;
	
	private TrailsMenuItem(int index, String id, Material type) {
		this(index, id, type, (byte) 0);
	}
	
	private TrailsMenuItem(int index, String id, Material type, byte data) {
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

	public byte getData() {
		return data;
	}

	public ItemStack getItem(Player player) {
		ItemStack stack = new ItemStack(type, 1, (short) 0, data);
		ItemMeta meta = stack.getItemMeta();
		
		// Text keys look like "carpet-trail.item.lore", so a trail and a particle with the same id
		// read separate entries.
		List<String> lore = Main.ins.texts.getColoredStringList(id + "-trail.item.lore");
		
		if(Main.ins.getConfig().getBoolean("enable-economy")) {
			// The unlock key is "<uuid>.unlocks.<id>-trail", for example
			// "<uuid>.unlocks.wool-trail", which is kept apart from the particle unlocks.
			if(Database.getBoolean(player.getUniqueId() + ".unlocks." + id + "-trail")) {
				if(Main.ins.language.equals("fr")) {
					lore.add("§aDÉBLOQUÉ");
				} else {
					lore.add("§aUNLOCKED");
				}
			} else {
				if(Main.ins.language.equals("fr")) {
					lore.add("§cBLOQUÉ");
					// The price key is "<language>.<id>-trail.price", for example
					// "en.wool-trail.price". Bukkit returns 0 when it is missing.
					lore.add("§cPrix : " + Main.ins.getConfig().getInt(Main.ins.language + "." + id + "-trail.price"));
				} else {
					lore.add("§cLOCKED");
					lore.add("§cPrice : " + Main.ins.getConfig().getInt(Main.ins.language + "." + id + "-trail.price"));
				}
			}
		}
		
		meta.setDisplayName(Main.ins.texts.getColoredString(id + "-trail.item.title"));
		meta.setLore(lore);
		stack.setItemMeta(meta);
		return stack;
	}
	
	public static void openMenu(Player player, String title) {
		Inventory Menu = Bukkit.createInventory(null, 54, title);
		for(TrailsMenuItem item : values())
			Menu.setItem(item.getIndex(), item.getItem(player));
		
		ItemStack back = Main.ins.utils.createItem(Material.ARROW, 0, Main.ins.texts.getColoredString("menu-back.title"), Main.ins.texts.getColoredStringList("menu-back.lore"));
		Menu.setItem(53, back);
		
		player.openInventory(Menu);
	}
}
