// Stands in for the game engine's API, which can't be had: only the members this project calls.
package quametix.bi;

import java.util.List;

/** The engine's side: what a being may ask of the world. */
public interface BeingInterface {
	PointInfo getPointInfo(Being b);

	/** The 8 points around the being. */
	List<PointInfo> getNeighbourInfo(Being b);

	float getEnergy(Being b);

	/** The current turn, counted from 0 in each game. */
	int getTurnsCount();

	/** One owner object per side, so owners compare by reference. */
	Object getOwner(Being b, Integer id);

	float getMass(Being b, Integer id);

	Integer getId(Being b);

	Location getLocation(Entity e);

	float distance(Location a, Location b);

	/** The one Location object of the cell at x, y. */
	Location createLocation(Object... xy);

	/** Every location within the being's S. */
	List<Location> getReachableLocations(Being b);

	void log(Being b, String text);
}
