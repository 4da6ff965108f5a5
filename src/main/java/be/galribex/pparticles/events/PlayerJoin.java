/*
 * Sets a joining player up for the plugin. It first loads their saved settings. When per-world
 * mode is on and the player's world is not an enabled one, it strips plugin items from their
 * inventory and stops there. Otherwise a player with pp.all or pp.receive_item gets the menu item,
 * a diamond with the configured title and lore, in a configured slot.
 */
package be.galribex.pparticles.events;

import be.galribex.pparticles.Main;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class PlayerJoin implements Listener {

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		
		//Get object
		Player player = event.getPlayer();
		
		//Config
		Main.ins.settings.load(event.getPlayer());
		
		//Check enable-per-world
		if(Main.ins.getConfig().getBoolean("enable-per-world")){
			// Matching is by substring, so an entry "world" also enables a world named
			// "world_nether"; the first hit ends the search.
			Boolean bool = false;
			for(String world : Main.ins.getConfig().getStringList("enabled-worlds"))
				if(player.getWorld().getName().contains(world)){
					bool = true;
					break;
				}
			if(!bool){
				// An item counts as a plugin item when its display name contains any of the
				// colored menu or gadget titles from the texts file.
				for(ItemStack item : player.getInventory().getContents()){
					if(item != null && !item.getType().equals(Material.AIR) && item.hasItemMeta() && item.getItemMeta().hasDisplayName() &&
							(
							item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("item-menu.title")) ||
							item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("flower-fountain.item.title")) ||
							item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("gold-fountain.item.title")) ||
							item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("diamond-fountain.item.title")) ||
							item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("mine-fountain.item.title")) ||
							item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("color-fountain.item.title")) ||
							item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("disco-sheep.item.title")) ||
							item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("pig-fountain.item.title")) ||
							item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("mobs-dance.item.title")) ||
							item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("pyromaniac.item.title")) ||
							item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("disco-box.item.title")) ||
							item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("color-gun.item.title")) ||
							item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("cocoa-bomb.item.title"))
							)){
						player.getInventory().remove(item);
					}
				}
				// The early return keeps players outside enabled worlds from also receiving the
				// menu item below.
				player.updateInventory();
				return;
			}
		}
		
		//Check give-item-menu
		if(Main.ins.getConfig().getBoolean("give-item-menu") && (player.hasPermission("pp.all") || player.hasPermission("pp.receive_item"))){
			
			//Item menu
			ItemStack ItemMenu = new ItemStack(Material.DIAMOND);
			ItemMeta mItemMenu = ItemMenu.getItemMeta();
				mItemMenu.setDisplayName(Main.ins.texts.getColoredString("item-menu.title"));
				mItemMenu.setLore(Main.ins.texts.getColoredStringList("item-menu.lore"));
			// The meta is a copy, so it has to be set back on the stack. The slot below reads
			// item-emplacement as one-based: a value of 1 lands in slot 0.
			ItemMenu.setItemMeta(mItemMenu);
			
			//Place item in the configured slot
			player.getInventory().setItem(Main.ins.getConfig().getInt("item-emplacement")-1,ItemMenu);
			player.updateInventory();
		}
	}
}
