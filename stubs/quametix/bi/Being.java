// Stands in for the game engine's API, which can't be had: only the members this project calls.
package quametix.bi;

/** A player's being: the engine makes one instance per being and calls it each turn. */
public interface Being extends Entity {
	Event makeTurn(BeingInterface bi);

	void processEvent(BeingInterface bi, Event event);

	String getName();

	String getOwnerName();

	BeingParams getParams();

	void reinit(UserGameInfo info);
}
