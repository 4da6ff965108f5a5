// Stand-in host's records of what a player was sent: particles, sounds and (fake) block changes.
package stubhost;

import org.bukkit.Material;

public final class Sent {
	public record Particle(String effect, double x, double y, double z) {}
	public record Sound(String sound, double x, double y, double z) {}
	public record BlockChange(int x, int y, int z, Material material, byte data) {}
}
