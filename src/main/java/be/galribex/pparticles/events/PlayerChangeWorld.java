/*
 * Handles every world change, reading the per-world flag and the world list from the config on
 * each event. Gadget items are recognised by display name alone: each named stack is checked
 * against thirteen colored title texts.
 */
package be.galribex.pparticles.events;

import be.galribex.pparticles.Main;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.inventory.ItemStack;

/**
 * On a world change, with per-world mode on, takes gadget items away from players entering worlds
 * that are not listed.
 */
public class PlayerChangeWorld implements Listener {

	@EventHandler
	public void onPlayerChangeWorld(PlayerChangedWorldEvent event) {
		Player player = event.getPlayer();
		
		//Check if player can keep items (per world)
        if(!Main.ins.getConfig().getBoolean("enable-per-world")) return;
        
        Boolean check = false;
        // Worlds match by substring: an entry "world" also allows "world_nether". An empty list
        // allows no world, so every world change strips the items.
        for(String str : Main.ins.getConfig().getStringList("enabled-worlds"))
        	if(player.getWorld().getName().contains(str)) {
        		check = true;
        		break;
        	}
        if(check) return;
        
	    // Stacks with no meta or no display name are skipped first, so the name checks below
	    // always have a name to read.
	    for(ItemStack item : player.getInventory().getContents()) {
	    	if(item == null) continue;
	    	if(item.getType().equals(Material.AIR)) continue;
	    	if(!item.hasItemMeta()) continue;
	    	if(!item.getItemMeta().hasDisplayName()) continue;
	    	// The check uses contains, so a name that includes a gadget title with any text before
	    	// or after it is also removed.
	    	if(	item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("item-menu.title")) 
	    	||	item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("flower-fountain.item.title")) 
	    	||	item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("gold-fountain.item.title")) 
	    	||	item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("diamond-fountain.item.title")) 
	    	||	item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("mine-fountain.item.title")) 
	    	||	item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("color-fountain.item.title")) 
	    	||	item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("disco-sheep.item.title")) 
	    	||	item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("pig-fountain.item.title")) 
	    	||	item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("mobs-dance.item.title")) 
	    	||	item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("pyromaniac.item.title")) 
	    	||	item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("disco-box.item.title")) 
	    	||	item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("color-gun.item.title")) 
	    	||	item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("cocoa-bomb.item.title"))
	    	){
	    		// Inventory.remove takes out every stack in the inventory that matches this one,
	    		// not just the current slot.
	    		player.getInventory().remove(item);
	    	}
		}
		
		// Resends the inventory to the client so the removed items disappear from view.
		player.updateInventory();
	}	
	
}
