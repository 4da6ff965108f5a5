/*
 * Runs a timed bomb gadget at the player's feet. launch applies the wait check and records a
 * started instance. The constructor places a block and starts a 5-tick timer that flashes the
 * block between two data values, then bursts items out of it and clears the block. The instance
 * listens for hopper pickups until a delayed task removes the drops; stop unregisters it and
 * cancels the timer.
 */
package be.galribex.pparticles.gadgets;

import be.galribex.pparticles.Main;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

public class CocoaBomb implements Listener {
	
	//Actions
	private Random random = new Random();
	private BukkitTask task;
	private Block bomb = null;
	/**
	 * Holds every item dropped by the explosion, so the hopper listener can recognise them and the
	 * cleanup task can remove them.
	 */
	private List<Item> items = new ArrayList<Item>();
	
	//Can summon gadget
	public static void launch(Player p){
		
		//If already one summoned
		if(Main.ins.mustWait(p)){
			p.closeInventory();
			return;
		}
		
		//Summon
		CocoaBomb se = new CocoaBomb(p);
		// Registered by player once started, as a refused bomb has no task to stop; stop() never
		// removes this entry.
		if(se.task != null) Main.ins.allCocoaBomb.put(p, se);
	}

	//Constructor
	public CocoaBomb(final Player player){
		
		//Bomb
		bomb = player.getLocation().getBlock();
		
		//Get block
		if(!bomb.getType().equals(Material.AIR)){
			player.sendMessage(Main.ins.texts.error_air);
			// The player's cooldown entry is dropped, since no bomb was placed.
			Main.ins.allCooldowns.remove(player);
			cancelAll();
			return;
		}else{
			bomb.setTypeIdAndData(35, (byte) 12, false);
			bomb.getWorld().playSound(bomb.getLocation(), Sound.ENTITY_TNT_PRIMED, 1.0f, 1.0f);
			
			//Msg
			player.sendMessage(Main.ins.texts.gadgetMessage.replaceAll("%gadget",Main.ins.texts.getColoredString("cocoa-bomb.active")));
		}
				
		//Pulse
		task = new BukkitRunnable(){

			//Check time
			private long remaining = 60;
			// remaining counts ticks: it starts at 60 and loses 5 per run. Runs at 60 down to 5
			// flash the block, and the thirteenth run, at 0, explodes; a player going offline
			// explodes it early. type picks which of the two data values comes next.
			private int type = 0;

			public void run(){
				
				//Timing
				if(remaining <= 0 || !player.isOnline()){
					
					//Explosion
					bomb.getWorld().playSound(bomb.getLocation(), Sound.ENTITY_GENERIC_EXPLODE, 1.0f, 1.0f);
					
					//Generate random explosion effect
					for(int i = 0;i<10;i++){
						// Each of the 10 bursts drops between 100 and 199 items, with any roll
						// under 100 raised to 150, so one explosion drops 1000 to 1990 items.
						int rnd = random.nextInt(200);
						if(rnd < 100){
							rnd = 150;
						}
						for(int y = 0;y<rnd;y++){
							Location loc = bomb.getLocation().clone();
							// The x and z offsets are each up to one block, added or subtracted
							// together, so drops spread around the block's corner.
							if(random.nextBoolean()){
							    loc.add(random.nextDouble(), 0, random.nextDouble());
							}
							else{
							    loc.subtract(random.nextDouble(), 0, random.nextDouble());
							}
							@SuppressWarnings("deprecation")
							ItemStack is = new ItemStack(351,1,(short) 0,(byte) 3);
							Item item = bomb.getWorld().dropItemNaturally(loc, is);
							// The maximum pickup delay keeps players from taking the drops;
							// onHopperHop stops hoppers from taking them.
							item.setPickupDelay(Integer.MAX_VALUE);
							item.setVelocity(new Vector(
									Main.ins.utils.get(7), 
									Math.abs(Main.ins.utils.get(15)/10D)+0.5, 
									Main.ins.utils.get(7)
									));
							items.add(item);
						}
					}
					
					//Remove dropped items
					new BukkitRunnable(){
						@Override
						public void run(){
							for(Item item : items)
								item.remove();
							// The hopper guard stays until the drops are gone.
							cancelAll();
						}
					}.runTaskLater(Main.ins, 100L);
					
					//Remove bomb
					bomb.setType(Material.AIR);
					
					//Stop pulsing
					cancel();
				}
				else{
					
					//Make bomb block
					if(type == 0){
						bomb.setTypeIdAndData(35, (byte) 0, false);
						type = 1;
					}
					else{
						bomb.setTypeIdAndData(35, (byte) 12, false);
						type = 0;
					}		
				}
				
				//Decrement
				remaining-=5;
			}		
		}.runTaskTimer(Main.ins, 0L, 5L);
		
		//Event
		Bukkit.getPluginManager().registerEvents(this, Main.ins);
	}
	
	//Event
	@EventHandler
	public void onHopperHop(InventoryPickupItemEvent event){
		if(items.contains(event.getItem()))
			event.setCancelled(true);
	}
	
	//Cancel all
	private void cancelAll(){
	   //Events
		HandlerList.unregisterAll(this);
	}
	
	//Public stop
	public void stop(){
		//Events
		HandlerList.unregisterAll(this);
		
		//Cancel task
		task.cancel();
	}
}
