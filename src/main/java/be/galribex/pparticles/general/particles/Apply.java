/*
 * Draws one frame of each active player's particle effect and keeps the animation state between
 * frames. PlayParticles walks the players with particles and drops those offline or with an
 * unresolvable effect. It then applies the optional per-world filter, reads the player's
 * effect-location from the Database and draws one shape around the head, feet or body through
 * ParticleManager. The float fields are phase, height and radius counters shared by all players of
 * one instance; most shapes read them, and updateDirection advances or bounces them after drawing.
 * The class must therefore be called repeatedly on one kept instance, which EffectsRunnable does.
 */
package be.galribex.pparticles.general.particles;

import be.galribex.pparticles.Main;
import be.galribex.pparticles.utils.Database;

import com.darkblade12.particleeffect.ParticleEffect;

import java.util.ArrayList;
import java.util.Random;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class Apply {

	/**
	 * Phase passed to getCircleLocation for head and foot shapes; each drawing adds 2, and because
	 * the field is shared, two players on such shapes advance it by 4 per frame.
	 */
	public float step_head = 0;
	public float step_body_spiral = 0;
	/**
	 * Each step_y or range field pairs with a direction field: 1 means growing, any other value
	 * shrinking; updateDirection flips the direction at the bounds.
	 */
	public float step_y_head = 0;
	public int direction_head = 1;
	public float step_y_body_spiral = 0;
	public int direction_body_spiral = 1;
	public float step_y_body_cylinder = 0;
	public int direction_body_cylinder = 1;
	public float step_y_body_helix = 0;
	public float range_body_helix = 1;
	public float range_body_helix2 = 1;
	public int direction_body_helix = 1;
	public int direction_body_helix2 = 1;
	public int direction_body_helix3 = 1;

	/**
	 * Orbit phases: fields starting at 1500 count down and those starting at 0 count up, so orbits
	 * fed by them move through their phase in opposite directions.
	 */
	public float step_y_body_orbit = 0;
	public float step_y_body_orbit2 = 1500;
	public float step_y_body_orbit3 = 0;
	public float step_y_body_orbit4 = 0;
	public float step_y_body_orbit5 = 1500;
	public float step_y_body_orbit6 = 0;

	/**
	 * Used only by body_random to scatter points.
	 */
	public Random random = new Random();

	/**
	 * Draws one frame for each registered player and returns. The player list is copied first so
	 * removing entries inside the loop does not disturb the iteration. Each location branch ends
	 * in continue, so one shape is drawn per player; a location value matching no branch draws
	 * nothing.
	 */
	@SuppressWarnings("deprecation")
	public void PlayParticles() {
		//Parcours des joueurs qui utilisent un effet de particules
		for(Player player : new ArrayList<Player>(Main.ins.playersWhoHaveParticles)) {
			// Offline or null players are pruned from both structures so later frames stop
			// visiting them.
			if(player == null || !player.isOnline()){
				Main.ins.playersWhoHaveParticles.remove(player);
				Main.ins.allParticles.remove(player);
				continue;
			}
			String effect_type = Main.ins.allParticles.get(player);
			ParticleEffect effect = ParticleManager.getEffect(effect_type);
			Location location = player.getLocation();
			// repeat sets how many trailing points each orbit draws per frame in the two orbit
			// shapes.
			int repeat = Main.ins.repeat;
			// An effect name ParticleManager cannot resolve unregisters the player, the same as
			// going offline.
			if(effect == null){ // si l'effet est null
				Main.ins.playersWhoHaveParticles.remove(player);
				Main.ins.allParticles.remove(player);
				continue;
			}
			if(Main.ins.getConfig().getBoolean("enable-per-world")) {
				Boolean bool = false;
				for(String world : Main.ins.getConfig().getStringList("enabled-worlds")) {
					// Match is by substring of the world name, so an entry of world also enables
					// world_nether; with the option on and an empty list, no player is drawn.
					if(player.getWorld().getName().contains(world)) {
						bool = true;
						break;
					}
				}
				if(!bool) {
					continue;
				}
			}
			if(Database.get(player.getUniqueId()+".effect-location").equals("head_normal")) {
				// head_normal draws a single particle at the point getLocation returns and
				// advances no counter.
				location = ParticleManager.getLocation(location, effect); // application de l'effet de particules
				ParticleManager.display(location, effect);
				continue;
			}
			if(Database.get(player.getUniqueId()+".effect-location").equals("head_spiral")) {
				location = ParticleManager.getLocation(location, effect); // application de l'effet de particules
				location = ParticleManager.getCircleLocation(step_head, 1.15, location);
				// Angry villager, heart and note particles stay at a constant height; other
				// effects rise and fall with step_y_head between 0 and about 1.5.
				if(!(effect.equals(ParticleEffect.VILLAGER_ANGRY)||effect.equals(ParticleEffect.HEART)||effect.equals(ParticleEffect.NOTE))) location.add(0, step_y_head, 0);
				ParticleManager.display(location, effect); // affichage des particules
				step_head = step_head + 2;
				// updateDirection runs once per player on this shape, so with more players on
				// animated shapes the shared heights move faster.
				updateDirection();
				continue;
			}
			if(Database.get(player.getUniqueId()+".effect-location").equals("head_double_spiral")) {
				// spirale 1
				location = ParticleManager.getLocation(location, effect); // application de l'effet de particules 
				location = ParticleManager.getCircleLocation(step_head, 1.0, location); 
				if(!(effect.equals(ParticleEffect.VILLAGER_ANGRY)||effect.equals(ParticleEffect.HEART)||effect.equals(ParticleEffect.NOTE))) location.add(0, step_y_head, 0);
				ParticleManager.display(location, effect); // affichage des particules
				// spirale 2
				location = player.getLocation();
				location = ParticleManager.getLocation(location, effect); 
				// Offsetting the phase by 15 puts the second spiral a fixed distance behind the
				// first along the same circle.
				location = ParticleManager.getCircleLocation(step_head+15, 1.0, location); 
				if(!(effect.equals(ParticleEffect.VILLAGER_ANGRY)||effect.equals(ParticleEffect.HEART)||effect.equals(ParticleEffect.NOTE))) location.add(0, step_y_head, 0); 
				ParticleManager.display(location, effect); // affichage des particules
				step_head = step_head + 2;
				updateDirection();
				continue;
			}
			if(Database.get(player.getUniqueId()+".effect-location").equals("head_circle")) {
				location = ParticleManager.getLocation(location, effect); // application de l'effet de particules 
				location = ParticleManager.getCircleLocation(step_head, 1.15, location);
				ParticleManager.display(location, effect); // affichage des particules
				// head_circle advances the phase but does not call updateDirection, and it reads
				// no height counter, so the ring stays at one height.
				step_head = step_head + 2;	
				continue;
			}
			if(Database.get(player.getUniqueId()+".effect-location").equals("head_radio")) {
				location = ParticleManager.getLocation(location, effect); // application de l'effet de particules 
				// 30 points spaced 0.21 apart cover 30 × 0.21 = 6.3 radians, just over a full 2π
				// turn, so the ring closes; its radius range_body_helix2 pulses between about 0
				// and 2 in 0.2 steps.
				double t = 0.0;
				double r = range_body_helix2;
				for(int i = 0; i < 30; i++){
					double x = Math.cos(t) * r;
					double z = Math.sin(t) * r;
					ParticleManager.display(location.clone().add(x, 0.0, z), effect); // affichage des particules
					t += 0.21;
				}
				updateDirection();
				continue;
			}
			if(Database.get(player.getUniqueId()+".effect-location").equals("head_orbit")) {
				// Each pass i draws six points with their phases shifted back by i, so each orbit
				// shows a tail of repeat points; for example repeat 3 draws 18 particles per
				// frame. Points sit 0.8 from a base raised one block above getLocation's result.
				for(int i = 0; i < repeat; i++) {
					location = player.getLocation();
					location = ParticleManager.getLocation(location, effect).add(0, 1, 0); // application de l'effet de particules 
					location = ParticleManager.getCircleLocation2(step_y_body_orbit4-i, 0.8, location); 
					ParticleManager.display(location, effect); // affichage des particules
					location = player.getLocation();
					location = ParticleManager.getLocation(location, effect).add(0, 1, 0); // application de l'effet de particules 
					location = ParticleManager.getCircleLocation3(step_y_body_orbit4-i, 0.8, location); 
					ParticleManager.display(location, effect); // affichage des particules
					location = player.getLocation();
					location = ParticleManager.getLocation(location, effect).add(0, 1, 0); // application de l'effet de particules 
					location = ParticleManager.getCircleLocation2(step_y_body_orbit5-i, 0.8, location); 
					ParticleManager.display(location, effect); // affichage des particules
					location = player.getLocation();
					location = ParticleManager.getLocation(location, effect).add(0, 1, 0); // application de l'effet de particules 
					location = ParticleManager.getCircleLocation(step_y_body_orbit5-i, 0.8, location); 
					ParticleManager.display(location, effect); // affichage des particules
					location = player.getLocation();
					location = ParticleManager.getLocation(location, effect).add(0, 1, 0); // application de l'effet de particules 
					location = ParticleManager.getCircleLocation(step_y_body_orbit6-i, 0.8, location); 
					ParticleManager.display(location, effect); // affichage des particules
					location = player.getLocation();
					location = ParticleManager.getLocation(location, effect).add(0, 1, 0); // application de l'effet de particules 
					location = ParticleManager.getCircleLocation3(step_y_body_orbit5-i, 0.8, location); 
					ParticleManager.display(location, effect); // affichage des particules
				}
				updateDirection();
				continue;
			}
			if(Database.get(player.getUniqueId()+".effect-location").equals("foots_normal")) {
				// Foot shapes start from getLocationSubtract instead of getLocation; otherwise
				// they mirror head_normal, head_circle and head_radio.
				location = ParticleManager.getLocationSubtract(location, effect); // application de l'effet de particules 	
				ParticleManager.display(location, effect); // affichage des particules
				continue;
			}
			if(Database.get(player.getUniqueId()+".effect-location").equals("foots_circle")) {
				location = ParticleManager.getLocationSubtract(location, effect); // application de l'effet de particules 
				location = ParticleManager.getCircleLocation(step_head, 1.15, location);
				ParticleManager.display(location, effect); // affichage des particules
				step_head = step_head + 2;	
				continue;
			}
			if(Database.get(player.getUniqueId()+".effect-location").equals("foots_radio")) {
				location = ParticleManager.getLocationSubtract(location, effect); // application de l'effet de particules 
				double t = 0.0;
				double r = range_body_helix2;
				for(int i = 0; i < 30; i++){
					double x = Math.cos(t) * r;
					double z = Math.sin(t) * r;
					ParticleManager.display(location.clone().add(x, 0.0, z), effect); // affichage des particules
					t += 0.21;
				}
				updateDirection();
				continue;
			}
			if(Database.get(player.getUniqueId()+".effect-location").equals("body_spiral")) {
				location = ParticleManager.getLocationSubtract(location, effect); // application de l'effet de particules 
				location = ParticleManager.getCircleLocation(step_body_spiral, 1.15, location);
				// body_spiral climbs from 0 to about 2.2 in 0.05 steps, about 44 updates each way,
				// faster than the head spiral's 0.02 steps.
				location.add(0, step_y_body_spiral, 0);
				ParticleManager.display(location, effect); // affichage des particules
				step_body_spiral = step_body_spiral + 2;	
				updateDirection();
				continue;
			}
			if(Database.get(player.getUniqueId()+".effect-location").equals("body_double_spiral")) {
				// spirale 1
				location = ParticleManager.getLocationSubtract(location, effect); // application de l'effet de particules 
				location = ParticleManager.getCircleLocation(step_body_spiral, 1.0, location); 
				location.add(0, step_y_body_spiral, 0); 
				ParticleManager.display(location, effect); // affichage des particules
				// spirale 2
				location = player.getLocation();
				location = ParticleManager.getLocationSubtract(location, effect); 
				location = ParticleManager.getCircleLocation(step_body_spiral+15, 1.0, location);
				location.add(0, step_y_body_spiral, 0);
				ParticleManager.display(location, effect); // affichage des particules
				step_body_spiral = step_body_spiral + 2;
				updateDirection();
				continue;
			}
			if(Database.get(player.getUniqueId()+".effect-location").equals("body_orbit")) {
				// Five orbits of radius 1.6 centred one block above the base; clone keeps the base
				// unchanged before the helper uses it.
				for(int i = 0; i < repeat; i++) {
					// orbite 1
					location = player.getLocation();
					location = ParticleManager.getLocationSubtract(location, effect); 
					location = ParticleManager.getCircleLocation3(step_y_body_orbit-i, 1.6, location.clone().add(0, 1, 0)); 
					ParticleManager.display(location, effect); // affichage des particules
					// orbite 2
					location = player.getLocation();
					location = ParticleManager.getLocationSubtract(location, effect); 
					location = ParticleManager.getCircleLocation2(step_y_body_orbit2-i, 1.6, location.clone().add(0, 1, 0)); 
					ParticleManager.display(location, effect); // affichage des particules
					// orbite 3
					location = player.getLocation();
					location = ParticleManager.getLocationSubtract(location, effect); 
					location = ParticleManager.getCircleLocation(step_y_body_orbit2-i, 1.6, location.clone().add(0, 1, 0)); 
					ParticleManager.display(location, effect); // affichage des particules
					// orbite 4
					location = player.getLocation();
					location = ParticleManager.getLocationSubtract(location, effect); 
					location = ParticleManager.getCircleLocation(step_y_body_orbit3-i, 1.6, location.clone().add(0, 1, 0)); 
					ParticleManager.display(location, effect); // affichage des particules
					// orbite 5
					location = player.getLocation();
					location = ParticleManager.getLocationSubtract(location, effect); 
					location = ParticleManager.getCircleLocation2(step_y_body_orbit3-i, 1.6, location.clone().add(0, 1, 0)); 
					ParticleManager.display(location, effect); // affichage des particules
				}
				updateDirection();
				continue;
			}
			if(Database.get(player.getUniqueId()+".effect-location").equals("body_spin")) {
				location = ParticleManager.getLocationSubtract(location, effect); // application de l'effet de particules 
				// body_spin lifts a full ring by step_y_body_helix, which moves 0.2 per update
				// between 0 and about 2.2, while its radius range_body_helix swings between
				// roughly 0 and 1.2 in 0.2 steps.
				location.add(0, step_y_body_helix, 0);
				double t = 0.0;
				double r = range_body_helix;
				for(int i = 0; i < 30; i++){
					double x = Math.cos(t) * r;
					double z = Math.sin(t) * r;
					ParticleManager.display(location.clone().add(x, 0.0, z), effect); // affichage des particules
					t += 0.21;
				}
				updateDirection();
				continue;
			}
			if(Database.get(player.getUniqueId()+".effect-location").equals("body_cylinder")) {
				location = ParticleManager.getLocationSubtract(location, effect); // application de l'effet de particules 
				// body_cylinder uses a fixed radius of 1 and only moves the ring up and down,
				// taking 11 updates to go from 0 to 2.2.
				location.add(0, step_y_body_cylinder, 0);
				double t = 0.0;
				double r = 1.0;
				for(int i = 0; i < 30; i++){
					double x = Math.cos(t) * r;
					double z = Math.sin(t) * r;
					ParticleManager.display(location.clone().add(x, 0.0, z), effect); // affichage des particules
					t += 0.21;
				}
				updateDirection();
				continue;
			}
			if(Database.get(player.getUniqueId()+".effect-location").equals("body_random")) {
			    // Three particles per frame, each starting from a fresh base so offsets do not
			    // carry from one to the next.
			    for(int i0 = 0; i0 < 3; i0++) {
			    	location = player.getLocation();
			    	location = ParticleManager.getLocationSubtract(location, effect);
			      	for(int i = 0; i < 5; i++) { // application de l'effet de particules 
			      		// Each of the five steps draws a value from 0 to 7 and nudges the point by
			      		// under one block along x, z or both; a draw of 0 leaves it in place.
			      		int rnd = random.nextInt(8);
			      		if(rnd == 1) {
			      			location.add(random.nextDouble(), 0.0, 0.0);
			      			location.add(0.0, 0.0, random.nextFloat());
			      		} else if(rnd == 2) {
			      			location.add(random.nextDouble(), 0.0, 0.0);
			      			location.subtract(0.0, 0.0, random.nextDouble());
			      		} else if(rnd == 3) {
			      			location.subtract(random.nextDouble(), 0.0, 0.0);
			      			location.add(0.0, 0.0, random.nextFloat());
			      		} else if(rnd == 4) {
			      			location.subtract(random.nextDouble(), 0.0, 0.0);
			      			location.subtract(0.0, 0.0, random.nextDouble());			      			
			      		} else if(rnd == 5) {
			      			location.add(random.nextDouble(), 0.0, 0.0);	
			      		} else if(rnd == 6) {
			      			location.subtract(random.nextDouble(), 0.0, 0.0);	
			      		} else if(rnd == 7) {
			      			location.add(0.0, 0.0, random.nextDouble());	
			      		} else if(rnd == 8) {
			      			location.subtract(0.0, 0.0, random.nextDouble());
			      		} 
			      	}
			      	// Height adds three values in [0,1), giving 0 to under 3 blocks and favouring
			      	// about 1.5; the display then shifts the point down 0.5 and by -0.2 on z, so a
			      	// sum of 1.4 shows 0.9 above the base.
			      	location.add(0D, (random.nextDouble()+random.nextDouble()+random.nextDouble()), 0D);
					ParticleManager.display(location.clone().subtract(0D, 0.5D, 0.2D), effect); // affichage des particules
			    }
			}	
		}
	}	

	/**
	 * Advances each shared counter by one step; every call moves all of them, whatever shape
	 * triggered it.
	 */
	public void updateDirection() {
		if(direction_head == 1) { // si le contenu de la variable direction_head est strictement égal à 1
			step_y_head = step_y_head + 0.02F; // incrémentation de la variable step_y_head de 0.02
			// From 0 at 0.02 per call, the bound 1.5 is reached after about 75 calls, then the
			// value walks back down to 0.
			if(step_y_head >= 1.5F) { // si la variable step_y_head est supérieure ou égale à 1.5
				direction_head = 2; // définition du contenu de la variable direction_head égal à 2
			}
		} else {
			step_y_head = step_y_head - 0.02F; // décrémentation de la variable step_y_head de 0.02
			if(step_y_head <= 0) { // si la variable step_y_head est inférieure ou égale à 0
				direction_head = 1; // définition du contenu de la variable direction_head égal à 1
			}
		}
		if(direction_body_spiral == 1) {
			step_y_body_spiral = step_y_body_spiral + 0.05F;
			if(step_y_body_spiral >= 2.2F) {
				direction_body_spiral = 2;
			}
		} else {
			step_y_body_spiral = step_y_body_spiral - 0.05F;
			if(step_y_body_spiral <= 0) {
				direction_body_spiral = 1;
			}
		}
		if(direction_body_cylinder == 1) {
			step_y_body_cylinder = step_y_body_cylinder + 0.2F;
			if(step_y_body_cylinder >= 2.2F) {
				direction_body_cylinder = 2;
			}
		} else {
			step_y_body_cylinder = step_y_body_cylinder - 0.2F;
			if(step_y_body_cylinder <= 0) {
				direction_body_cylinder = 1;
			}
		}
		if(direction_body_helix == 1) {
			step_y_body_helix = step_y_body_helix + 0.2F;
			if(step_y_body_helix >= 2.2F) {
				direction_body_helix = 2;
			}
		} else {
			step_y_body_helix = step_y_body_helix - 0.2F;
			if(step_y_body_helix <= 0) {
				direction_body_helix = 1;
			}
		}
		if(direction_body_helix2 == 1) {
			range_body_helix = range_body_helix + 0.2F;
			// range_body_helix starts at 1 with direction 1, so the first call already lifts it to
			// 1.2 and turns it downward.
			if(range_body_helix >= 1) {
				direction_body_helix2 = 2;
			}
		} else {
			range_body_helix = range_body_helix - 0.2F;
			if(range_body_helix <= 0) {
				direction_body_helix2 = 1;
			}
		}
		if(direction_body_helix3 == 1) {
			range_body_helix2 = range_body_helix2 + 0.2F;
			if(range_body_helix2 >= 2) {
				direction_body_helix3 = 2;
			}
		} else {
			range_body_helix2 = range_body_helix2 - 0.2F;
			if(range_body_helix2 <= 0) {
				direction_body_helix3 = 1;
			}
		}
		step_y_body_orbit = step_y_body_orbit + 1.5F; // incrémentation de la variable step_y_body_orbit de 1.5
		// The reset check runs before the decrement, so once the value reaches 0 or below, the
		// next call restarts it at 1500 - 1.59 = 1498.41.
		if(step_y_body_orbit2 <= 0) { // si la variable step_y_body_orbit2 est inférieure ou égale à 0
			step_y_body_orbit2 = 1500; // définition du contenu de la variable step_y_body_orbit2 à 1500
		}	
		step_y_body_orbit2 = step_y_body_orbit2 - 1.59F;
		step_y_body_orbit3 = step_y_body_orbit3 + 1.59F;
		// The increasing orbit phases have no reset and keep growing for as long as the instance
		// lives.
		step_y_body_orbit4 = step_y_body_orbit4 + 1.5F;
		if(step_y_body_orbit5 <= 0) { // si la variable step_y_body_orbit5 est inférieure ou égale à 0
			step_y_body_orbit5 = 1500; // définition du contenu de la variable step_y_body_orbit5 à 1500
		}	
		step_y_body_orbit5 = step_y_body_orbit5 - 1.5F;
		step_y_body_orbit6 = step_y_body_orbit6 + 1.5F;
	}
}
