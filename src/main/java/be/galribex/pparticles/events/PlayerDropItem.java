/*
 * Cancels drops of gadget items, recognised by a display name that contains any of thirteen
 * colored gadget titles. This is the same set the world-change listener strips. A cancelled drop
 * leaves the stack with the player, so these items cannot be thrown out as dropped items.
 */
package be.galribex.pparticles.events;

import be.galribex.pparticles.Main;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.ItemStack;

public class PlayerDropItem implements Listener {

	@EventHandler
	public void onPlayerDropItem(PlayerDropItemEvent event) {
		// The stack is read from the dropped item entity; a stack with no item meta is left alone
		// and drops normally.
		ItemStack item = event.getItemDrop().getItemStack();	
		if(item.hasItemMeta()) {
			// Title texts are fetched again on every drop. The || chain stops at the first title
			// the name contains.
			if(item.getItemMeta().hasDisplayName())
				if( !		(
						item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("item-menu.title")) 
						|| item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("flower-fountain.item.title")) 
						|| item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("gold-fountain.item.title")) 
						|| item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("diamond-fountain.item.title")) 
						|| item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("mine-fountain.item.title")) 
						|| item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("color-fountain.item.title")) 
						|| item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("disco-sheep.item.title")) 
						|| item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("pig-fountain.item.title")) 
						|| item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("mobs-dance.item.title")) 
						|| item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("pyromaniac.item.title")) 
						|| item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("disco-box.item.title")) 
						|| item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("cocoa-bomb.item.title")) 
						|| item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("color-gun.item.title"))                      
						)) 
					return;
				
				event.setCancelled(true);
		}
	}	
	
}
