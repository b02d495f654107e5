package quametix.beings.imanic;

import java.util.ArrayList;
import java.util.List;

import engine.World;
import quametix.bi.Location;
import quametix.bi.PointInfo;

/** Plays a scenario through the stand-in engine, which joins the player as the game engine does. */
class Game {
	final World world = new World(Two.class);

	Game(String... scenario) {
		world.start("test", List.of(scenario));
	}

	Game turns(int n) {
		for (int i = 0; i < n; i++)
			world.turn();
		return this;
	}

	Two being(int i) {
		return Two.population.get(i);
	}

	Location at(int x, int y) {
		return world.createLocation(x, y);
	}

	/** The ids on a point that the first being sees. */
	List<Integer> idsAt(Location l) {
		List<PointInfo> seen = new ArrayList<PointInfo>(world.getNeighbourInfo(being(0)));
		seen.add(world.getPointInfo(being(0)));
		for (PointInfo p : seen)
			if (p.getLocation() == l)
				return List.of(p.getEntities(being(0), null));
		throw new IllegalArgumentException("not seen: " + l);
	}
}
