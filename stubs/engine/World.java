// Stands in for the game engine, which can't be had: a plain engine that plays games from scenario
// files with the being class named on its command line, through the engine's API in stubs/quametix.
package engine;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import quametix.bi.Being;
import quametix.bi.BeingInterface;
import quametix.bi.BeingParams;
import quametix.bi.Constants;
import quametix.bi.Entity;
import quametix.bi.Event;
import quametix.bi.EventKind;
import quametix.bi.Location;
import quametix.bi.PointInfo;
import quametix.bi.UserGameInfo;

/**
 * Plays each scenario file as one game on a map that wraps at its edges. A scenario has one item a
 * line, # starting a comment: size W H, turns N, start X Y (the player's first being), source X Y
 * GROWTH MAX, enemy X Y MASS ENERGY (a being of another owner, which takes no action).
 */
public class World implements BeingInterface {

	/** A point of the map; a source's energy grows by growth a turn, up to max. */
	class Point implements PointInfo {
		final Location location;
		float energy, growth, max;
		final List<Body> bodies = new ArrayList<Body>();

		Point(int x, int y) {
			location = new Location(x, y);
		}

		public Location getLocation() {
			return location;
		}

		public float getCount(Being b) {
			return energy;
		}

		public float getGrowthRate(Being b) {
			return growth;
		}

		public float getMaxCount(Being b) {
			return max;
		}

		public Integer[] getEntities(Being b, Object filter) {
			Integer[] ids = new Integer[bodies.size()];
			for (int i = 0; i < ids.length; i++)
				ids[i] = bodies.get(i).id;
			return ids;
		}
	}

	/** A being on the map: the player's has its instance, an enemy has none. */
	class Body {
		final Integer id;
		final Being being;
		final Object owner;
		final float mass, reach;
		float energy;
		Point point;

		Body(Being being, Object owner, float mass, float reach, float energy, Point point) {
			this.id = ++lastId;
			this.being = being;
			this.owner = owner;
			this.mass = mass;
			this.reach = reach;
			this.energy = energy;
			this.point = point;
			point.bodies.add(this);
			byId.put(id, this);
			if (being != null) {
				byBeing.put(being, this);
				team.add(this);
			}
		}
	}

	private static final Object PLAYER = "player", ENEMY = "enemy";

	private final Class<? extends Being> beingClass;
	private int width, height, turns, turn, lastId;
	private Point[][] points;
	private Map<Integer, Body> byId;
	private Map<Being, Body> byBeing;
	/** The player's living beings, in order of birth. */
	private List<Body> team;

	public World(Class<? extends Being> beingClass) {
		this.beingClass = beingClass;
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.out.println("usage: java engine.World BEING_CLASS SCENARIO_FILE...");
			return;
		}
		World world = new World(Class.forName(args[0]).asSubclass(Being.class));
		for (int i = 1; i < args.length; i++) {
			Path file = Path.of(args[i]);
			world.play(file.getFileName().toString(), Files.readAllLines(file));
		}
	}

	/** Plays one game to its end. */
	public void play(String name, List<String> scenario) {
		start(name, scenario);
		while (turn < turns)
			turn();
	}

	/** Sets the game up and sends the player's first being BEING_BORN. */
	public void start(String name, List<String> scenario) {
		List<String[]> items = new ArrayList<String[]>();
		for (String line : scenario) {
			String[] words = line.replaceAll("#.*", "").trim().split("\\s+");
			if (!words[0].isEmpty())
				items.add(words);
		}
		int startX = 0, startY = 0;
		for (String[] w : items) {
			switch (w[0]) {
				case "size" -> {
					width = Integer.parseInt(w[1]);
					height = Integer.parseInt(w[2]);
				}
				case "turns" -> turns = Integer.parseInt(w[1]);
				case "start" -> {
					startX = Integer.parseInt(w[1]);
					startY = Integer.parseInt(w[2]);
				}
				case "source", "enemy" -> { }
				default -> throw new IllegalArgumentException(name + ": unknown item " + w[0]);
			}
		}
		Constants.setSize(width, height);
		points = new Point[width][height];
		for (int x = 0; x < width; x++)
			for (int y = 0; y < height; y++)
				points[x][y] = new Point(x, y);
		turn = 0;
		lastId = 0;
		byId = new HashMap<Integer, Body>();
		byBeing = new IdentityHashMap<Being, Body>();
		team = new ArrayList<Body>();
		for (String[] w : items) {
			if (w[0].equals("source")) {
				Point p = points[Integer.parseInt(w[1])][Integer.parseInt(w[2])];
				p.growth = Float.parseFloat(w[3]);
				p.max = p.energy = Float.parseFloat(w[4]);
			} else if (w[0].equals("enemy"))
				new Body(null, ENEMY, Float.parseFloat(w[3]), 0, Float.parseFloat(w[4]),
						points[Integer.parseInt(w[1])][Integer.parseInt(w[2])]);
		}
		Being first = newBeing();
		System.out.println("player " + first.getName() + " of " + first.getOwnerName());
		UserGameInfo info = new UserGameInfo();
		info.kind = name;
		info.maxTurns = turns;
		first.reinit(info);
		BeingParams params = first.getParams();
		new Body(first, PLAYER, params.M, params.S, params.M, points[startX][startY]);
		first.processEvent(this, new Event(EventKind.BEING_BORN, params));
	}

	/** Plays one turn: sources grow, each being alive at its start acts, then each pays its upkeep. */
	public void turn() {
		for (Point[] column : points)
			for (Point p : column)
				p.energy = Math.min(p.max, p.energy + p.growth);
		for (Body b : new ArrayList<Body>(team))
			if (b.point != null)
				act(b, b.being.makeTurn(this));
		for (Body b : new ArrayList<Body>(team)) {
			b.energy -= 0.01f * b.mass;
			if (b.energy <= 0)
				die(b);
		}
		turn++;
		if (turn % 50 == 0 || turn == turns) {
			float mass = 0;
			for (Body b : team)
				mass += b.mass;
			int enemies = 0;
			for (Body b : byId.values())
				if (b.owner == ENEMY && b.point != null)
					enemies++;
			System.out.printf("turn %d: %d beings of mass %.1f, %d enemies left%n", turn, team.size(), mass, enemies);
		}
	}

	private void act(Body b, Event e) {
		if (e == null)
			return;
		switch (e.kind()) {
			case ACTION_MOVE_TO -> moveTo(b, (Location) e.param());
			case ACTION_EAT -> {
				float eaten = Math.min(((Number) e.param()).floatValue(), b.point.energy);
				b.point.energy -= eaten;
				b.energy += eaten;
			}
			case ACTION_ATTACK -> attack(b, byId.get(e.param()));
			case ACTION_MOVE_ATTACK -> {
				Body victim = byId.get(e.param());
				if (victim != null && victim.point != null)
					moveTo(b, victim.point.location);
				attack(b, victim);
			}
			case ACTION_BORN -> {
				BeingParams params = (BeingParams) e.param();
				b.energy /= 2;
				Being child = newBeing();
				new Body(child, PLAYER, params.M, params.S, b.energy, b.point);
				child.processEvent(this, new Event(EventKind.BEING_BORN, params));
			}
			default -> { }
		}
	}

	private void moveTo(Body b, Location to) {
		if (distance(b.point.location, to) > b.reach)
			return;
		b.point.bodies.remove(b);
		b.point = points[to.getX()][to.getY()];
		b.point.bodies.add(b);
	}

	private void attack(Body b, Body victim) {
		if (victim == null || victim.point != b.point)
			return;
		float taken = Math.min(0.2f * b.mass, victim.energy);
		victim.energy -= taken;
		b.energy += taken;
		if (victim.energy <= 0)
			die(victim);
	}

	/** The player's being hears of its death while still on its point; then it leaves the map. */
	private void die(Body b) {
		if (b.being != null)
			b.being.processEvent(this, new Event(EventKind.BEING_DEAD, null));
		b.point.bodies.remove(b);
		b.point = null;
		team.remove(b);
	}

	private Being newBeing() {
		try {
			return beingClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot make a " + beingClass.getName(), e);
		}
	}

	private Point at(int x, int y) {
		return points[Math.floorMod(x, width)][Math.floorMod(y, height)];
	}

	public PointInfo getPointInfo(Being b) {
		return byBeing.get(b).point;
	}

	public List<PointInfo> getNeighbourInfo(Being b) {
		Location l = getLocation(b);
		List<PointInfo> list = new ArrayList<PointInfo>();
		for (int dx = -1; dx <= 1; dx++)
			for (int dy = -1; dy <= 1; dy++)
				if (dx != 0 || dy != 0)
					list.add(at(l.getX() + dx, l.getY() + dy));
		return list;
	}

	public float getEnergy(Being b) {
		return byBeing.get(b).energy;
	}

	public int getTurnsCount() {
		return turn;
	}

	public Object getOwner(Being b, Integer id) {
		return byId.get(id).owner;
	}

	public float getMass(Being b, Integer id) {
		return byId.get(id).mass;
	}

	public Integer getId(Being b) {
		return byBeing.get(b).id;
	}

	public Location getLocation(Entity e) {
		return byBeing.get(e).point.location;
	}

	/** On the wrapping map, the larger of the x and y steps. */
	public float distance(Location a, Location b) {
		int dx = Math.abs(a.getX() - b.getX());
		int dy = Math.abs(a.getY() - b.getY());
		return Math.max(Math.min(dx, width - dx), Math.min(dy, height - dy));
	}

	public Location createLocation(Object... xy) {
		return points[((Number) xy[0]).intValue()][((Number) xy[1]).intValue()].location;
	}

	public List<Location> getReachableLocations(Being b) {
		Location l = getLocation(b);
		int s = (int) byBeing.get(b).reach;
		List<Location> list = new ArrayList<Location>();
		for (int dx = -s; dx <= s; dx++)
			for (int dy = -s; dy <= s; dy++) {
				Location to = at(l.getX() + dx, l.getY() + dy).location;
				if (!list.contains(to))
					list.add(to);
			}
		return list;
	}

	public void log(Being b, String text) {
		System.out.println(getId(b) + ": " + text);
	}
}
