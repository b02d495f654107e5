// Stands in for the game engine's API, which can't be had: only the members this project calls.
package quametix.bi;

/** What a being sees of one point of the map. */
public interface PointInfo {
	Location getLocation();

	/** The point's energy. */
	float getCount(Being b);

	float getGrowthRate(Being b);

	float getMaxCount(Being b);

	/** The ids of the beings on the point; the project always passes a null filter, for all of them. */
	Integer[] getEntities(Being b, Object filter);
}
