// Stands in for the game engine's API, which can't be had: only the members this project calls.
package quametix.bi;

/** A cell of the map. The engine hands out one object per cell, so locations compare by reference. */
public class Location {
	private final int x;
	private final int y;

	public Location(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	@Override
	public String toString() {
		return "(" + x + "," + y + ")";
	}
}
