/*
 * Delegates each run to one ApplyTrails instance, created once, by calling its PlayTrails method.
 */
package be.galribex.pparticles.particles;

public class TrailsRunnable implements Runnable
{
	private final ApplyTrails applyTrails;
	
	public TrailsRunnable()
	{
		applyTrails = new ApplyTrails();
	}

	@Override
	public void run() 
	{
		applyTrails.PlayTrails();
	}
}
