/*
 * Moves a player's saved cosmetic state between database.yml and the shared collections on
 * Main.ins. load creates default entries for credits, effect location, the static setting and
 * every unlock flag. It also puts any saved effect and trail into the in-memory lists and maps.
 * save does the reverse: it writes the current effect and trail back, or none, and removes the
 * player from those collections. It then stops any running effect objects kept for that player.
 */
package be.galribex.pparticles.utils;

import be.galribex.pparticles.Main;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public class Settings {
	
	public void load(Player p) {
		//account exist ?
		if (!Database.contains(p.getUniqueId() + ".credits")) {
			Database.set(p.getUniqueId() + ".credits", 0);
		}
		
		//particles
		if (Database.contains(p.getUniqueId() + ".effect")) {
			// The string none marks a player with no active effect, as written by save.
			if (!Database.get(p.getUniqueId() + ".effect").equals("none")) {
				// Returns from the whole method, so an already tracked player skips the trail
				// restore and all the default entries below.
				if (Main.ins.playersWhoHaveParticles.contains(p)) return;
				Main.ins.playersWhoHaveParticles.add(p);
				Main.ins.allParticles.put(p, (String) Database.get(p.getUniqueId() + ".effect"));
			}	
		}	
		
		Material material;
		//trails
		if (Database.contains(p.getUniqueId() + ".trail")) {
			if (!Database.get(p.getUniqueId() + ".trail").equals("none")) {
				// As above, an already tracked trail ends load before the remaining defaults are
				// written.
				if (Main.ins.playersWhoHaveTrails.contains(p)) return;
				Main.ins.playersWhoHaveTrails.add(p);
				// Trails are stored as a material name and a data byte joined by a colon: WOOL:14
				// gives Material.getMaterial("WOOL") and byte 14. The value must contain a colon
				// followed by a byte-sized number, and an unknown name stores null.
				material = Material.getMaterial(Database.getString(p.getUniqueId() + ".trail").split(":")[0]);
				Main.ins.allTrails.put(p, material);
				byte b = Byte.valueOf(Database.getString(p.getUniqueId() + ".trail").split(":")[1]);
				Main.ins.allTrailsData.put(p, b);
			}	
		}	
		
		if (!Database.contains(p.getUniqueId() + ".effect-location")) {
			Database.set(p.getUniqueId() + ".effect-location", "head_normal");
		}
		
		if (!Database.contains(p.getUniqueId() + ".static-se")) {
			Database.set(p.getUniqueId() + ".static-se", false);
		}
		
		
		////Effects
		for (String name: new String[] {
				"gold-fountain",
				"diamond-fountain",
				"mine-fountain",
				"color-fountain",
				"flower-fountain",
				"pig-fountain",
				"mad-sheep",
				"pyromaniac",
				"mob-fountain",
				"mobs-dance",
				"cocoa-bomb"
		}) {
			// Only missing flags are set to false, so unlocks already stored keep their value.
			if(!Database.contains(p.getUniqueId() + ".unlocks." + name)) {
				Database.set(p.getUniqueId() + ".unlocks." + name, false);
			}	
		}
		///Particles
		for (String name: new String[] {
				"water",
				"bubble",
				"lava",
				"magma",
				"fira",
				"smoke",
				"magic",
				"color",
				"spell",
				"sparks",
				"love",
				"music",
				"happy",
				"angry",
				"enchantment",
				"town",
				"suspended",
				"cloud",
				"ender",
				"redstone",
				"slime",
				"snowball",
				"random"
		}) {
			if(!Database.contains(p.getUniqueId() + ".unlocks." + name)) {
				Database.set(p.getUniqueId() + ".unlocks." + name, false);
			}	
		}
	}
	
	@SuppressWarnings("deprecation")
	public void save(Player p) {
		//particles
		if (Main.ins.playersWhoHaveParticles.contains(p)) {
			Database.set(p.getUniqueId() + ".effect", Main.ins.allParticles.get(p));
		} else {
			Database.set(p.getUniqueId() + ".effect", "none");
		}
		
		//we delete it !
		if (Main.ins.playersWhoHaveParticles.contains(p)) {
			Main.ins.playersWhoHaveParticles.remove(p);
			Main.ins.allParticles.remove(p);
		}

		String str;
		//trail
		if (Main.ins.playersWhoHaveTrails.contains(p)) {
			// Written in the same MATERIAL:data form that load parses, because Material.toString
			// gives the enum name.
			str = Main.ins.allTrails.get(p).toString() + ":" + Main.ins.allTrailsData.get(p).toString();
			Database.set(p.getUniqueId() + ".trail", str);
		} else {
			Database.set(p.getUniqueId() + ".trail", "none");
		}
		
		//we delete it !
		if (Main.ins.playersWhoHaveTrails.contains(p)) {
			Main.ins.playersWhoHaveTrails.remove(p);
			Main.ins.allTrails.remove(p);
			Main.ins.allTrailsData.remove(p);
		}
		
		
    	// Each active effect object is stopped, but its map entry is kept, because this method
    	// does not remove it.
    	if (Main.ins.allFountain.containsKey(p))
    		if (Main.ins.allFountain.get(p) !=null) {
    			Main.ins.allFountain.get(p).stop();
    		}
    	
    	if (Main.ins.allDiscoSheep.containsKey(p))
    		if (Main.ins.allDiscoSheep.get(p) !=null) {
    			Main.ins.allDiscoSheep.get(p).stop();
    	
    		}
    	
    	if (Main.ins.allMobDance.containsKey(p))
    		if (Main.ins.allMobDance.get(p) !=null) {
    			Main.ins.allMobDance.get(p).stop();
    		}
    	
    	if (Main.ins.allPigFountain.containsKey(p))
    		if (Main.ins.allPigFountain.get(p) !=null) {
    			Main.ins.allPigFountain.get(p).stop();
    		}
    	
    	if (Main.ins.allPyromaniac.containsKey(p))
    		if (Main.ins.allPyromaniac.get(p) !=null) {
    			Main.ins.allPyromaniac.get(p).stop();
    		}
    	
    	if (Main.ins.allDiscoBox.containsKey(p))
    		if (Main.ins.allDiscoBox.get(p) !=null) {
    			Main.ins.allDiscoBox.get(p).stop();
    		}
    	
    	if (Main.ins.allCocoaBomb.containsKey(p))
    		if (Main.ins.allCocoaBomb.get(p) !=null) {
    			Main.ins.allCocoaBomb.get(p).stop();	
    		}
	}
}
