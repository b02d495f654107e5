/*
 * Holds a last-in, first-out stack of waypoints; peekWP and popWP on an empty stack throw
 * EmptyStackException, so check tasksLeft first.
 */
package quametix.beings.imanic;

import java.util.Stack;

import quametix.bi.Location;

public class Task {

private Stack<Location> waypoints = new Stack<Location>();
	
public synchronized void pushWP(Location loc)
{
	waypoints.push(loc);
}

public synchronized void popWP()
{
	waypoints.pop();
}

public synchronized Location peekWP()
{
	return waypoints.peek();
}

public synchronized boolean tasksLeft()
{
	return ! waypoints.empty();
}

}
