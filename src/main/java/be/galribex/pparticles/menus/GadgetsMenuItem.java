/*
 * Builds the gadget selection inventory from the enum constants, each fixing a slot, a text key
 * and an item look. openMenu places each constant's item, built per player by getItem, into a
 * 54-slot inventory, then adds a random-choice item and a back arrow. With enable-economy on, each
 * gadget's lore also shows whether the player has unlocked it, read from Database, and the
 * configured price when it is locked.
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

public enum GadgetsMenuItem {

	/**
	 * Slots 10–15 and 19–24 are columns two to seven of the second and third rows. The id, not the
	 * constant name, forms every texts, config and Database key, as with MOB_DANCE using
	 * mobs-dance.
	 */
	FLOWER_FOUNTAIN(10, "flower-fountain", Material.RED_ROSE, (byte) 1),
	GOLD_FOUNTAIN(11, "gold-fountain", Material.GOLD_INGOT),
	DIAMOND_FOUNTAIN(12, "diamond-fountain", Material.DIAMOND),
	MINE_FOUNTAIN(13, "mine-fountain", Material.REDSTONE),
	COLOR_FOUNTAIN(14, "color-fountain", Material.GLOWSTONE_DUST),
	PIG_FOUNTAIN(15, "pig-fountain", Material.PORK),
	DISCO_SHEEP(19, "disco-sheep", Material.WOOL, (byte) 11),
	DISCO_BOX(20, "disco-box", Material.STAINED_GLASS, (byte) 4),
	MOB_DANCE(21, "mobs-dance", Material.MONSTER_EGG),
	PYROMANIAC(22, "pyromaniac", Material.FLINT_AND_STEEL),
	COCOA_BOMB(23, "cocoa-bomb", Material.INK_SACK, (byte) 3),
	COLOR_GUN(24, "color-gun", Material.GOLD_BARDING);
	
	private final int index;
	private final String id;
	private final Material type;
	private final byte data;

	private GadgetsMenuItem(int index, String id, Material type)
	{
		// Constants given no data byte get 0.
		this(index, id, type, (byte) 0);
	}
	
	private GadgetsMenuItem(int index, String id, Material type, byte data) 
	{
		this.index = index;
		this.id = id;
		this.type = type;
		this.data = data;
	}
	
	public int getIndex() { return index; }
	public String getId() { return id; }
	public Material getMaterial() { return type; }

	public ItemStack getItem(Player player)
	{
		// Item
		ItemStack stack = new ItemStack(type, 1, (short) 0, data);
		ItemMeta meta = stack.getItemMeta();
		List<String> lore = Main.ins.texts.getColoredStringList(id + ".item.lore");
		if(Main.ins.getConfig().getBoolean("enable-economy"))
		{
			// Charger si le joueur a débloqué le gadget
			if(Database.getBoolean(player.getUniqueId() + ".unlocks." + id))
			{
				if(Main.ins.language.equals("fr"))
					lore.add("§aDÉBLOQUÉ");
				else
					lore.add("§aUNLOCKED");
			}
			// Sinon le cadenas
			else
			{
				if(Main.ins.language.equals("fr")) 
				{
					lore.add("§cBLOQUÉ");
					// The price key is prefixed by the language, so fr reads fr.<id>.price; a
					// missing key gives getInt's default of 0.
					lore.add("§cPrix : " + Main.ins.getConfig().getInt(Main.ins.language + "." + id + ".price"));
				}
				else 
				{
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
	
	public static void openMenu(Player player, String title)
	{
		Inventory Menu = Bukkit.createInventory(null, 54, title);
		
		// Gadgets
		for(GadgetsMenuItem item : GadgetsMenuItem.values()) Menu.setItem(item.getIndex(), item.getItem(player));
		
		// Random
		List<String> lore = Main.ins.texts.getColoredStringList("random-se.item.lore");
		// The price label is English only.
		if(Main.ins.getConfig().getBoolean("enable-economy")) lore.add("§aPrice : " + Main.ins.getConfig().getInt(Main.ins.language + ".random-se.price"));
		ItemStack random = Main.ins.utils.createItem(Material.DRAGON_EGG, 0, Main.ins.texts.getColoredString("random-se.item.title"), lore);
		// Slot 33 is the fourth row, seventh column (3 × 9 + 6), and 53 is the last slot of the
		// six rows.
		Menu.setItem(33, random);
		
		// Retour
		ItemStack back = Main.ins.utils.createItem(Material.ARROW, 0, Main.ins.texts.getColoredString("menu-back.title"), Main.ins.texts.getColoredStringList("menu-back.lore"));
		Menu.setItem(53, back);
		
		player.openInventory(Menu);
	}
}
