/*
 * Moves a player's settings between Database and the shared in-memory state held by Main's
 * instance. load reads the stored effect and trail into Main's sets and maps, and writes defaults
 * for credits, effect location, the static flag and every unlock key that is missing. save does
 * the reverse: it writes the current effect and trail back, drops the player from those
 * collections and stops any running gadget. Both methods use the literal "none" for no effect or
 * trail, and the same NAME:data trail format.
 */
package be.galribex.pparticles.utils;

import be.galribex.pparticles.Main;

import org.bukkit.Material;
import org.bukkit.entity.Player;

/**
 * Utilitaire pour gérer la grande partie des paramètres et des unlocks.
 *
 */

public class Parameters {

    public static void load(Player p) {

        // Credits start at 0 only when no value exists, so an existing balance is never
        // overwritten.
        if (!Database.contains(p.getUniqueId() + ".credits")) {
            Database.set(p.getUniqueId() + ".credits", 0);
        }

        if (Database.contains(p.getUniqueId() + ".effect")) {
            // "none" is the marker save writes when the player had no effect, so such players are
            // not registered.
            if (!Database.get(p.getUniqueId() + ".effect").equals("none")) {
            	if(Main.getInstance().playersWhoHaveParticles.contains(p)) {
					return;
				}
                Main.getInstance().playersWhoHaveParticles.add(p);
                Main.getInstance().allParticles.put(p, (String) Database.get(p.getUniqueId() + ".effect"));
            }
        }

        if (Database.contains(p.getUniqueId() + ".trail")) {
            if (!Database.get(p.getUniqueId() + ".trail").equals("none")) {
                if(Main.getInstance().playersWhoHaveTrails.contains(p)) {
    				return;
    			}
    			Main.getInstance().playersWhoHaveTrails.add(p);
    			// The trail is stored as a material name and a data value joined by a colon. For
    			// example, "WOOL:14" puts WOOL in allTrails; Material.getMaterial returns null for
    			// an unknown name.
    			Main.getInstance().allTrails.put(p, Material.getMaterial(Database.getString(p.getUniqueId() + ".trail").split(":")[0]));
    			// Index 1 is the data part, so "WOOL:14" stores 14 in allTrailsData. A value
    			// without a colon throws on this index, and a non-numeric data part makes
    			// Byte.valueOf throw.
    			Main.getInstance().allTrailsData.put(p, Byte.valueOf((Database.getString(p.getUniqueId() + ".trail")).split(":")[1]));
            }
        }

        if (!Database.contains(p.getUniqueId() + ".effect-location")) {
            Database.set(p.getUniqueId() + ".effect-location", "head_normal");
        }

        if (!Database.contains(p.getUniqueId() + ".static-se")) {
            Database.set(p.getUniqueId() + ".static-se", false);
        }

        String[] typeName = new String[] {
                "gold-fountain", "diamond-fountain", "mine-fountain", "color-fountain", "flower-fountain", "pig-fountain", "mad-sheep",
                "pyromaniac", "mob-fountain", "mob-dance", "cocoa-bomb"
        };
        // Each unlock is added as false only when missing, so unlocks already granted keep their
        // stored value.
        for (String name : typeName) {
            if (!Database.contains(p.getUniqueId() + ".unlocks." + name))
                Database.set(p.getUniqueId() + ".unlocks." + name, false);
        }

        // A second group of unlock names, defaulted the same way under the same .unlocks. path.
        String[] typeNames = new String[] {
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
        };
        for (String name : typeNames) {
            if (!Database.contains(p.getUniqueId() + ".unlocks." + name))
                Database.set(p.getUniqueId() + ".unlocks." + name, false);
        }
    }

    public static void save(Player p) {

        // Writes the current effect string, or "none" when the player has no effect, which load
        // then skips.
        if(Main.getInstance().playersWhoHaveParticles.contains(p)) {
            Database.set(p.getUniqueId() + ".effect", Main.getInstance().allParticles.get(p));
        }else {
            Database.set(p.getUniqueId() + ".effect", "none");
        }
        // Clearing the set and map after writing leaves no in-memory effect state for the player.
        if(Main.getInstance().playersWhoHaveParticles.contains(p)) {
            Main.getInstance().playersWhoHaveParticles.remove(p);
            Main.getInstance().allParticles.remove(p);
        }

        if(Main.getInstance().playersWhoHaveTrails.contains(p)) {
            String str = "";
            // Material's toString gives its enum name, which Material.getMaterial in load accepts,
            // so the saved string splits back into the same material and data.
            str = str + Main.getInstance().allTrails.get(p).toString();
            str = str + ":";
            str = str + Main.getInstance().allTrailsData.get(p).toString();
            Database.set(p.getUniqueId() + ".trail", str);
        }else {
            Database.set(p.getUniqueId() + ".trail", "none");
        }
        // Removal from all three trail collections keeps them consistent with each other.
        if(Main.getInstance().playersWhoHaveTrails.contains(p)) {
            Main.getInstance().playersWhoHaveTrails.remove(p);
            Main.getInstance().allTrails.remove(p);
            Main.getInstance().allTrailsData.remove(p);
        }

        // Each running gadget is stopped, but its entry stays in the map; a key mapped to null is
        // skipped.
        if(Main.getInstance().allFountain.containsKey(p)) {
            if(Main.getInstance().allFountain.get(p) != null) {
                Main.getInstance().allFountain.get(p).stop();
            }
        }
        if(Main.getInstance().allDiscoSheep.containsKey(p)) {
            if(Main.getInstance().allDiscoSheep.get(p) != null) {
                Main.getInstance().allDiscoSheep.get(p).stop();
            }
        }
        if(Main.getInstance().allMobDance.containsKey(p)) {
            if(Main.getInstance().allMobDance.get(p) != null) {
                Main.getInstance().allMobDance.get(p).stop();
            }
        }
        if(Main.getInstance().allPigFountain.containsKey(p)) {
            if(Main.getInstance().allPigFountain.get(p) != null) {
                Main.getInstance().allPigFountain.get(p).stop();
            }
        }

        if(Main.getInstance().allPyromaniac.containsKey(p)) {
            if(Main.getInstance().allPyromaniac.get(p) != null) {
                Main.getInstance().allPyromaniac.get(p).stop();
            }
        }
        if(Main.getInstance().allDiscoBox.containsKey(p)) {
            if(Main.getInstance().allDiscoBox.get(p) != null) {
                Main.getInstance().allDiscoBox.get(p).stop();
            }
        }
        if(Main.getInstance().allCocoaBomb.containsKey(p)) {
            if(Main.getInstance().allCocoaBomb.get(p) != null) {
                Main.getInstance().allCocoaBomb.get(p).stop();
            }
        }
    }
}
