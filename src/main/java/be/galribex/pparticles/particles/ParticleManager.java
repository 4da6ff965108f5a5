/*
 * Resolves effect names to ParticleEffect values and picks a random effect. It computes points on
 * circles in three planes and effect-specific height adjustments. It also displays an effect,
 * giving colorable effects a random colour.
 */
package be.galribex.pparticles.particles;

import com.darkblade12.particleeffect.ParticleEffect;

import java.util.Random;

import org.bukkit.Location;

public class ParticleManager {
	
	/**
	 * The switch has no default, so an unknown name returns null. A null name throws
	 * NullPointerException, as any String switch does.
	 */
	public ParticleEffect getEffect(String effect_type) {
		ParticleEffect effect = null;

		switch (effect_type) {
		case "water":
			effect = ParticleEffect.DRIP_WATER;
			break;
		case "lava":
			effect = ParticleEffect.DRIP_LAVA;
			break;
		case "bubble":
			effect = ParticleEffect.WATER_WAKE;
			break;
		case "magma":
			effect = ParticleEffect.LAVA;
			break;
		case "fire":
			effect = ParticleEffect.FLAME;
			break;
		case "smoke":
			effect = ParticleEffect.SMOKE_NORMAL;
			break;
		case "spell":
			effect = ParticleEffect.SPELL_INSTANT;
			break;
		case "magic":
			effect = ParticleEffect.SPELL_WITCH;
			break;
		case "color":
			effect = ParticleEffect.SPELL_MOB;
			break;
		case "music":
			effect = ParticleEffect.NOTE;
			break;
		case "sparks":
			effect = ParticleEffect.FIREWORKS_SPARK;
			break;
		case "love":
			effect = ParticleEffect.HEART;
			break;
		case "happy":
			effect = ParticleEffect.VILLAGER_HAPPY;
			break;
		case "angry":
			effect = ParticleEffect.VILLAGER_ANGRY;
			break;
		case "enchantment":
			effect = ParticleEffect.ENCHANTMENT_TABLE;
			break;
		case "town":
			effect = ParticleEffect.TOWN_AURA;
			break;
		case "suspended":
			effect = ParticleEffect.SUSPENDED_DEPTH;
			break;
		case "cloud":
			effect = ParticleEffect.CLOUD;
			break;
		case "ender":
			effect = ParticleEffect.PORTAL;
			break;
		case "redstone":
			effect = ParticleEffect.REDSTONE;
			break;
		case "slime":
			effect = ParticleEffect.SLIME;
			break;
		case "snowball":
			effect = ParticleEffect.SNOWBALL;
			break;
		case "shovel":
			effect = ParticleEffect.SNOW_SHOVEL;
			break;
		case "random":
			// "random" rerolls on every call, so such a player can get a different effect each
			// pass.
			effect = getRandom();
			break;
		}

		return effect;
	}
	
	public ParticleEffect getRandom() {
		ParticleEffect particle = null;
		Random random = new Random();
		// rnd runs from 0 to 21. Value 0 falls to the final else, so FLAME comes from both 0 and
		// 5, a 2-in-22 chance.
		int rnd = random.nextInt(22);
		
		if(rnd == 1) {
			particle = ParticleEffect.DRIP_WATER;
		} else if(rnd == 2) {
			particle = ParticleEffect.DRIP_LAVA;
		} else if(rnd == 3) {
			particle = ParticleEffect.WATER_BUBBLE;
		} else if(rnd == 4) {
			particle = ParticleEffect.LAVA;
		} else if(rnd == 5) {
			particle = ParticleEffect.FLAME;
		} else if(rnd == 6) {
			particle = ParticleEffect.SMOKE_NORMAL;
		} else if(rnd == 7) {
			particle = ParticleEffect.SPELL_WITCH;
		} else if(rnd == 8) {
			particle = ParticleEffect.SPELL_MOB_AMBIENT;
		} else if(rnd == 9) {
			particle = ParticleEffect.SPELL_INSTANT;
		} else if(rnd == 10) {
			particle = ParticleEffect.FIREWORKS_SPARK;
		} else if(rnd == 11) {
			particle = ParticleEffect.HEART;
		} else if(rnd == 12) {
			particle = ParticleEffect.NOTE;
		} else if(rnd == 13) {
			particle = ParticleEffect.VILLAGER_HAPPY;
		} else if(rnd == 14) {
			particle = ParticleEffect.VILLAGER_ANGRY;
		} else if(rnd == 15) {
			particle = ParticleEffect.ENCHANTMENT_TABLE;
		} else if(rnd == 16) {
			particle = ParticleEffect.TOWN_AURA;
		} else if(rnd == 17) {
			particle = ParticleEffect.SUSPENDED_DEPTH;
		} else if(rnd == 18) {
			particle = ParticleEffect.CLOUD;
		} else if(rnd == 19) {
			particle = ParticleEffect.PORTAL;
		} else if(rnd == 20) {
			particle = ParticleEffect.REDSTONE;
		} else if(rnd == 21) {
			particle = ParticleEffect.SLIME;
		} else if(rnd == 22) {
			particle = ParticleEffect.SNOWBALL;
		} else {
			particle = ParticleEffect.FLAME;
		}
		
		return particle;
	}
	
	public Location getCircleLocation(float angle, Double radius, Location center) {
		// The angle steps by 11.25 degrees, starting at 11.25 for angle 0. For example, angle 7
		// gives 90°, so x equals center x and z equals center z plus radius. Thirty-two steps
		// close the circle.
		double x = (radius * Math.cos((angle + 1) * (22.5 / 2) * Math.PI / 180) + center.getX());
		double z = (radius * Math.sin((angle + 1) * (22.5 / 2) * Math.PI / 180) + center.getZ());
		return new Location(center.getWorld(), x, center.getY(), z);
	}

	/**
	 * Same angle steps as above, but the circle lies in the vertical X–Y plane at the center's z.
	 */
	public Location getCircleLocation2(float angle, Double radius, Location center) {
		double x = (radius * Math.cos((angle + 1) * (22.5 / 2) * Math.PI / 180) + center.getX());
		double y = (radius * Math.sin((angle + 1) * (22.5 / 2) * Math.PI / 180) + center.getY());
		return new Location(center.getWorld(), x, y, center.getZ());
	}

	/**
	 * Same angle steps, but the circle lies in the vertical Z–Y plane at the center's x.
	 */
	public Location getCircleLocation3(float angle, Double radius, Location center) {
		double z = (radius * Math.cos((angle + 1) * (22.5 / 2) * Math.PI / 180) + center.getZ());
		double y = (radius * Math.sin((angle + 1) * (22.5 / 2) * Math.PI / 180) + center.getY());
		return new Location(center.getWorld(), center.getX(), y, z);
	}

	/**
	 * Mutates and returns the given Location. Angry villager is raised 1.85, heart and note 2.35,
	 * and every other effect 2.2.
	 */
	public Location getLocation(Location location, ParticleEffect effect) {
		if (effect.equals(ParticleEffect.VILLAGER_ANGRY)) {
			location.add(0, 1.85f, 0);
		} else if (effect.equals(ParticleEffect.HEART)) {
			location.add(0, 2.35f, 0);
		} else if (effect.equals(ParticleEffect.NOTE)) {
			location.add(0, 2.35f, 0);
		} else {
			location.add(0, 2.2f, 0);
		}
		return location;
	}

	/**
	 * Mutates and returns the given Location. Only angry villager, heart and note are lowered;
	 * other effects return it unchanged.
	 */
	public Location getLocationSubtract(Location location, ParticleEffect effect) {
		if (effect.equals(ParticleEffect.VILLAGER_ANGRY)) {
			location.subtract(0, 0.45f, 0);
		} else if (effect.equals(ParticleEffect.HEART)) {
			location.subtract(0, 0.15f, 0);
		} else if (effect.equals(ParticleEffect.NOTE)) {
			location.subtract(0, 0.15f, 0);
		}
		return location;
	}

	public void display(Location location, ParticleEffect effect) {
		// Colorable effects get a random colour. A note gets a note value from 0 to 23, and every
		// other effect gets RGB channels each from 0 to 254.
		if (ParticleEffect.isColorCorrect(effect)) {
			Random random = new Random();
			if (effect.equals(ParticleEffect.NOTE)) {
				effect.display(new ParticleEffect.NoteColor(random.nextInt(24)), location, 60);
			} else {
				effect.display(new ParticleEffect.OrdinaryColor(random.nextInt(255), random.nextInt(255), random.nextInt(255)), location, 60);
			}
		} else {
			// Zero offsets and zero speed with an amount of 1 draw a single particle exactly at
			// the location, with 60 as the display range.
			effect.display(0, 0, 0, 0, 1, location, 60);
		}
	}
}
