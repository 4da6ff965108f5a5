/*
 * Runnable that draws one particle frame per run through a single Apply kept for its lifetime, so
 * the animation counters carry over between runs.
 */
package be.galribex.pparticles.general.particles;

public class EffectsRunnable implements Runnable {
	
	private final Apply apply;
	
	public EffectsRunnable(){
		this.apply = new Apply();
	}

	@Override
	public void run() {
		apply.PlayParticles();
	}
}
