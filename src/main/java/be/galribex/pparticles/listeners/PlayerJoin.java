/*
 * On each join, loads the player's stored settings and may give the menu item. It also removes any
 * item whose display name holds one of the disco armour names, then checks the published version
 * and tells permitted players when it differs from the running one.
 */
package be.galribex.pparticles.listeners;

import be.galribex.pparticles.Main;
import be.galribex.pparticles.general.Parameters;
import be.galribex.pparticles.utils.Web;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

public class PlayerJoin implements Listener{

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e){
		Player p = e.getPlayer();
		Parameters.load(e.getPlayer());
		if(Main.getInstance().getConfig().getBoolean("give-item-menu")){
			if(p.hasPermission("pp.all") || p.hasPermission("pp.receive.item")){
				ItemStack itemMenu = new ItemStack(Material.DIAMOND);
				ItemMeta menuMeta = itemMenu.getItemMeta();
				menuMeta.setDisplayName(Main.getInstance().getColoredString("item-menu.title"));
				menuMeta.setLore(Main.getInstance().getColoredStringList("item-menu.lore"));
				itemMenu.setItemMeta(menuMeta);
				// item-emplacement is a 1-based hotbar number, so a setting of 1 places the item
				// in inventory index 0.
				p.getInventory().setItem(Main.getInstance().getConfig().getInt("item-emplacement")-1, itemMenu);
				p.updateInventory();
			}
		}
		PlayerInventory inv = p.getInventory();
		for(ItemStack item : inv)
		{
			if(item != null && item.getType() != Material.AIR)
			{
				ItemMeta meta = item.getItemMeta();
				// Items with no display name are skipped.
				if(meta.hasDisplayName())
				{
					String name = meta.getDisplayName();
					if(name.contains(Main.getInstance().disco_helmet) || name.contains(Main.getInstance().disco_chestplate) || name.contains(Main.getInstance().disco_leggings) || name.contains(Main.getInstance().disco_boots)){
						// Removes every stack in the inventory that matches this item.
						inv.remove(item);
					}
				}
			}
		}
		// Web.check is called on every join. A result of "failed", or one equal to the plugin's
		// own version, produces no message.
		String reponse = Web.check();
		String version = Main.getInstance().getDescription().getVersion();
		if(reponse.equals("failed")){}
		else if(reponse.equals(version)){}
		else{
			if(p.hasPermission("pp.all") || p.hasPermission("pp.update") || p.isOp()){
				p.sendMessage("§6pParticles §8>>> §aFound a new version !");
				p.sendMessage("§6pParticles §8>>> §aActual : §c" + version);
				p.sendMessage("§6pParticles §8>>> §aUpdate : §c" + reponse);
				p.sendMessage("§6pParticles §8>>> §aYou can update with §2/pp update §a!");
			}
		}	
	}
	
}
