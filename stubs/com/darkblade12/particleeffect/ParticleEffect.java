// Stand-in for DarkBlade12's com.darkblade12.particleeffect.ParticleEffect: display() sends the particle to the world's players in range.
package com.darkblade12.particleeffect;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import stubhost.Sent;

public enum ParticleEffect {
	CLOUD, DRIP_LAVA, DRIP_WATER, ENCHANTMENT_TABLE, FIREWORKS_SPARK, FLAME, HEART, LAVA, NOTE, PORTAL, REDSTONE, SLIME,
	SMOKE_NORMAL, SNOWBALL, SNOW_SHOVEL, SPELL, SPELL_INSTANT, SPELL_MOB, SPELL_MOB_AMBIENT, SPELL_WITCH, SUSPENDED_DEPTH,
	TOWN_AURA, VILLAGER_ANGRY, VILLAGER_HAPPY, WATER_BUBBLE, WATER_WAKE;

	/**
	 * Ignores offsets, speed and amount and sends one particle at the centre, while the library's
	 * packet carries the amount and offsets.
	 */
	public void display(float offsetX, float offsetY, float offsetZ, float speed, int amount, Location center, double range) { send(center, range); }
	public void display(ParticleColor color, Location center, double range) { send(center, range); }

	/** Whether the effect takes a colour (OrdinaryColor, or NoteColor for NOTE). */
	public static boolean isColorCorrect(ParticleEffect e) { return e == SPELL_MOB || e == SPELL_MOB_AMBIENT || e == REDSTONE || e == NOTE; }

	private void send(Location c, double range) {
		for (Player p : c.getWorld().getPlayers())
			if (p.getLocation().distanceSquared(c) <= range * range) p.particles().add(new Sent.Particle(name(), c.getX(), c.getY(), c.getZ()));
	}

	public abstract static class ParticleColor {}

	public static final class OrdinaryColor extends ParticleColor {
		public OrdinaryColor(int red, int green, int blue) {}
	}

	public static final class NoteColor extends ParticleColor {
		public NoteColor(int note) {}
	}
}
