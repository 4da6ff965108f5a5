/*
 * Runs a slot-machine style roll of gadgets in a five-row chest menu, then launches the gadget
 * that lands in the middle row. The task runs repeatedly, but how it is scheduled is set
 * elsewhere. Each run either redraws the menu or skips, and redraws thin out as the run count
 * grows. Once remaining reaches zero or the player leaves, the task cancels itself. The roll state
 * is elements, five names drawn from items, and each name's position in items also picks its entry
 * in the parallel materials and datas arrays. A second task starts 40 server ticks after the roll
 * ends; it reads the middle name, launches that gadget and closes the menu.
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

import ch.skylouna.ColorGun;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

class GadgetRoller extends BukkitRunnable {

	/**
	 * Starts at the roll length passed in as total; the roll stops once it reaches zero or the
	 * player goes offline.
	 */
	private long remaining;
	/**
	 * Counts the runs so far. It starts at zero and grows by one each run, as total - remaining
	 * does, so the two always agree.
	 */
	private int tick;
	/**
	 * Says whether the current run redraws; it is reset at the start of every active run.
	 */
	private boolean doThisTime;
	/**
	 * Holds five rolled names: index 0 is shown in the top row and index 4 in the bottom row. The
	 * first drawing run fills it and later redraws shift it.
	 */
	List<String> elements;
	
	Player player;
	private Inventory menu;
	private final Random random;
	private final int total;
	private final String[] items;
	private final Material[] materials;
	private final int[] datas;
	final InventoryClick inventoryClick;
	
	/**
	 * The clicker is cast to Player, so the event must come from a player. total must be at least
	 * 1, because only a drawing run fills elements, and the launch task reads elements.get(2).
	 */
	GadgetRoller(InventoryClick inventoryClick, int total, InventoryClickEvent event, Random random, String[] items, Material[] materials, int[] datas) {
		this.inventoryClick = inventoryClick;
		this.total = total;
		this.random = random;
		this.items = items;
		this.materials = materials;
		this.datas = datas;
		
		// total keeps the full roll length so that total - remaining gives the number of runs
		// already done.
		remaining = total;
		elements = new ArrayList<String>(); 
		player = (Player) event.getWhoClicked();
		// 45 slots make five rows of nine, one row for each entry of elements.
		menu = Bukkit.createInventory(null, 45, "§6Random gadget");
	}
	
	private String getRandomItem() {
		// Picks uniformly; items must not be empty, because nextInt throws on a bound of zero.
		int rnd = random.nextInt(items.length);
		return items[rnd];
	}
	
	public void run() {
		
		if(remaining > 0 && player.isOnline()) {
			//Refresh every tick at first, then every other tick, then every 4th tick
			
			doThisTime = false;
			// Runs 0 to 99 redraw every time, runs 100 to 159 on odd ticks only, and later runs when
			// tick is a multiple of 4, so the roll visibly slows down.
			if((total - remaining) < 100)	doThisTime = true;
			else if((total - remaining) < 160 && tick % 2 != 0) doThisTime = true;
			else if((total - remaining) >= 160 && tick % 4 == 0) doThisTime = true;
			
			// tick equals the run count, so run 101 draws and run 102 skips, while run 160 draws,
			// runs 161 to 163 skip and run 164 draws.
			if(doThisTime) {
				player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1, 1);	
				//Shift everything
				//Generate a new one randomly
				if(tick == 0) for(int j = 0; j < 5; j++) elements.add(getRandomItem());
				else {
					// Copies go from the bottom up, so each row takes its upper neighbour's old
					// value before that value is overwritten. The bottom name drops off and row 0
					// gets a fresh pick, so names scroll down one row per redraw.
					elements.set(4, elements.get(3));
					elements.set(3, elements.get(2));
					elements.set(2, elements.get(1));
					elements.set(1, elements.get(0));
					elements.set(0, getRandomItem());
				}
				//Display all elements onto Inventory
				for(int j = 0; j < 5; j++) {
					// Finds the position of this row's name in items. elements only holds
					// references taken from items, so the identity test finds it, and the same
					// position selects from materials and datas.
					int index = 0;
					for(String str : items) {
						if(elements.get(j) == str) break;//items, materials and datas share the same index
						index++;
					}
					
					// The display title comes from the text key made of the name plus
					// ".item.title".
					ItemStack item = Main.ins.utils.createItem(materials[index], datas[index], Main.ins.texts.getColoredString(items[index] + ".item.title"));	
					
					// Row j fills slots j*9 to j*9+8. The gadget sits in the centre column (row 2
					// puts it in slot 22), and the other eight slots get new random glass panes on
					// every redraw.
					menu.setItem(0 + (j * 9), Main.ins.utils.getRandomGlassPane());	
					menu.setItem(1 + (j * 9), Main.ins.utils.getRandomGlassPane());		
					menu.setItem(2 + (j * 9), Main.ins.utils.getRandomGlassPane());		
					menu.setItem(3 + (j * 9), Main.ins.utils.getRandomGlassPane());	
					menu.setItem(4 + (j * 9), item);		
					menu.setItem(5 + (j * 9), Main.ins.utils.getRandomGlassPane());
					menu.setItem(6 + (j * 9), Main.ins.utils.getRandomGlassPane());		
					menu.setItem(7 + (j * 9), Main.ins.utils.getRandomGlassPane());		
					menu.setItem(8 + (j * 9), Main.ins.utils.getRandomGlassPane());						
					
				}
				player.openInventory(menu);
			}
		} else 	{
			(new BukkitRunnable() {

				// Runs 40 server ticks after the roll ends, so the final menu stays on screen
				// until the gadget fires.
				public void run() {					
					// A player who left gets no gadget.
					if(!player.isOnline()) return;
					//Launch gadget
							String str = elements.get(2);
							if(str == "gold-fountain") {
								// These material lists and fountain flags match the ones used when
								// the same gadget item is clicked in hand, so changing a gadget
								// means editing both places.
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
							} else if(str == "diamond-fountain") {	
								List<Material> materials = new ArrayList<Material>();
								materials.add(Material.DIAMOND);
								materials.add(Material.DIAMOND_BOOTS);
								materials.add(Material.DIAMOND_CHESTPLATE);
								materials.add(Material.DIAMOND_HELMET);
								materials.add(Material.DIAMOND_LEGGINGS);
								materials.add(Material.DIAMOND_SWORD);
								Fountain.launch(player, materials, "diamond-fountain", false, false);
							} else if(str == "mine-fountain") {
								List<Material> materials = new ArrayList<Material>();
								materials.add(Material.REDSTONE);
								materials.add(Material.DIAMOND);
								materials.add(Material.IRON_INGOT);
								materials.add(Material.GOLD_INGOT);
								materials.add(Material.COAL);
								materials.add(Material.EMERALD);
								materials.add(Material.QUARTZ);
								Fountain.launch(player, materials, "mine-fountain", false, false);
							} else if(str == "color-fountain") {
								List<Material> materials = new ArrayList<Material>();
								materials.add(Material.INK_SACK);
								Fountain.launch(player, materials, "color-fountain", true, false);
							} else if(str == "flower-fountain") {
								List<Material> materials = new ArrayList<Material>();
								materials.add(Material.RED_ROSE);
								Fountain.launch(player, materials, "flower-fountain", true, true);
							} else if(str == "mobs-dance") {
								MobDance.launch(player);							
							} else if(str == "pig-fountain") {
								PigFountain.launch(player);								
							} else if(str == "disco-sheep") {
								DiscoSheep.launch(player);	
							} else if(str == "pyromaniac") {
								Pyromaniac.launch(player);	
							} else if(str == "disco-box") {
								// This passes true, while a click on the disco box item passes
								// false.
								DiscoBox.launch(player, true);								
							} else if(str == "cocoa-bomb") {
								CocoaBomb.launch(player);								
							} else if(str == "color-gun") {
								ColorGun colorgun = new ColorGun();
								// Fires one snowball and adds it to the snowballs collection. The
								// in-hand path calls mustWait before firing, but this one does
								// not.
								colorgun.snowballs.add((Snowball) player.launchProjectile(Snowball.class, null));	
							}	
					// The menu closes only after the gadget call, and stays open if the player
					// went offline before the delay ended.
					player.closeInventory();
				}
			}).runTaskLater(Main.ins, 40);	
			// Stops this repeating task; the delayed launch task is separate and still runs.
			cancel();	
		}
		remaining--;	
		tick++;		
	}
}
