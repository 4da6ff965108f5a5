/*
 * Opens the top-level menu for one player: a 27-slot inventory titled from the texts file, with
 * entries for particles, gadgets, trails and options and two panes labelled by the remove-trail
 * and remove-particle text keys, each item's title and lore read from Main.ins.texts.
 */
package be.galribex.pparticles.menus;

import be.galribex.pparticles.Main;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class MainMenu {
	
	/**
	 * Nothing here depends on player state; only the player who receives the inventory varies.
	 */
	public static void openMenu(Player p)
	{
		// Three rows of nine make 27 slots. The slots used here are 10–13 and 15–16 in the middle
		// row.
		Inventory Menu = Bukkit.createInventory(null, 27, Main.ins.texts.getColoredString("main-menu-title"));
		
		// Particules
		ItemStack particles = Main.ins.utils.createItem(Material.MELON_SEEDS, 0, Main.ins.texts.getColoredString("main-menu-particles.title"), Main.ins.texts.getColoredStringList("main-menu-particles.lore"));
		Menu.setItem(10, particles);
		
		// Gadgets
		ItemStack gadgets = Main.ins.utils.createItem(Material.BLAZE_ROD, 0, Main.ins.texts.getColoredString("main-menu-gadgets.title"), Main.ins.texts.getColoredStringList("main-menu-gadgets.lore"));
		Menu.setItem(11, gadgets);
		
		// Trails
		ItemStack trails = Main.ins.utils.createItem(Material.LAPIS_ORE, 0, Main.ins.texts.getColoredString("main-menu-trails.title"), Main.ins.texts.getColoredStringList("main-menu-trails.lore"));
		Menu.setItem(12, trails);
		
		// Options
		ItemStack options = Main.ins.utils.createItem(Material.MAGMA_CREAM, 0, Main.ins.texts.getColoredString("main-menu-options.title"), Main.ins.texts.getColoredStringList("main-menu-options.lore"));
		Menu.setItem(13, options);
		
		// Remove trail special effect
		ItemStack remove = Main.ins.utils.createItem(Material.STAINED_GLASS_PANE, 14, Main.ins.texts.getColoredString("main-menu-remove-trail.title"), Main.ins.texts.getColoredStringList("main-menu-remove-trail.lore"));
		Menu.setItem(15, remove);
		
		// Remove particle special effect
		remove = Main.ins.utils.createItem(Material.STAINED_GLASS_PANE, 14, Main.ins.texts.getColoredString("main-menu-remove-particle.title"), Main.ins.texts.getColoredStringList("main-menu-remove-particle.lore"));
		Menu.setItem(16, remove);
	
		p.openInventory(Menu);
	}
}
