// Stands in for the game engine's API, which can't be had: only the members this project calls.
package quametix.bi;

/** A being's mass M and reach S; parameter carries what a parent hands its child. */
public class BeingParams {
	public float M;
	public float S;
	public Object parameter;

	public BeingParams(float M, float S) {
		this.M = M;
		this.S = S;
	}
}
