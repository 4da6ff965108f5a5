/*
 * Opens the per-player options inventory, which shows two settings read from Database under the
 * player's UUID. Slot 10 shows whether static special effects are on, and slots 19–24, 28–30 and
 * 37–42 show one button per animation location, with the stored choice drawn highlighted. The
 * stored location string is first turned into one boolean per button, then a French or English
 * branch builds the labelled items in the same slots. A back arrow goes in slot 53 before the
 * inventory opens.
 */
package be.galribex.pparticles.menus;

import be.galribex.pparticles.Main;
import be.galribex.pparticles.utils.Database;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class OptionsMenu {

	/**
	 * Only reads Database and writes no setting, so the shown state is whatever was stored before
	 * the call.
	 */
	public static void openMenu(Player player)
	{
		// 54 slots give six rows of nine; the layout uses slot 10 in the second row, rows three to
		// five for the locations and slot 53 at the end.
		Inventory Menu = Bukkit.createInventory(null, 54, Main.ins.texts.getColoredString("options-menu-title"));
		
		// Activer/Désactiver les effets spéciaux statiques
		if(Database.contains(player.getUniqueId() + ".static-se")) 
		{
			// Actuellement activé
			if(Database.getBoolean(player.getUniqueId() + ".static-se")) 
			{
				// The ON wool carries data value 5 and a §a title; the OFF wool carries 0 and a §f
				// title, the same pair of values createOption receives below.
				ItemStack Static = new ItemStack(Material.WOOL, 1, (short) 0, (byte) 5);
				ItemMeta mStatic = Static.getItemMeta();
				// Language fr picks the French label and any other language value the English one;
				// all three branches share the option-change-lore lore.
				if(Main.ins.language.equals("fr")) mStatic.setDisplayName("§aEffets spéciaux statiques : ON");
				else mStatic.setDisplayName("§aStatic special effect : ON");
				mStatic.setLore(Main.ins.texts.getColoredStringList("option-change-lore"));
				Static.setItemMeta(mStatic);
				Menu.setItem(10, Static);
			}
			// Actuellement désactivé
			else
			{
				// An explicit false and a missing key reach the same OFF item; editing one branch
				// without the other would make them differ.
				ItemStack Static = new ItemStack(Material.WOOL, 1, (short) 0, (byte) 0);
				ItemMeta mStatic = Static.getItemMeta();
				if(Main.ins.language.equals("fr")) mStatic.setDisplayName("§fEffets spéciaux statiques : OFF");
				else mStatic.setDisplayName("§fStatic special effect : OFF");
				mStatic.setLore(Main.ins.texts.getColoredStringList("option-change-lore"));
				Static.setItemMeta(mStatic);
				Menu.setItem(10, Static);
			}
		}
		// Par défaut actuellement désactivé
		else 
		{
			ItemStack Static = new ItemStack(Material.WOOL, 1, (short) 0, (byte) 0);
			ItemMeta mStatic = Static.getItemMeta();
			if(Main.ins.language.equals("fr")) mStatic.setDisplayName("§fEffets spéciaux statiques : OFF");
			else mStatic.setDisplayName("§fStatic special effect : OFF");
			mStatic.setLore(Main.ins.texts.getColoredStringList("option-change-lore"));
			Static.setItemMeta(mStatic);
			Menu.setItem(10, Static);
		}
		
		// Localisation des animations
		boolean head_normal = false;
		boolean head_spiral = false;
		boolean head_double_spiral = false;
		boolean head_circle = false;
		boolean head_radio = false;
		boolean head_orbit = false;

		boolean foots_static = false;
		boolean foots_circle = false;
		boolean foots_radio = false;

		boolean body_spiral = false;
		boolean body_double_spiral = false;
		boolean body_orbit = false;
		boolean body_spin = false;
		boolean body_cylinder = false;
		boolean body_random = false;
		
		// The effect-location key holds a single string naming one animation, so only one button
		// can be highlighted.
		if(Database.contains(player.getUniqueId() + ".effect-location"))
		{
			// Each branch re-reads the same key and compares it with equals, so the stored value
			// must match exactly, case included; e.g. head_spiral sets only head_spiral, while
			// HEAD_SPIRAL sets nothing.
			if(Database.get(player.getUniqueId() + ".effect-location").equals("head_normal")) head_normal = true;
			else if(Database.get(player.getUniqueId() + ".effect-location").equals("head_spiral")) head_spiral = true;
			else if(Database.get(player.getUniqueId() + ".effect-location").equals("head_double_spiral")) head_double_spiral = true;
			else if(Database.get(player.getUniqueId() + ".effect-location").equals("head_circle")) head_circle = true;
			else if(Database.get(player.getUniqueId() + ".effect-location").equals("head_radio")) head_radio = true;
			else if(Database.get(player.getUniqueId() + ".effect-location").equals("head_orbit")) head_orbit = true;
			
			else if(Database.get(player.getUniqueId() + ".effect-location").equals("foots_normal")) foots_static = true;
			else if(Database.get(player.getUniqueId() + ".effect-location").equals("foots_circle")) foots_circle = true;
			else if(Database.get(player.getUniqueId() + ".effect-location").equals("foots_radio")) foots_radio = true;
			
			else if(Database.get(player.getUniqueId() + ".effect-location").equals("body_spiral")) body_spiral = true;
			else if(Database.get(player.getUniqueId() + ".effect-location").equals("body_double_spiral")) body_double_spiral = true;
			else if(Database.get(player.getUniqueId() + ".effect-location").equals("body_orbit")) body_orbit = true;
			else if(Database.get(player.getUniqueId() + ".effect-location").equals("body_spin")) body_spin = true;
			else if(Database.get(player.getUniqueId() + ".effect-location").equals("body_cylinder")) body_cylinder = true;
			else if(Database.get(player.getUniqueId() + ".effect-location").equals("body_random")) body_random = true;
		}
		
		// Both language branches use identical slots and flag order and differ only in label text,
		// so a slot or option change has to be made in both.
		if(Main.ins.language.equals("fr"))
		{
			// Localisation tête
			ItemStack item;
			// createOption gets 5 and a §a title for the selected location and 0 and a §f title
			// otherwise, matching the static-effect wool values.
			if(head_normal) item = Main.ins.utils.createOption(5, "§aAnimation : Tête (normal)");
			else item = Main.ins.utils.createOption(0, "§fAnimation : Tête (normal)");
			// Head buttons fill slots 19–24, the third row's columns two to seven (2 × 9 + 1 =
			// 19).
			Menu.setItem(19, item);
			
			if(head_spiral) item = Main.ins.utils.createOption(5, "§aAnimation : Tête (spirale)");
			else item = Main.ins.utils.createOption(0, "§fAnimation : Tête (spirale)");
			Menu.setItem(20, item);
				
			if(head_double_spiral) item = Main.ins.utils.createOption(5, "§aAnimation : Tête (double spirale)");
			else item = Main.ins.utils.createOption(0, "§fAnimation : Tête (double spirale)");
			Menu.setItem(21, item);
			
			if(head_circle) item = Main.ins.utils.createOption(5, "§aAnimation : Tête (cercle)");
			else item = Main.ins.utils.createOption(0, "§fAnimation : Tête (cercle)");
			Menu.setItem(22, item);
			
			if(head_radio) item = Main.ins.utils.createOption(5, "§aAnimation : Tête (radio)");
			else item = Main.ins.utils.createOption(0, "§fAnimation : Tête (radio)");
			Menu.setItem(23, item);
			
			if(head_orbit) item = Main.ins.utils.createOption(5, "§aAnimation : Tête (orbite)");
			else item = Main.ins.utils.createOption(0, "§fAnimation : Tête (orbite)");
			Menu.setItem(24, item);
			
			// Localisation pieds
			if(foots_static) item = Main.ins.utils.createOption(5, "§aAnimation : Pieds (normal)");
			else item = Main.ins.utils.createOption(0, "§fAnimation : Pieds (normal)");
			// Feet buttons take slots 28–30 at the start of the fourth row (3 × 9 + 1 = 28),
			// leaving 31–33 empty.
			Menu.setItem(28, item);
			
			if(foots_circle) item = Main.ins.utils.createOption(5, "§aAnimation : Pieds (cercle)");
			else item = Main.ins.utils.createOption(0, "§fAnimation : Pieds (cercle)");
			Menu.setItem(29, item);
			
			if(foots_radio) item = Main.ins.utils.createOption(5, "§aAnimation : Pieds (radio)");
			else item = Main.ins.utils.createOption(0, "§fAnimation : Pieds (radio)");
			Menu.setItem(30, item);
			
			// Localisation corps
			if(body_spiral) item = Main.ins.utils.createOption(5, "§aAnimation : Corps (spirale)");
			else item = Main.ins.utils.createOption(0, "§fAnimation : Corps (spirale)");
			// Body buttons take slots 37–42, the fifth row's columns two to seven (4 × 9 + 1 =
			// 37).
			Menu.setItem(37, item);
			
			if(body_double_spiral) item = Main.ins.utils.createOption(5, "§aAnimation : Corps (double spirale)");
			else item = Main.ins.utils.createOption(0, "§fAnimation : Corps (double spirale)");
			Menu.setItem(38, item);
			
			if(body_orbit) item = Main.ins.utils.createOption(5, "§aAnimation : Corps (orbite)");
			else item = Main.ins.utils.createOption(0, "§fAnimation : Corps (orbite)");
			Menu.setItem(39, item);
			
			if(body_spin) item = Main.ins.utils.createOption(5, "§aAnimation : Corps (toupie)");
			else item = Main.ins.utils.createOption(0, "§fAnimation : Corps (toupie)");
			Menu.setItem(40, item);
			
			if(body_cylinder) item = Main.ins.utils.createOption(5, "§aAnimation : Corps (cylindre)");
			else item = Main.ins.utils.createOption(0, "§fAnimation : Corps (cylindre)");
			Menu.setItem(41, item);
			
			if(body_random) item = Main.ins.utils.createOption(5, "§aAnimation : Corps (aléatoire)");
			else item = Main.ins.utils.createOption(0, "§fAnimation : Corps (aléatoire)");
			Menu.setItem(42, item);
		}
		else
		{
			// Localisation tête
			ItemStack item;
			// Same layout as the French branch: the English labels read Head, Foots and Body in
			// place of Tête, Pieds and Corps.
			if(head_normal) item = Main.ins.utils.createOption(5, "§aAnimation : Head (normal)");
			else item = Main.ins.utils.createOption(0, "§fAnimation : Head (normal)");
			Menu.setItem(19, item);
			
			if(head_spiral) item = Main.ins.utils.createOption(5, "§aAnimation : Head (spiral)");
			else item = Main.ins.utils.createOption(0, "§fAnimation : Head (spiral)");
			Menu.setItem(20, item);
				
			if(head_double_spiral) item = Main.ins.utils.createOption(5, "§aAnimation : Head (double spiral)");
			else item = Main.ins.utils.createOption(0, "§fAnimation : Head (double spiral)");
			Menu.setItem(21, item);
			
			if(head_circle) item = Main.ins.utils.createOption(5, "§aAnimation : Head (circle)");
			else item = Main.ins.utils.createOption(0, "§fAnimation : Head (circle)");
			Menu.setItem(22, item);
			
			if(head_radio) item = Main.ins.utils.createOption(5, "§aAnimation : Head (radio)");
			else item = Main.ins.utils.createOption(0, "§fAnimation : Head (radio)");
			Menu.setItem(23, item);
			
			if(head_orbit) item = Main.ins.utils.createOption(5, "§aAnimation : Head (orbit)");
			else item = Main.ins.utils.createOption(0, "§fAnimation : Head (orbit)");
			Menu.setItem(24, item);
			
			// Localisation pieds
			if(foots_static) item = Main.ins.utils.createOption(5, "§aAnimation : Foots (normal)");
			else item = Main.ins.utils.createOption(0, "§fAnimation : Foots (normal)");
			Menu.setItem(28, item);
			
			if(foots_circle) item = Main.ins.utils.createOption(5, "§aAnimation : Foots (circle)");
			else item = Main.ins.utils.createOption(0, "§fAnimation : Foots (circle)");
			Menu.setItem(29, item);
			
			if(foots_radio) item = Main.ins.utils.createOption(5, "§aAnimation : Foots (radio)");
			else item = Main.ins.utils.createOption(0, "§fAnimation : Foots (radio)");
			Menu.setItem(30, item);
			
			// Localisation corps
			if(body_spiral) item = Main.ins.utils.createOption(5, "§aAnimation : Body (spiral)");
			else item = Main.ins.utils.createOption(0, "§fAnimation : Body (spiral)");
			Menu.setItem(37, item);
			
			if(body_double_spiral) item = Main.ins.utils.createOption(5, "§aAnimation : Body (double spiral)");
			else item = Main.ins.utils.createOption(0, "§fAnimation : Body (double spiral)");
			Menu.setItem(38, item);
			
			if(body_orbit) item = Main.ins.utils.createOption(5, "§aAnimation : Body (orbit)");
			else item = Main.ins.utils.createOption(0, "§fAnimation : Body (orbit)");
			Menu.setItem(39, item);
			
			if(body_spin) item = Main.ins.utils.createOption(5, "§aAnimation : Body (spin)");
			else item = Main.ins.utils.createOption(0, "§fAnimation : Body (spin)");
			Menu.setItem(40, item);
			
			if(body_cylinder) item = Main.ins.utils.createOption(5, "§aAnimation : Body (cylinder)");
			else item = Main.ins.utils.createOption(0, "§fAnimation : Body (cylinder)");
			Menu.setItem(41, item);
			
			if(body_random) item = Main.ins.utils.createOption(5, "§aAnimation : Body (random)");
			else item = Main.ins.utils.createOption(0, "§fAnimation : Body (random)");
			Menu.setItem(42, item);
		}
		
		// Retour
		ItemStack back = Main.ins.utils.createItem(Material.ARROW, 0, Main.ins.texts.getColoredString("menu-back.title"), Main.ins.texts.getColoredStringList("menu-back.lore"));
		// Slot 53 is the bottom-right corner of the six-row, 54-slot inventory, the same place the
		// gadgets menu puts its back arrow.
		Menu.setItem(53, back);
	
		// The inventory is built fresh on each call, so it reflects the Database values at the
		// moment the player opens it.
		player.openInventory(Menu);
	}
}
