/*
 * Draws particles around every player listed in playersWhoHaveParticles on each call. For each one
 * it resolves the chosen effect name to an effect and optionally checks that the world is enabled.
 * It then displays repeat particles at random offsets around the player. Entries that are null or
 * offline are removed from both the list and the allParticles map.
 */
package be.galribex.pparticles.particles;

import be.galribex.pparticles.Main;

import com.darkblade12.particleeffect.ParticleEffect;

import java.util.Random;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class ApplyParticles {

	public Random random = new Random();
	
	@SuppressWarnings("deprecation")
	public void PlayParticles() {
		for(Player player : Main.ins.playersWhoHaveParticles) {
			if(player != null && player.isOnline()) {
				String effect_type = Main.ins.allParticles.get(player);
				ParticleEffect effect = Main.ins.particleManager.getEffect(effect_type);
				Location location = player.getLocation();
				int repeat = Main.ins.repeat;

				// Unknown effect names resolve to null, and those players are skipped for this
				// pass.
				if(effect == null)
					continue;

				// A world matches when its name contains an entry, so an entry "world" also
				// matches "world_nether".
				if(Main.ins.getConfig().getBoolean("enable-per-world")) {
					Boolean bool = false;
					for(String world : Main.ins.getConfig().getStringList("enabled-worlds")) {
						if(player.getWorld().getName().contains(world)) {
							bool = true;
							break;
						}
					}
					if(!bool) {
						continue;
					}
				}
				
				for(int j = 0; j < repeat; j++) {
					// getLocationSubtract lowers the very Location object it is given and returns
					// that same object.
					Location loc = Main.ins.particleManager.getLocationSubtract(location, effect);

					// Each offset is the cosine or sine of a random integer, times 1 or 2, so x
					// and z each stay within [-2, 2].
					double x = Math.cos(random.nextInt(360) + 1) * (random.nextInt(2) + 1);
					double z = Math.sin(random.nextInt(360) + 1) * (random.nextInt(2) + 1);
					// The sum of three uniform doubles lifts the point by 0 to 3 blocks.
					loc.add(x, random.nextDouble() + random.nextDouble() + random.nextDouble(), z);

					Main.ins.particleManager.display(loc, effect);
				}
			} else {
				Main.ins.playersWhoHaveParticles.remove(player);
				Main.ins.allParticles.remove(player);
			}
		}
	}
}
