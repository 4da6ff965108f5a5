/*
 * Turns a click with a gadget item in hand into that gadget's effect, or opens the main menu for
 * the menu item. An item is recognised by its material together with a display name containing
 * that gadget's colored title. The drop and world-change listeners go by name alone. The branches
 * sit in one if-else chain in a fixed order, so at most one runs per click. A matched branch
 * cancels the event, then checks permission, then calls the gadget's launch method; the fountain
 * lists and flags match the ones the random roll uses for its winners.
 */
package be.galribex.pparticles.events;

import be.galribex.pparticles.Main;
import be.galribex.pparticles.gadgets.CocoaBomb;
import be.galribex.pparticles.gadgets.DiscoBox;
import be.galribex.pparticles.gadgets.DiscoSheep;
import be.galribex.pparticles.gadgets.Fountain;
import be.galribex.pparticles.gadgets.MobDance;
import be.galribex.pparticles.gadgets.PigFountain;
import be.galribex.pparticles.gadgets.Pyromaniac;
import be.galribex.pparticles.menus.MainMenu;

import ch.skylouna.ColorGun;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class PlayerInteractWithItem implements Listener {

	@EventHandler
	public void InteractWithItem(PlayerInteractEvent event) {
		Player player = event.getPlayer();
		Action action = event.getAction();
		ItemStack item = event.getItem();
		
		// PHYSICAL covers treading on blocks such as pressure plates, so stepping on one never
		// fires a gadget. An empty hand gives a null or air item.
		if(action == Action.PHYSICAL || item == null || item.getType() == Material.AIR) return;
		// Unnamed stacks stop here, so every getDisplayName call below has a name to read.
		if(!item.hasItemMeta()) return;
		if(!item.getItemMeta().hasDisplayName()) return;
		
		// Order matters for DIAMOND: a diamond whose name contains the menu title opens the menu,
		// even if the name also contains the diamond-fountain title.
		if(item.getType().equals(Material.DIAMOND) && item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("item-menu.title"))) {
			// Cancelling comes before the permission check, so even a player without permission
			// never gets the item's normal use, such as placing it or eating it.
			event.setCancelled(true);	
			// Every branch, the menu included, accepts either pp.all or pp.open_item; a denied
			// player gets the error_permission message and nothing else.
			if(!player.hasPermission("pp.all") && !player.hasPermission("pp.open_item")) {
				player.sendMessage(Main.ins.texts.error_permission);
				return;
			} 
			MainMenu.openMenu(player);			
		} else if(item.getType().equals(Material.GOLD_INGOT) && item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("gold-fountain.item.title"))) {
			event.setCancelled(true);
			if(!player.hasPermission("pp.all") && !player.hasPermission("pp.open_item")) {
				player.sendMessage(Main.ins.texts.error_permission);
				return;
			} 
			// Uses the same eleven gold materials as the roll's gold fountain; edit both lists
			// together to keep the two paths alike.
			List<Material> materials = new ArrayList<Material>();
			materials.add(Material.GOLD_BLOCK);
			materials.add(Material.GOLD_INGOT);
			materials.add(Material.GOLD_BOOTS);
			materials.add(Material.GOLD_LEGGINGS);
			materials.add(Material.GOLD_CHESTPLATE);
			materials.add(Material.GOLD_HELMET);
			materials.add(Material.GOLD_NUGGET);
			materials.add(Material.GOLD_PLATE);
			materials.add(Material.GOLD_SWORD);
			materials.add(Material.GOLDEN_APPLE);
			materials.add(Material.GOLDEN_CARROT);
			Fountain.launch(player, materials, "gold-fountain", false, false);	
		} else if(item.getType().equals(Material.DIAMOND) && item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("diamond-fountain.item.title"))) {	
			event.setCancelled(true);
			if(!player.hasPermission("pp.all") && !player.hasPermission("pp.open_item")) {
				player.sendMessage(Main.ins.texts.error_permission);
				return;
			} 
			// Uses the same six diamond materials as the roll's diamond fountain.
			List<Material> materials = new ArrayList<Material>();
			materials.add(Material.DIAMOND);
			materials.add(Material.DIAMOND_BOOTS);
			materials.add(Material.DIAMOND_CHESTPLATE);
			materials.add(Material.DIAMOND_HELMET);
			materials.add(Material.DIAMOND_LEGGINGS);
			materials.add(Material.DIAMOND_SWORD);
			Fountain.launch(player, materials, "diamond-fountain", false, false);
		} else if(item.getType().equals(Material.REDSTONE) && item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("mine-fountain.item.title"))) {
			event.setCancelled(true);
			if(!player.hasPermission("pp.all") && !player.hasPermission("pp.open_item")) {
				player.sendMessage(Main.ins.texts.error_permission);
				return;
			} 
			List<Material> materials = new ArrayList<Material>();
			materials.add(Material.REDSTONE);
			materials.add(Material.DIAMOND);
			materials.add(Material.IRON_INGOT);
			materials.add(Material.GOLD_INGOT);
			materials.add(Material.COAL);
			materials.add(Material.EMERALD);
			materials.add(Material.QUARTZ);
			Fountain.launch(player, materials, "mine-fountain", false, false);
		} else if(item.getType().equals(Material.GLOWSTONE_DUST) && item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("color-fountain.item.title"))) {
			event.setCancelled(true);
			if(!player.hasPermission("pp.all") && !player.hasPermission("pp.open_item")) {
				player.sendMessage(Main.ins.texts.error_permission);
				return;
			} 
			// The item is glowstone dust, but the fountain is given ink sacks; its first flag is
			// true, as with the flower fountain.
			List<Material> materials = new ArrayList<Material>();
			materials.add(Material.INK_SACK);
			Fountain.launch(player, materials, "color-fountain", true, false);
		} else if(item.getType().equals(Material.RED_ROSE) && item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("flower-fountain.item.title"))) {
			event.setCancelled(true);
			if(!player.hasPermission("pp.all") && !player.hasPermission("pp.open_item")) {
				player.sendMessage(Main.ins.texts.error_permission);
				return;
			} 
			List<Material> materials = new ArrayList<Material>();
			materials.add(Material.RED_ROSE);
			// The flower fountain is the only fountain that passes true for both flags.
			Fountain.launch(player, materials, "flower-fountain", true, true);
		} else if(item.getType().equals(Material.MONSTER_EGG) && item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("mobs-dance.item.title"))) {
			event.setCancelled(true);
			if(!player.hasPermission("pp.all") && !player.hasPermission("pp.open_item")) {
				player.sendMessage(Main.ins.texts.error_permission);
				return;
			} 
			MobDance.launch(player);
		} else if(item.getType().equals(Material.PORK) && item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("pig-fountain.item.title"))) {
			event.setCancelled(true);
			if(!player.hasPermission("pp.all") && !player.hasPermission("pp.open_item")) {
				player.sendMessage(Main.ins.texts.error_permission);
				return;
			} 
			PigFountain.launch(player);
		} else if(item.getType().equals(Material.WOOL) && item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("disco-sheep.item.title"))) {
			event.setCancelled(true);
			if(!player.hasPermission("pp.all") && !player.hasPermission("pp.open_item")) {
				player.sendMessage(Main.ins.texts.error_permission);
				return;
			} 
			DiscoSheep.launch(player);	
		} else if(item.getType().equals(Material.FLINT_AND_STEEL) && item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("pyromaniac.item.title"))) {
			event.setCancelled(true);
			if(!player.hasPermission("pp.all") && !player.hasPermission("pp.open_item")) {
				player.sendMessage(Main.ins.texts.error_permission);
				return;
			} 
			Pyromaniac.launch(player);	
		} else if(item.getType().equals(Material.STAINED_GLASS) && item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("disco-box.item.title"))) {
			event.setCancelled(true);
			if(!player.hasPermission("pp.all") && !player.hasPermission("pp.open_item")) {
				player.sendMessage(Main.ins.texts.error_permission);
				return;
			} 
			// This passes false, while the roll passes true for the same gadget.
			DiscoBox.launch(player, false);
		} else if(item.getType().equals(Material.INK_SACK) && item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("cocoa-bomb.item.title"))) {
			event.setCancelled(true);
			if(!player.hasPermission("pp.all") && !player.hasPermission("pp.open_item")) {
				player.sendMessage(Main.ins.texts.error_permission);
				return;
			} 
			CocoaBomb.launch(player);
		} else if(item.getType().equals(Material.GOLD_BARDING) && item.getItemMeta().getDisplayName().contains(Main.ins.texts.getColoredString("color-gun.item.title"))) {
			event.setCancelled(true);
			if(!player.hasPermission("pp.all") && !player.hasPermission("pp.open_item")) {
				player.sendMessage(Main.ins.texts.error_permission);
				return;
			} 
			// The color gun has no launch of its own: the cooldown is checked here, as the others do in theirs.
			if(Main.ins.mustWait(player)) return;
			// The launched snowball is added to ColorGun.snowballs, the same collection the roll's
			// color gun adds to.
			ColorGun.snowballs.add((Snowball) player.launchProjectile(Snowball.class, null));
		}

	}	
	
}
