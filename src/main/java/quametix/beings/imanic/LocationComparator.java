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
	// The difference is truncated to int, so locations less than 1 apart in distance compare
	// equal.
	return (int)(bi.distance(loc0, d1) - bi.distance(loc0, d2));
}
}
