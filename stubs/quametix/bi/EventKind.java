// Stands in for the game engine's API, which can't be had: only the members this project calls.
package quametix.bi;

public enum EventKind {
	BEING_BORN,
	BEING_DEAD,
	ACTION_MOVE_TO,
	ACTION_EAT,
	ACTION_ATTACK,
	ACTION_MOVE_ATTACK,
	ACTION_BORN
}
