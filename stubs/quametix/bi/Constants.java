// Stands in for the game engine's API, which can't be had: only the members this project calls.
package quametix.bi;

/** The map's size, which the engine sets before the first birth of a game. */
public class Constants {
	private static int width;
	private static int height;

	public static void setSize(int w, int h) {
		width = w;
		height = h;
	}

	public static int getWidth() {
		return width;
	}

	public static int getHeight() {
		return height;
	}
}
