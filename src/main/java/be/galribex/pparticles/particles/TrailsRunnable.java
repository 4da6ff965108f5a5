package be.galribex.pparticles.particles;

public class TrailsRunnable implements Runnable
{
	private final ApplyTrails classe;
	
	public TrailsRunnable()
	{
		classe = new ApplyTrails();
	}

	@Override
	public void run() 
	{
		classe.PlayTrails();
	}
}
