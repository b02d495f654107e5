/*
 * Orders locations by bi.distance from the fixed point loc0, nearer first, so sorting with it
 * lists locations from closest to farthest.
 */
package quametix.beings.imanic;

import java.util.Comparator;

import quametix.bi.BeingInterface;
import quametix.bi.Location;

public class LocationComparator implements Comparator<Location>
{
private BeingInterface bi;
private Location loc0;

public LocationComparator(BeingInterface abi, Location aloc)
{
	bi = abi;
	loc0 = aloc;
}

public int compare(Location d1, Location d2)
{
	return Double.compare(bi.distance(loc0, d1), bi.distance(loc0, d2));
}
}
