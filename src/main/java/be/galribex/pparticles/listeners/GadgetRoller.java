/*
 * Spins a slot-machine style gadget picker in a 45-slot chest menu. It then launches the gadget
 * that lands in the middle row. Each run shifts a five-item window down the menu's centre column
 * and adds a random item at the top. It updates every tick at first and more slowly later. When
 * the countdown ends, it schedules the launch 40 ticks later and cancels itself.
 */
package be.galribex.pparticles.listeners;

import be.galribex.pparticles.Main;
import be.galribex.pparticles.gadgets.CocoaBomb;
import be.galribex.pparticles.gadgets.DiscoArmor;
import be.galribex.pparticles.gadgets.DiscoBox;
import be.galribex.pparticles.gadgets.DiscoSheep;
import be.galribex.pparticles.gadgets.Firework;
import be.galribex.pparticles.gadgets.Fountain;
import be.galribex.pparticles.gadgets.MobDance;
import be.galribex.pparticles.gadgets.PigFountain;
import be.galribex.pparticles.gadgets.Pyromaniac;
import be.galribex.pparticles.gadgets.Rocket;
import be.galribex.pparticles.gadgets.SpaceRoad;
import be.galribex.pparticles.gadgets.TNTBow;
import be.galribex.pparticles.gadgets.Trampoline;
import be.galribex.pparticles.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

class GadgetRoller extends BukkitRunnable {

	/**
	 * Counts down from total, one per run. The spin ends once it reaches zero.
	 */
	private long remaining;
	/**
	 * Starts at 0 and rises with remaining's fall, so it always equals total - remaining.
	 */
	private int tick;
	private boolean doThisTime;
	/**
	 * The five visible items, from index 0 at the top to index 4 at the bottom. Index 2 is the
	 * middle row that gets launched.
	 */
	List<String> elements;
	Player player;
	private Inventory menu;
	final InventoryClick click;
	private final int total;
	private final Random random;
	/**
	 * items, materials and datas are parallel: index i gives a gadget's name, its menu icon
	 * material and its data value.
	 */
	private final String[] items;
	private final Material[] materials;
	private final int[] datas;

	GadgetRoller(
			InventoryClick click,
			final int total,
			InventoryClickEvent event,
			final Random random,
			final String[] items,
			final Material[] materials,
			final int[] datas){
		
		this.click = click;
		this.total = total;
		this.random = random;
		this.items = items;
		this.materials = materials;
		this.datas = datas;
		this.remaining = total;
		elements = new ArrayList<>();
		player = (Player)event.getWhoClicked();
		menu = Bukkit.createInventory(null, 45, "§6Random gadget");
	}

	private String getRandomItem(){
		final int rnd = this.random.nextInt(this.items.length);
		return this.items[rnd];
	}

	public void run(){
		// The spin also ends when the player logs off; then nothing is launched.
		if(this.remaining <= 0 || !player.isOnline()){
			new BukkitRunnable(){
				public void run(){
					if(!player.isOnline()){return;}
					// The middle entry is the one shown in menu slot 22, the centre of the 45-slot
					// menu.
					String gadget = elements.get(2);
					if(gadget == "gold-fountain"){
						List<Material> materials = new ArrayList<>();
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
					}else if(gadget == "diamond-fountain"){
						List<Material> materials = new ArrayList<>();
						materials.add(Material.DIAMOND);
						materials.add(Material.DIAMOND_BOOTS);
						materials.add(Material.DIAMOND_CHESTPLATE);
						materials.add(Material.DIAMOND_HELMET);
						materials.add(Material.DIAMOND_LEGGINGS);
						materials.add(Material.DIAMOND_SWORD);
						Fountain.launch(player, materials, "diamond-fountain", false, false);
					}else if(gadget == "mine-fountain"){
						List<Material> materials = new ArrayList<>();
						materials.add(Material.REDSTONE);
						materials.add(Material.DIAMOND);
						materials.add(Material.IRON_INGOT);
						materials.add(Material.GOLD_INGOT);
						materials.add(Material.COAL);
						materials.add(Material.EMERALD);
						materials.add(Material.QUARTZ);
						Fountain.launch(player, materials, "mine-fountain", false, false);
					}else if(gadget == "color-fountain"){
						List<Material> materials = new ArrayList<>();
						materials.add(Material.INK_SACK);
						Fountain.launch(player, materials, "color-fountain", true, false);
					}else if(gadget == "flower-fountain"){
						List<Material> materials = new ArrayList<>();
						materials.add(Material.RED_ROSE);
						Fountain.launch(player, materials, "flower-fountain", true, true);
					}else if(gadget == "mob-dance"){
						MobDance.launch(player);
					}else if(gadget == "pig-fountain"){
						PigFountain.launch(player);
					}else if(gadget == "firework"){
						Firework.launch(player);
					}else if(gadget == "rocket"){
						Rocket.launch(player);
					}else if(gadget == "disco-sheep"){
						DiscoSheep.launch(player);
					}else if(gadget == "disco-armor"){
						DiscoArmor.launch(player);
					}else if(gadget == "pyromaniac"){
						Pyromaniac.launch(player);
					}else if(gadget == "disco-box"){
						DiscoBox.launch(player, true);
					}else if(gadget == "space-road"){
						SpaceRoad.launch(player, true);
					}else if(gadget == "tnt-bow"){
						TNTBow.launch(player);
					}else if(gadget == "cocoa-bomb"){
						CocoaBomb.launch(player);
					}else if(gadget == "trampoline"){
						Trampoline.launch(player, true);
					}
					// The menu is closed after any gadget launch, and also when the name matches
					// no branch.
					player.closeInventory();
				}
			}.runTaskLater(Main.getInstance(), 40);
			// Stops this repeating task. The launch task scheduled above still runs 40 ticks
			// later.
			cancel();
		}
		else{
			// Spins every tick at first, then slows down before stopping
			doThisTime = false;
			// With total 200, runs 0–99 update every tick. Runs 100–159 update only on odd ticks,
			// 30 in all. Runs 160–199 update on ticks 160, 164 … 196, 10 in all.
			if(total-remaining<100){doThisTime=true;}
			else if(total-remaining<160 && tick%2!=0){doThisTime=true;}
			else if(total-remaining>=160 && tick%4==0){doThisTime=true;}
			if(doThisTime){
				player.playSound(player.getLocation(), Sound.ORB_PICKUP, 1, 1);
				if(tick==0){
					// The first visible run fills all five slots. Later runs shift the existing
					// entries down one and draw a new top entry.
					for(int j=0; j<5; j++){elements.add(getRandomItem());}
				}
				else{
					// The order goes from the bottom up, so each entry is copied before it is
					// overwritten. Index 4's old value drops out.
					elements.set(4, elements.get(3));
					elements.set(3, elements.get(2));
					elements.set(2, elements.get(1));
					elements.set(1, elements.get(0));
					elements.set(0, getRandomItem());
				}
				for(int j=0; j<5; j++){
					// Finds the index of the visible item in items, using an identity match. That
					// index then selects the matching material, data value and title key.
					int i = 0;
					for(String s : items){
						if(elements.get(j)==s){break;}
						i++;
					}
					ItemStack it = Utils.createItem(materials[i], datas[i], Main.getInstance().getColoredString(items[i]+".item.title"));
					// Slot 4 + j × 9 places the five items in the centre column of the five-row
					// menu: slots 4, 13, 22, 31 and 40.
					menu.setItem(4+j*9, it);
				}
				player.openInventory(menu);
			}
		}
		this.remaining--;
		tick++;
	}
}
