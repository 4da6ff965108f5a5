/*
 * Maps short effect names to particle effects, picks random effects, computes points on circles
 * around a location, adjusts a location's height per effect and draws single particles. All
 * methods are static and keep no state. Callers typically get an effect with getEffect, place it
 * with getLocation or a circle method, then call display.
 */
package be.galribex.pparticles.general.particles;

import com.darkblade12.particleeffect.ParticleEffect;

import java.util.Random;

import org.bukkit.Location;

public class ParticleManager{

	/**
	 * Returns null for any name not listed. A null name throws a NullPointerException, because
	 * switch on a String calls hashCode on it. "random" picks a new effect on every call.
	 */
	public static ParticleEffect getEffect(String effect_type){
		ParticleEffect effect = null;
		switch(effect_type) {
		case "random":
			effect = getRandom();
			break;
		case "fire":
			effect = ParticleEffect.FLAME;
			break;
		case "lava":
			effect = ParticleEffect.DRIP_LAVA;
			break;
		case "water":
			effect = ParticleEffect.DRIP_WATER;
			break;
		case "smoke":
			effect = ParticleEffect.SMOKE_NORMAL;
			break;
		case "magic":
			effect = ParticleEffect.SPELL_WITCH;
			break;
		case "color":
			effect = ParticleEffect.SPELL_MOB;
			break;
		case "spell":
			effect = ParticleEffect.SPELL_INSTANT;
			break;
		case "sparks":
			effect = ParticleEffect.FIREWORKS_SPARK;
			break;
		case "love":
			effect = ParticleEffect.HEART;
			break;
		case "music":
			effect = ParticleEffect.NOTE;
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
		case "cloud":
			effect = ParticleEffect.CLOUD;
			break;
		case "ender":
			effect = ParticleEffect.PORTAL;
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
		case "redstone":
			effect = ParticleEffect.REDSTONE;
			break;
		case "magma":
			effect = ParticleEffect.LAVA;
			break;
		case "suspended":
			effect = ParticleEffect.SUSPENDED_DEPTH;
			break;
		case "bubble":
			effect = ParticleEffect.WATER_WAKE;
			break;
		}
		return effect;
	}

	/**
	 * A new Random is made on each call. nextInt(22) + 1 yields 1 to 22, and each value maps to
	 * one effect. Some effects here, such as WATER_BUBBLE and SPELL_MOB_AMBIENT, have no name in
	 * getEffect.
	 */
	public static ParticleEffect getRandom(){
		ParticleEffect particle = null;
		Random random = new Random();
		int rnd = random.nextInt(22) + 1;
		if (rnd == 1) particle = ParticleEffect.DRIP_WATER;
		else if (rnd == 2) particle = ParticleEffect.DRIP_LAVA;
		else if (rnd == 3) particle = ParticleEffect.WATER_BUBBLE;
		else if (rnd == 4) particle = ParticleEffect.LAVA;
		else if (rnd == 5) particle = ParticleEffect.FLAME;
		else if (rnd == 6) particle = ParticleEffect.SMOKE_NORMAL;
		else if (rnd == 7) particle = ParticleEffect.SPELL_WITCH;
		else if (rnd == 8) particle = ParticleEffect.SPELL_MOB_AMBIENT;
		else if (rnd == 9) particle = ParticleEffect.SPELL_INSTANT;
		else if (rnd == 10) particle = ParticleEffect.FIREWORKS_SPARK;
		else if (rnd == 11) particle = ParticleEffect.HEART;
		else if (rnd == 12) particle = ParticleEffect.NOTE;
		else if (rnd == 13) particle = ParticleEffect.VILLAGER_HAPPY;
		else if (rnd == 14) particle = ParticleEffect.VILLAGER_ANGRY;
		else if (rnd == 15) particle = ParticleEffect.ENCHANTMENT_TABLE;
		else if (rnd == 16) particle = ParticleEffect.TOWN_AURA;
		else if (rnd == 17) particle = ParticleEffect.SUSPENDED_DEPTH;
		else if (rnd == 18) particle = ParticleEffect.CLOUD;
		else if (rnd == 19) particle = ParticleEffect.PORTAL;
		else if (rnd == 20) particle = ParticleEffect.REDSTONE;
		else if (rnd == 21) particle = ParticleEffect.SLIME;
		else if (rnd == 22) particle = ParticleEffect.SNOWBALL;
		else particle = ParticleEffect.FLAME;
		return particle;
	}

	/**
	 * Gives a point on a horizontal circle in the X–Z plane, keeping Y. Each unit of angle is
	 * 11.25 degrees, offset by one step, so 32 steps make a full turn. For example, angle 7 gives
	 * 8 × 11.25 = 90°, so the point lies radius blocks along +Z from the centre.
	 */
	public static Location getCircleLocation(float angle, Double radius, Location location){
		double x = (radius * Math.cos((angle + 1) * 11.25 * Math.PI / 180)) + location.getX();
		double z = (radius * Math.sin((angle + 1) * 11.25 * Math.PI / 180)) + location.getZ();
		Location newLocation = new Location(location.getWorld(), x, location.getY(), z);
		return newLocation;
	}

	/**
	 * Uses the same step math as getCircleLocation, but the circle stands upright in the X–Y plane
	 * and Z is kept.
	 */
	public static Location getCircleLocation2(float angle, Double radius, Location location){
		double x = (radius * Math.cos((angle + 1) * 11.25 * Math.PI / 180)) + location.getX();
		double y = (radius * Math.sin((angle + 1) * 11.25 * Math.PI / 180)) + location.getY();
		Location newLocation = new Location(location.getWorld(), x, y, location.getZ());
		return newLocation;
	}

	/**
	 * Uses the same step math again, on an upright circle in the Z–Y plane; X is kept.
	 */
	public static Location getCircleLocation3(float angle, Double radius, Location location){
		double z = (radius * Math.cos((angle + 1) * 11.25 * Math.PI / 180)) + location.getZ();
		double y = (radius * Math.sin((angle + 1) * 11.25 * Math.PI / 180)) + location.getY();
		Location newLocation = new Location(location.getWorld(), location.getX(), y, z);
		return newLocation;
	}

	/**
	 * Changes the given Location in place, since Bukkit's add changes and returns the same object.
	 * Callers passing a location they still need should pass a clone. Angry-villager effects are
	 * raised 1.85, hearts and notes 2.35, and all others 2.2.
	 */
	public static Location getLocation(Location location, ParticleEffect effect){
		if(effect.equals(ParticleEffect.VILLAGER_ANGRY)) location.add(0, 1.85f, 0);

		else if(effect.equals(ParticleEffect.HEART)) location.add(0, 2.35f, 0);
		
		else if(effect.equals(ParticleEffect.NOTE)) location.add(0, 2.35f, 0);

		else location.add(0, 2.2f, 0);
		return location;
	}

	/**
	 * Also changes the location in place. It lowers only the three listed effects and returns all
	 * others unchanged.
	 */
	public static Location getLocationSubtract(Location location, ParticleEffect effect){
		if(effect.equals(ParticleEffect.VILLAGER_ANGRY)) location.subtract(0, 0.45f, 0);

		else if(effect.equals(ParticleEffect.HEART)) location.subtract(0, 0.15f, 0);
		
		else if(effect.equals(ParticleEffect.NOTE)) location.subtract(0, 0.15f, 0);

		return location;
	}

	public static void display(Location location, ParticleEffect effect){
		// Shows one particle with zero offsets and speed, at the exact location, to players within
		// a range of 60.
		effect.display(0f, 0f, 0f, 0, 1, location, 60.0D);
	}
	
}
