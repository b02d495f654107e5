// Stands in for the game engine's API, which can't be had: only the members this project calls.
package quametix.bi;

/** Anything that stands on the map. */
public interface Entity {
}
