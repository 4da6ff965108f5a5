/*
 * Builds a temporary box of randomly colored blocks around the player. The constructor checks that
 * a 7x5x7 space is all air. A 2-tick timer then rebuilds the walls, floor and roof with new
 * colors, toggles a light, plays a drum sound and sometimes shows particles. When time runs out or
 * the player leaves, the box is cleared and stop drops the registry entry and unregisters the
 * listeners.
 */
package be.galribex.pparticles.gadgets;

import be.galribex.pparticles.Main;

import com.darkblade12.particleeffect.ParticleEffect;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.scheduler.BukkitRunnable;

public class DiscoBox implements Listener {
	
	//Actions
	private Random random = new Random();
	private Player pl;
	private Location location;
	/**
	 * Set false once the space check failed; the timer reads it to end itself on its first run.
	 */
	private Boolean canRunAnimation = true;
		
	//Summon self
	public static void launch(Player p, Boolean roll){

		//If already one summoned
		if(Main.ins.mustWait(p)){
			p.closeInventory();
			return;
		}
		
		//Summon
		DiscoBox se = new DiscoBox(p, roll);
		// This put runs after the constructor, so a refused box, whose constructor already called
		// stop, is registered again here and is removed only when its timer first runs.
		Main.ins.allDiscoBox.put(p, se);
	}
	
	//Constructor
	public DiscoBox(Player player, Boolean roll){
		
		//Center location
		pl = player;
		location = player.getLocation();
		
		//Check allow block
		if(!canRunAnimation(player)){
			player.sendMessage(Main.ins.texts.error_air);
			player.closeInventory();
			Main.ins.allCooldowns.remove(player);
			canRunAnimation = false;
			// A refund applies only when the gadget was bought through the random roll with
			// economy on; it adds "<language>.random-se.price" credits to database.yml.
			if(roll){
				if(Main.ins.getConfig().getBoolean("enable-economy")){
					player.sendMessage(Main.ins.texts.getColoredString("msg.refunded"));
					File databaseFile = new File(Main.ins.getDataFolder(),"database.yml");
					FileConfiguration database = YamlConfiguration.loadConfiguration(databaseFile);
				    database.set(player.getUniqueId()+".credits", (database.getInt(player.getUniqueId()+".credits") + Main.ins.getConfig().getInt(Main.ins.language + ".random-se.price")));
					try{
						database.save(databaseFile);
					}catch(IOException e){}
				}
			}
			stop();
		}else{
			player.sendMessage(Main.ins.texts.gadgetMessage.replaceAll("%gadget",Main.ins.texts.getColoredString("disco-box.active")));
		}
		
		//Task
		new BukkitRunnable(){
			
			// Counts ticks: 300 minus 2 per run gives 150 animation runs, about 15 seconds at 20
			// ticks per second, before the clearing run.
			private long remaining = 300;
			
			public void run(){
				
				//Animation not allowed
				if(!canRunAnimation){
					stop();
					cancel();
				}
				if(remaining > 0 && player.isOnline() && canRunAnimation){
									
					//Animation
					doAnimation(player, false);
					
					//Sound
					location.getWorld().playSound(location, Sound.BLOCK_NOTE_BASEDRUM, 1.0f, 1.0f);
					
					//Particle
					ParticleEffect[] effects = {ParticleEffect.SPELL_MOB, ParticleEffect.SPELL, ParticleEffect.SPELL};
					int index = random.nextInt(2);
					
				    // About one run in five shows particles, one at each point of a 5x4x5 grid
				    // (100 points) around the player's starting location.
				    if(random.nextInt(5) == 2){
						//Generate random particle effect
						for(int z = -2;z <= 2;z++)
							for(int y = 0;y<4;y++)
								for(int x = -2;x <= 2;x++){
									effects[index].display(0.0f, 0.0f, 0.0f, 0.0f, 1, location.clone().add(x, y, z), 50);
								}
				    }
				}else if(canRunAnimation){
					
					//Clear the box and stop task
					doAnimation(pl, true);
					stop();
					cancel();
				}
				
				//Decrement timer
				remaining-=2;
			}
						
		}.runTaskTimer(Main.ins, 0L, 2L);
		
		//Event
		Bukkit.getPluginManager().registerEvents(this, Main.ins);
	}

	//Stop
	public void stop(){
		Main.ins.allDiscoBox.remove(pl);
		HandlerList.unregisterAll(this);
	}
	
	//Check if allow animation
	public boolean canRunAnimation(Player p){
		Location loc = p.getLocation();
		// Scans x and z from -3 to 3 and y from 0 to 4 around the player's location; a single
		// non-air block refuses the box.
		for(int z = -3;z<=3;z++){
			for(int y = 0;y<5;y++){
				for(int x = -3;x<=3;x++){
					if(!loc.clone().add(x,y,z).getBlock().getType().equals(Material.AIR))
						return false;
				}
			}
		}
		return true;
	}
	
	//Light toggle state
	private boolean canLight = true;
	public void doAnimation(Player p, Boolean end){
		
		//Light
		Block light = location.clone().add(0,3,0).getBlock();
		if(canLight){
			light.setType(Material.GLOWSTONE);
			canLight = false;
		}else{
			light.setType(Material.AIR);
			canLight = true;
		}
		if(end){
			light.setType(Material.AIR);
		}
		
		//EAST
		for(int z = -3;z<=3;z++){
			for(int y = 0;y<5;y++){
				Block b = location.clone().add(3D,y,z).getBlock();
				// Walls sit at x and z of plus or minus 3 over heights 0 to 4. Each block gets a
				// random data value from 0 to 14 under the same legacy id, and when end is set it
				// goes back to air at once.
				b.setTypeIdAndData(95, (byte) random.nextInt(15), false);
				if(end){
					b.setType(Material.AIR);
				}
			}
		}
		
		//WEST
		for(int z = -3;z<=3;z++){
			for(int y = 0;y<5;y++){
				Block b = location.clone().add(-3D,y,z).getBlock();
				b.setTypeIdAndData(95, (byte) random.nextInt(15), false);
				if(end){
					b.setType(Material.AIR);
				}
			}
		}
		
		//NORTH
		for(int x = -3;x<=3;x++){
			for(int y = 0;y<5;y++){
				Block b = location.clone().add(x,y,3D).getBlock();
				b.setTypeIdAndData(95, (byte) random.nextInt(15), false);
				if(end){
					b.setType(Material.AIR);
				}
			}
		}
		
		//SOUTH
		for(int x = -3;x<=3;x++){
			for(int y = 0;y<5;y++){
				Block b = location.clone().add(x,y,-3D).getBlock();
				b.setTypeIdAndData(95, (byte) random.nextInt(15), false);
				if(end){
					b.setType(Material.AIR);
				}
			}
		}
		
		//DOWN
		for(int x = -3;x<=3;x++){
			for(int z = -2;z<3;z++){
				// The floor at y 0 and the roof at y 4 only span z from -2 to 2, because the rows
				// at z of plus or minus 3 already belong to the north and south walls.
				Block b = location.clone().add(x,0,z).getBlock();
				b.setTypeIdAndData(95, (byte) random.nextInt(15), false);
				if(end){
					b.setType(Material.AIR);
				}
			}
		}
		
		//UP
		for(int x = -3;x<=3;x++){
			for(int z = -2;z<3;z++){
				Block b = location.clone().add(x,4,z).getBlock();
				b.setTypeIdAndData(95, (byte) random.nextInt(15), false);
				if(end){
					b.setType(Material.AIR);
				}
			}
		}
	}
}
