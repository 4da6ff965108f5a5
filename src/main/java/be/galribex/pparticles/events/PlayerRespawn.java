/*
 * Gives the menu item again after a respawn, to players with pp.all or pp.receive_item when
 * give-item-menu is on. It uses the same diamond, title, lore and one-based slot as the join
 * handler.
 */
package be.galribex.pparticles.events;

import be.galribex.pparticles.Main;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class PlayerRespawn implements Listener {

	@EventHandler
	public void onPlayerRespawn(PlayerRespawnEvent event) {
		
		//Get object
		Player player = event.getPlayer();
		
		//Check give-item-menu
		if(Main.ins.getConfig().getBoolean("give-item-menu") == true && (player.hasPermission("pp.all") || player.hasPermission("pp.receive_item"))){
				
			//Item menu
			ItemStack ItemMenu = new ItemStack(Material.DIAMOND);
			ItemMeta mItemMenu = ItemMenu.getItemMeta();
				mItemMenu.setDisplayName(Main.ins.texts.getColoredString("item-menu.title"));
				mItemMenu.setLore(Main.ins.texts.getColoredStringList("item-menu.lore"));
			ItemMenu.setItemMeta(mItemMenu);
			
			//Place item in the configured slot
			player.getInventory().setItem(Main.ins.getConfig().getInt("item-emplacement")-1,ItemMenu);
			// No per-world check is made here, so the item is given in whatever world the player
			// respawns.
			player.updateInventory();
		}
	}
}
