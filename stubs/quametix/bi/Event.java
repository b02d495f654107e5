// Stands in for the game engine's API, which can't be had: only the members this project calls.
package quametix.bi;

/** An event sent to a being, or the action a being returns. */
public record Event(EventKind kind, Object param) {
}
