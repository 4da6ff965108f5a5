/*
 * Gives the menu item again after respawn, when the config and the player's permissions allow it.
 * It uses the same steps and settings as on join.
 */
package be.galribex.pparticles.listeners;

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
	public void onPlayerRespawn(PlayerRespawnEvent e){
		Player p = e.getPlayer();
		if(Main.getInstance().getConfig().getBoolean("give-item-menu")){
			if(p.hasPermission("pp.all") || p.hasPermission("pp.receive.item")){
				ItemStack itemMenu = new ItemStack(Material.DIAMOND);
				ItemMeta menuMeta = itemMenu.getItemMeta();
				menuMeta.setDisplayName(Main.getInstance().getColoredString("item-menu.title"));
				menuMeta.setLore(Main.getInstance().getColoredStringList("item-menu.lore"));
				itemMenu.setItemMeta(menuMeta);
				// The configured 1-based slot number becomes a 0-based index, so 9 gives index 8.
				// Whatever was in that slot is replaced.
				p.getInventory().setItem(Main.getInstance().getConfig().getInt("item-emplacement")-1, itemMenu);
				p.updateInventory();
			}
		}
	}
}
