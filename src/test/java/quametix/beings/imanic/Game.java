package quametix.beings.imanic;

import java.util.ArrayList;
import java.util.List;

import engine.World;
import quametix.bi.Constants;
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

	/** Feeds the first being's sight to the Field, as its turn does. */
	Two seen() {
		List<PointInfo> points = new ArrayList<PointInfo>(world.getNeighbourInfo(being(0)));
		points.add(world.getPointInfo(being(0)));
		Consciousness.field.analyzePoints(points, being(0));
		return being(0);
	}

	/** Marks every cell two away from x, y occupied, but the free ones. */
	void occupyRing(int x, int y, Location... free) {
		for (int i = -2; i <= 2; i++)
			for (int j = -2; j <= 2; j++) {
				Location l = at(Math.floorMod(x + i, Constants.getWidth()), Math.floorMod(y + j, Constants.getHeight()));
				if (Math.max(Math.abs(i), Math.abs(j)) == 2 && !List.of(free).contains(l))
					Consciousness.field.setOccupied(l);
			}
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
