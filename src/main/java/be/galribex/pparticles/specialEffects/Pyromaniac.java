/*
 * Gives a player a timed effect that shows fire to everyone in their world at the blocks they walk
 * into, without changing the real blocks. launch checks the cooldown, builds the effect and stores
 * it in allPyromaniac. The constructor saves the player's parameters, takes the player out of
 * players and allParticles, starts a countdown timer and registers the listener. Move events
 * record each block touched in changedBlocks, and breaking any recorded block is cancelled. stop()
 * resends each recorded block's old type, unregisters the listener, drops the map entry, reloads
 * the saved parameters and cancels the timer.
 */
package be.galribex.pparticles.specialEffects;

import be.galribex.pparticles.Main;
import be.galribex.pparticles.general.Parameters;
import be.galribex.pparticles.utils.ChangedBlock;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class Pyromaniac implements Listener{

	/**
	 * Keyed by the block the owner stood in, and holding what stop() needs to resend its original
	 * type and data to clients; entries stay until stop() clears them.
	 */
	private Map<Block, ChangedBlock> changedBlocks = new HashMap<Block, ChangedBlock>();
	public BukkitTask task;
	/**
	 * Owner of this effect: other players' moves are ignored, and stop() uses it to leave
	 * allPyromaniac and reload parameters.
	 */
	private Player pl;

	public static void launch(Player p){
		// When doCooldown returns true nothing starts and only the inventory is closed; otherwise
		// a new instance is stored under the player.
		if(Main.getInstance().doCooldown(p)){
			p.closeInventory();
		}else{
			Pyromaniac se = new Pyromaniac(p);
			Main.getInstance().allPyromaniac.put(p, se);
			p.sendMessage(Main.getInstance().gadgetMessage.replaceAll("%gadget", Main.getInstance().getColoredString("pyromaniac.active")));
		}
	}

	public Pyromaniac(Player player){
		pl = player;

		// Parameters.save here pairs with Parameters.load in stop(); the removal from players and
		// allParticles lasts for the whole effect.
		Parameters.save(player);
		Main.getInstance().players.remove(player);
		Main.getInstance().allParticles.remove(player);

		task = new BukkitRunnable(){
			// 1000 * 150 / 500 = 300, minus 2 per run at one run every 2 ticks, so stop() runs on
			// the 151st run, at tick 300 (15 seconds at 20 ticks per second).
			private long remaining = 1000 * 150/500;
			public void run(){
				if(remaining <= 0){
					stop();
				}
				remaining = remaining - 2;
			}
		}.runTaskTimer(Main.getInstance(), 0, 2);

		// Registered last, so no event reaches this instance before its map and timer exist.
		Bukkit.getPluginManager().registerEvents(this, Main.getInstance());
	}

	@EventHandler
	private void onPlayerMove(PlayerMoveEvent e){
		Player p = e.getPlayer();
		// Every instance receives every player's moves; only its owner's count, compared by
		// reference.
		if(pl != p){return;}
		Block b = null;
		b = p.getLocation().getBlock();
		// Only a change of block X or Z counts, so turning or moving up and down in the same
		// column does nothing. Example: going from x 10.2 to 10.9 stays in block 10 and is
		// ignored, while 11.1 records a block.
		if(e.getFrom().getBlockX() != e.getTo().getBlockX() || e.getFrom().getBlockZ() != e.getTo().getBlockZ()){
			// Recording happens before the type check, so blocks skipped below (water, doors,
			// stairs and so on) are still guarded from breaking and resent in stop().
			if(!changedBlocks.containsKey(b)){
				changedBlocks.put(b, new ChangedBlock(b));
			}else{
				changedBlocks.get(b).update();
			}

			Material blockType = b.getType();
			// Listed types get no fire: liquids, plants, rails, stairs, doors, gates, plates,
			// buttons, redstone parts and similar blocks. Every other type, air included, is shown
			// as fire.
			if(blockType == Material.LAVA||blockType==Material.WATER||blockType==Material.STATIONARY_LAVA
			||blockType==Material.STATIONARY_WATER||blockType==Material.LONG_GRASS||blockType==Material.YELLOW_FLOWER
			||blockType==Material.FLOWER_POT||blockType==Material.RAILS||blockType==Material.ACTIVATOR_RAIL
			||blockType==Material.DETECTOR_RAIL||blockType==Material.POWERED_RAIL||blockType==Material.SAPLING
			||blockType==Material.WEB||blockType==Material.DEAD_BUSH||blockType==Material.BROWN_MUSHROOM
			||blockType==Material.RED_MUSHROOM||blockType==Material.LADDER||blockType==Material.TORCH
			||blockType==Material.REDSTONE_TORCH_OFF||blockType==Material.REDSTONE_TORCH_ON||blockType==Material.LEVER
			||blockType==Material.COBBLESTONE_STAIRS||blockType==Material.BIRCH_WOOD_STAIRS||blockType==Material.ACACIA_STAIRS
			||blockType==Material.RED_ROSE||blockType==Material.BRICK_STAIRS||blockType==Material.DARK_OAK_STAIRS
			||blockType==Material.JUNGLE_WOOD_STAIRS||blockType==Material.NETHER_BRICK_STAIRS||blockType==Material.QUARTZ_STAIRS
			||blockType==Material.RED_SANDSTONE_STAIRS||blockType==Material.SMOOTH_STAIRS||blockType==Material.SPRUCE_WOOD_STAIRS
			||blockType==Material.WOOD_STAIRS||blockType==Material.TRAP_DOOR||blockType==Material.IRON_TRAPDOOR
			||blockType==Material.VINE||blockType==Material.BARRIER||blockType==Material.WATER_LILY
			||blockType==Material.ACACIA_FENCE_GATE||blockType==Material.BIRCH_FENCE_GATE||blockType==Material.DARK_OAK_FENCE_GATE
			||blockType==Material.FENCE_GATE||blockType==Material.JUNGLE_FENCE_GATE||blockType==Material.SPRUCE_FENCE_GATE
			||blockType==Material.NETHER_FENCE||blockType==Material.NETHER_WARTS||blockType==Material.ENCHANTMENT_TABLE
			||blockType==Material.PORTAL||blockType==Material.ENDER_PORTAL||blockType==Material.ENDER_PORTAL_FRAME
			||blockType==Material.TRIPWIRE_HOOK||blockType==Material.COBBLE_WALL||blockType==Material.STONE_BUTTON
			|blockType==Material.WOOD_BUTTON|blockType==Material.ANVIL||blockType==Material.GOLD_PLATE
			||blockType==Material.IRON_PLATE||blockType==Material.STONE_PLATE||blockType==Material.WOOD_PLATE
			||blockType==Material.DAYLIGHT_DETECTOR||blockType==Material.DAYLIGHT_DETECTOR_INVERTED||blockType==Material.HOPPER
			||blockType==Material.CARPET||blockType==Material.REDSTONE_COMPARATOR||blockType==Material.REDSTONE_COMPARATOR_OFF
			||blockType==Material.REDSTONE_COMPARATOR_ON||blockType==Material.SEEDS||blockType==Material.MELON_SEEDS
			||blockType==Material.PUMPKIN_SEEDS||blockType==Material.POTATO||blockType==Material.CAULDRON
			||blockType==Material.ARMOR_STAND||blockType==Material.BREWING_STAND||blockType==Material.STANDING_BANNER
			||blockType==Material.ITEM_FRAME||blockType==Material.ACACIA_DOOR||blockType==Material.BIRCH_DOOR
			||blockType==Material.DARK_OAK_DOOR||blockType==Material.IRON_DOOR||blockType==Material.JUNGLE_DOOR
			||blockType==Material.SPRUCE_DOOR||blockType==Material.WOOD_DOOR||blockType==Material.WOODEN_DOOR){}else{
				for(Player pl : Bukkit.getOnlinePlayers()){
					// Only a client-side change is sent, to the players of the owner's world; the
					// world block stays as it is, and stop() sends the recorded type back.
					if(pl.getWorld().equals(p.getWorld())){
						pl.sendBlockChange(p.getLocation(), Material.FIRE, (byte)0);
					}
				}
			}
		}
	}

	@EventHandler
	public void onPlayerBreakBlock(BlockBreakEvent e){
		// A break of any recorded block is cancelled, whichever player breaks it.
		if(changedBlocks.containsKey(e.getBlock())){
			e.setCancelled(true);
		}
	}

	public void stop(){
		if(!changedBlocks.isEmpty()){
			// Removing through the iterator empties the map while walking it; removing through the
			// map itself here would throw ConcurrentModificationException.
			Iterator<Map.Entry<Block, ChangedBlock>> i = changedBlocks.entrySet().iterator();
			while(i.hasNext()){
				@SuppressWarnings("deprecation")
				Map.Entry<Block, ChangedBlock> e = i.next();
				// oldType and oldData are numeric ids, sent with the int-based sendBlockChange;
				// the data is narrowed to a byte.
				int mat = e.getValue().oldType;
				int data = e.getValue().oldData;
				for(Player pl : Bukkit.getOnlinePlayers()){
					if(pl.getWorld().equals(e.getKey().getWorld())){
						pl.sendBlockChange(e.getKey().getLocation(), mat, (byte)data);
					}
				}
				i.remove();
			}
		}
		// After this, move and break events no longer reach this instance, so recorded blocks can
		// be broken again.
		HandlerList.unregisterAll(this);
		Main.getInstance().allPyromaniac.remove(pl);
		Parameters.load(pl);
		task.cancel();
	}
}
