// Stands in for the game engine's utilities, which can't be had: only the members this project calls.
package quametix.util;

import java.util.Random;

public class Util {
	// seeded, so that a run plays the same each time
	private static final Random random = new Random(1);

	/** A random int from 0 to n-1. */
	public static int rnd(int n) {
		return random.nextInt(n);
	}

	public static void log(String text) {
		System.out.println(text);
	}
}
