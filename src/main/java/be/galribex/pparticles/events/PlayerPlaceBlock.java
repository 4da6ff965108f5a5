/*
 * Cancels a block placement when the item in hand has a display name containing one of the
 * plugin's colored menu or gadget titles, so those items are never placed as blocks in the world.
 */
package be.galribex.pparticles.events;

import be.galribex.pparticles.Main;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;

public class PlayerPlaceBlock implements Listener {

	/**
	 * Only the item used for the placement is inspected; the rest of the inventory is not touched.
	 */
	@EventHandler
	public void onPlayerPlaceBlock(BlockPlaceEvent event) {
		
		//Items
		ItemStack item = event.getItemInHand();
		
		//Check if the item is a plugin item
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
				item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("cocoa-bomb.item.title"))
				)
				){
			
			//Cancel placement
			event.setCancelled(true);
		}
	}
}
