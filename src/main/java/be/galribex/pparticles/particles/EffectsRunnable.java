/*
 * Runnable that runs one particle pass per invocation through a single reused ApplyParticles
 * instance.
 */
package be.galribex.pparticles.particles;

public class EffectsRunnable implements Runnable {

	private final ApplyParticles applyParticles = new ApplyParticles();
	
	@Override
	public void run() {
		applyParticles.PlayParticles();
	}

}
