package ch.skylouna;

import java.util.Random;

public class UtilMath {

	private final Random random = new Random();

	/**
	 * A random whole number from 0 to bound - 1.
	 */
	public int nextInt(int bound) {
		// bound must be positive, or Random throws.
		return random.nextInt(bound);
	}
}
