/*
 * Runs a sheep gadget. launch applies the wait check, registers the instance and messages the
 * player. The constructor spawns a sheep and starts a 2-tick timer that recolors it, plays a drum
 * sound and throws a matching wool item. When time runs out or the player goes offline, the timer
 * calls stop, which removes the thrown items and the sheep, drops the registry entry, unregisters
 * the listeners and cancels the timer.
 */
package be.galribex.pparticles.gadgets;

import be.galribex.pparticles.Main;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Sheep;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

public class DiscoSheep implements Listener {

	//Actions
	private final Random random = new Random();
	public BukkitTask task;
	private List<Item> items = new ArrayList<Item>();
	private Sheep sheep;
	private Player player;

	//Can summon gadget
	public static void launch(Player p){
		
		//If already one summoned
		if(Main.ins.mustWait(p)){
			p.closeInventory();
			return;
		}

		//Summon
		DiscoSheep se = new DiscoSheep(p);
		Main.ins.allDiscoSheep.put(p, se);
		//Msg
		p.sendMessage(Main.ins.texts.gadgetMessage.replaceAll("%gadget",Main.ins.texts.getColoredString("disco-sheep.active")));
	}
	
	public DiscoSheep(final Player player){
		
		//Player object
		this.player = player;
		
		//Create sheep
		sheep = (Sheep) player.getWorld().spawnEntity(player.getLocation(), EntityType.SHEEP);

		//Task
		task = new BukkitRunnable(){

			// At 2 ticks per run, 300 ticks give 150 recolors, so up to 150 wool items exist until
			// stop removes them together.
			private long remaining = 300;
			
			public void run(){
				
				//Timing
				if(remaining <= 0 || !player.isOnline()){
					stop();
				}
				else{
					
					//Change wool skin
					int color = random.nextInt(10);
					sheep.setColor(Main.ins.utils.getDyeColor(color));
					
					//Sound
					sheep.getLocation().getWorld().playSound(sheep.getLocation(), Sound.BLOCK_NOTE_BASEDRUM, 1.0f, 1.0f);
					
					//Spawn 
					@SuppressWarnings("deprecation")
					ItemStack is = new ItemStack(Material.WOOL,1,(short) 0,(byte) color);
					Item i = sheep.getWorld().dropItem(sheep.getLocation(), is);
					i.setPickupDelay(Integer.MAX_VALUE);
					i.setVelocity(new Vector(
							Main.ins.utils.get(2), 
							Math.abs(Main.ins.utils.get(5)/10D)+0.5, 
							Main.ins.utils.get(2)
							));
					items.add(i);
				}
				
				//Decrement timer
				remaining-=2;
			}
						
		}.runTaskTimer(Main.ins, 0L, 2L);
		
		//Event
		Bukkit.getPluginManager().registerEvents(this, Main.ins);
	}

	//Manage death
	@EventHandler
	public void onSheepDeath(EntityDeathEvent event){
		// Only this gadget's sheep is handled; its normal drops are cleared so it leaves nothing
		// behind.
		if(sheep == event.getEntity()){
			event.getDrops().clear();
			sheep.remove();
		}
	}
	
	//Stop hopper
	@EventHandler
	public void onHopperHop(InventoryPickupItemEvent event){
		if(items.contains(event.getItem())){
			event.setCancelled(true);
		}
	}
	
	//Public stop
	public void stop(){
		//Delete items
		for(Item i : items){
			i.remove();
		}
		
		// The sheep may already be gone if it died, which onSheepDeath handles.
		if(sheep != null && !sheep.isDead())
			sheep.remove();
			
		//Events
		Main.ins.allDiscoSheep.remove(player);
		HandlerList.unregisterAll(this);
		
		//Cancel task
		task.cancel();
	}
}
