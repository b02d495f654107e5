// Stands in for the game engine's API, which can't be had: only the members this project calls.
package quametix.bi;

/** What the engine tells a player when a game starts. */
public class UserGameInfo {
	public String kind;
	public int maxTurns;
}
