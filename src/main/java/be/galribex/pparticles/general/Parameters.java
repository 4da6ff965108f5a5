/*
 * Prepares and tears down a player's stored particle state. load fills missing per-player Database
 * keys with defaults (zero credits, head_normal location, static-se false, unlock flags false).
 * When a stored effect other than none exists, load also registers the player in the plugin's
 * players list and allParticles map. save does the reverse: it writes the active effect or none
 * back, unregisters the player and stops any gadget objects still held for them. Both use keys
 * made of the player's UUID followed by a dotted suffix.
 */
package be.galribex.pparticles.general;

import be.galribex.pparticles.Main;
import be.galribex.pparticles.utils.Database;

import org.bukkit.entity.Player;

public class Parameters {
    
	public static void load(Player p){
		// Credits default to 0 only when the key is absent, so an existing balance is not
		// overwritten; the same contains-then-set pattern keeps each default below from resetting
		// saved values.
		if(!Database.contains(p.getUniqueId()+".credits")) Database.set(p.getUniqueId()+".credits", 0);
		if(Database.contains(p.getUniqueId()+".effect")){
			// An effect stored as none means no particle effect was active at the last save, so
			// nothing is registered.
			if(!Database.get(p.getUniqueId()+".effect").equals("none")){
				// If the player is already registered the method returns here, which also skips
				// the location, static-se and unlock defaults below; a repeated load therefore
				// never adds the player twice.
				if(Main.getInstance().players.contains(p)) return;
				Main.getInstance().players.add(p);
				// The stored value is cast to String, so the effect key must hold a string; this
				// name is what the particle loop later resolves into an effect.
				Main.getInstance().allParticles.put(p, (String) Database.get(p.getUniqueId()+".effect"));
			}
		}
		if(!Database.contains(p.getUniqueId()+".effect-location")) Database.set(p.getUniqueId()+".effect-location", "head_normal");
		if(!Database.contains(p.getUniqueId()+".static-se")) Database.set(p.getUniqueId()+".static-se", false);
		
		// Unlock flags live under UUID.unlocks.<name>; the names here and the particle names in
		// the next loop share that one namespace, so a new name must not collide with one in the
		// other list.
		for(String name : new String[]{"gold-fountain", "diamond-fountain", "mine-fountain", "color-fountain", "flower-fountain", "pig-fountain",
		"mad-sheep", "firework", "rocket", "disco-armor", "pyromaniac", "mob-fountain", "mob-dance", "space-road", "tnt-bow", "cocoa-bomb", "trampoline"}) {
			if(!Database.contains(p.getUniqueId()+".unlocks."+name)) Database.set(p.getUniqueId()+".unlocks."+name, false);
		}
		
		for(String name : new String[]{"water", "bubble", "lava", "magma", "fira", "smoke", "magic", "color", "spell", "sparks",
		"love", "music", "happy", "angry", "enchantment", "town", "suspended", "cloud", "ender", "redstone", "slime", "snowball", "random"}) {
			if(!Database.contains(p.getUniqueId()+".unlocks."+name)) Database.set(p.getUniqueId()+".unlocks."+name, false);
		}
	}
	
	public static void save(Player p){
		// The effect name is written before the player is removed from allParticles just below;
		// swapping these steps would store null instead of the active effect.
		if(Main.getInstance().players.contains(p)) Database.set(p.getUniqueId()+".effect", Main.getInstance().allParticles.get(p));
		else Database.set(p.getUniqueId()+".effect", "none");
		if(Main.getInstance().players.contains(p)) {
			Main.getInstance().players.remove(p);
			Main.getInstance().allParticles.remove(p);
		}
		// Each gadget map is handled the same way: if an object is held for the player it is
		// stopped; the map entries themselves are left in place here.
		if(Main.getInstance().allDiscoArmor.containsKey(p)){
			if(Main.getInstance().allDiscoArmor.get(p) != null) {
				Main.getInstance().allDiscoArmor.get(p).stop();
			}
		}
		if(Main.getInstance().allFountain.containsKey(p)){
			if(Main.getInstance().allFountain.get(p) != null) {
				Main.getInstance().allFountain.get(p).stop();
			}
		}
		if(Main.getInstance().allDiscoSheep.containsKey(p)){
			
		}
		if(Main.getInstance().allDiscoSheep.get(p) != null) {
			Main.getInstance().allDiscoSheep.get(p).stop();
		}
		if(Main.getInstance().allMobDance.containsKey(p)){
			if(Main.getInstance().allMobDance.get(p) != null) {
				Main.getInstance().allMobDance.get(p).stop();
			}
		}
		if(Main.getInstance().allPigFountain.containsKey(p)){
			if(Main.getInstance().allPigFountain.get(p) != null) {
				Main.getInstance().allPigFountain.get(p).stop();
			}
		}
		if(Main.getInstance().allPyromaniac.containsKey(p)){
			if(Main.getInstance().allPyromaniac.get(p) != null) {
				Main.getInstance().allPyromaniac.get(p).stop();
			}
		}
		if(Main.getInstance().allSpaceRoad.containsKey(p)){
			if(Main.getInstance().allSpaceRoad.get(p) != null) {
				Main.getInstance().allSpaceRoad.get(p).stop();
			}
		}
		if(Main.getInstance().allTNTBow.containsKey(p)){
			if(Main.getInstance().allTNTBow.get(p) != null) {
				Main.getInstance().allTNTBow.get(p).stop();
			}
		}
		if(Main.getInstance().allDiscoBox.containsKey(p)){
			if(Main.getInstance().allDiscoBox.get(p) != null) {
				Main.getInstance().allDiscoBox.get(p).stop();
			}
		}
		if(Main.getInstance().allCocoaBomb.containsKey(p)){
			if(Main.getInstance().allCocoaBomb.get(p) != null) {
				Main.getInstance().allCocoaBomb.get(p).stop();
			}
		}
		if(Main.getInstance().allTrampoline.containsKey(p)){
			if(Main.getInstance().allTrampoline.get(p) != null) {
				Main.getInstance().allTrampoline.get(p).stop();
			}
		}
	}
}
