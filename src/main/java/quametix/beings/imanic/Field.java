/*
 * Keeps one player's accumulated knowledge of a wrapping grid map and hands out targets from it.
 * analyzePoints fills the per-cell arrays from perception data and, on a cell's first sighting,
 * sorts sources by growth rate into the golden, medium and simple lists; the add*Guard,
 * getNearest* and non-explored searches then read those arrays and lists. Guard slots per source
 * are counted in guards_count, raised by addGuard and lowered by delGuard, against limits set
 * through the setMax* methods. Enemy records per cell come from setEnemyPowerInfo and must exist
 * before the getEnemy* readers touch that cell. Coordinates wrap at max_x and max_y in every
 * neighbourhood scan.
 */
package quametix.beings.imanic;

import java.util.ArrayList;
import java.util.List;

import quametix.bi.Being;
import quametix.bi.BeingInterface;
import quametix.bi.Entity;
import quametix.bi.Location;
import quametix.bi.PointInfo;
import quametix.util.Util;

// Теперь Field хранит карту конкретного игрока

// Кроме того, экзмепляр Field на каждого игрока имеет общую информацию
// о врагах: Field.enemies

public class Field 
{
	// здесь хранится инфо о поле, которое накапливают все perceiptions
	public boolean [][] is_explored;
	public boolean [][] is_source;
	public boolean [][] is_golden;
	public boolean [][] is_medium;
	/**
	 * Guards assigned per cell, raised by addGuard and lowered by delGuard; setGuardsCountList can
	 * replace the whole array.
	 */
	public int [][] guards_count;
	private List<Two>[][] guards;
	public float energy[][];
	/**
	 * Cells marked by setOccupied; addGuard treats them as busy and selectAssemblyPoint skips
	 * them.
	 */
	private boolean [][] occupied;
	/**
	 * Null for a cell until setEnemyPowerInfo stores a record there; the getEnemy* readers
	 * dereference it directly, so they throw NullPointerException on such a cell.
	 */
	MyPointInfo [][] enemies;

	/**
	 * These stay 0 until the matching setter runs; with a limit of 0 every source counts as busy
	 * in addGuard, which then returns null.
	 */
	public int MAX_GOLDEN_GUARDS;
	public int MAX_MEDIUM_GUARDS;
	public int MAX_SIMPLE_GUARDS;

	/**
	 * Filled only by analyzePoints, in discovery order; getNearest keeps the first of equally near
	 * entries, so this order breaks ties.
	 */
	private List<Location> golden;
	private List<Location> medium;
	private List<Location> simple_source;
	
	/**
	 * Map size, used as the modulus that wraps coordinates, so cells at x = max_x - 1 and x = 0
	 * are neighbours.
	 */
	private int max_x;
	private int max_y;
	/**
	 * This flag and fields_explored belong to this Field, so each game's map counts its own cells.
	 */
	private boolean all_explored = false;
	// это вроде неправильно, но
	// сделаю, пока, тру - если во всей карте все исследовано
	private int fields_explored = 0;
	
	/**
	 * Arrays are indexed [x][y] with x below mx and y below my; the explicit loop sets the same
	 * values Java already gives new arrays.
	 */
	public Field(int mx, int my)
	{
		max_x = mx; max_y = my;
		is_explored = new boolean [mx][my];
		is_source = new boolean[mx][my];
		is_golden = new boolean[mx][my];
		is_medium = new boolean[mx][my];
		energy = new float[mx][my];
		occupied = new boolean[mx][my];
		enemies = new MyPointInfo[mx][my];
		guards_count = new int[mx][my];
		guards = new ArrayList[mx][my]; 

		golden = new ArrayList<Location>();
		medium = new ArrayList<Location>();
		simple_source = new ArrayList<Location>();
		
		for (int i = 0; i < mx; i++)
			for (int j = 0; j < my; j++)
			{
				is_explored[i][j] = false;
				is_source[i][j] = false;
				is_golden[i][j] = false;
				is_medium[i][j] = false;
				energy[i][j] = 0;
				guards_count[i][j] = 0;
			    occupied[i][j] = false;
			    guards[i][j] = null;
			    enemies[i][j] = null;
			}
	}
	
	public synchronized void setOccupied (Location loc)
	{
		occupied[loc.getX()][loc.getY()] = true;
	}
	
	public synchronized void clearOccupied (Location loc)
	{
		occupied[loc.getX()][loc.getY()] = false;
	}

	public synchronized void  setMaxGoldenGuard(int max) 
	{	
		MAX_GOLDEN_GUARDS = max;
	}

	public synchronized void  setMaxMediumGuard(int max)
	{	
		MAX_MEDIUM_GUARDS = max;
	}

	public synchronized void  setMaxSimpleGuard(int max)
	{	
		MAX_SIMPLE_GUARDS = max;
	}

	/**
	 * No wrapping is applied here, so a location outside the grid throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public Boolean isGolden (Location loc)
	{
		return is_golden[loc.getX()][loc.getY()];
	}

	public Boolean isMedium (Location loc)
	{
		return is_medium[loc.getX()][loc.getY()];
	}

	public Boolean isSource (Location loc)
	{
		return is_source[loc.getX()][loc.getY()];
	}

	// случайная свободная точка (не источник) на расстоянии dist от точки атаки,
	// иначе первая свободная точка в окрестности
	public Location selectAssemblyPoint(Location attackpoint, BeingInterface bi)
	{
		int dist = 2;
		int x = attackpoint.getX();
		int y = attackpoint.getY();
		List<Location> ret = new ArrayList<Location>();
		for (int i = -dist; i <= dist; i++)
			for (int j = -dist; j <= dist; j++)
			{
				// Adding max_x before the modulo keeps the index non-negative: with max_x = 10, x
				// = 0 and i = -2 it gives (10 + 0 - 2) % 10 = 8.
				int ax = (max_x + x + i) % max_x;
				int ay = (max_y + y + j) % max_y;
				// Only cells exactly dist away by bi's own metric qualify, so the attack point and
				// its closer neighbours are never picked in this first pass.
				if (!occupied[ax][ay] && !is_source[ax][ay] && bi.distance(attackpoint, bi.createLocation(ax, ay)) == dist)
					ret.add(bi.createLocation(ax, ay));
			}
		if (ret.size() > 0)
			return ret.get(Util.rnd(ret.size()));	
		else
		{
			// Fallback: the first unoccupied cell of the 5x5 block in scan order, which may be a
			// source or the attack point itself; null only if all 25 cells are occupied.
			for (int i = -dist; i <= dist; i++)
				for (int j = -dist; j <= dist; j++)
				{
					int ax = (max_x + x + i) % max_x;
					int ay = (max_y + y + j) % max_y;
					if (!occupied[ax][ay])
						return bi.createLocation(ax, ay);
				}
		}
		return null;
	}

	public synchronized Location addGoldenGuard(BeingInterface bi, Being being) 
	{
		return addGuard (bi, being, golden, MAX_GOLDEN_GUARDS);
	}

	public synchronized Location addMediumGuard(BeingInterface bi, Being being)
	{
		return addGuard (bi, being, medium, MAX_MEDIUM_GUARDS);
	}

	public synchronized Location addSimpleGuard(BeingInterface bi, Being being)
	{
		return addGuard (bi, being, simple_source, MAX_SIMPLE_GUARDS);
	}

	// выбирает ближайший источник, где еще есть место для охранника
	public synchronized Location addGuard(BeingInterface bi, Being being, 
		List<Location > sources, int MAX_GUARDS)
	{
		Location ret;
		List<Location> busy_list = new ArrayList<Location>();
		for (Location loc: sources)		
		{
			// A source is excluded when full or occupied; the rest go to getNearest, which also
			// drops anything at distance 10000 or more.
			if (guards_count[loc.getX()][loc.getY()] >= MAX_GUARDS ||
			    occupied[loc.getX()][loc.getY()])
			{
				busy_list.add(loc);
			}
		}
		ret = getNearest (bi.getLocation(being), sources, busy_list, bi);
		if (ret != null)
		{
			// Reserves the slot at once; the caller must later pass this same location to delGuard
			// to release it.
			guards_count[ret.getX()][ret.getY()]++;			
			return ret;
		}
		else
		{				
			return null;
		}
	}
	
	// найдено достаточно золотых источников
	public boolean enoughGoldFound()
	{
		// Three or more golden sources listed are enough.
		return golden.size() >= 3;
	}

	// все поле исследовано
	// вчерная - это 95%
	public boolean enoughExplored()
	{		
		// On a 100x100 map more than 9500 cells explored on this map gives true.
		return ((float) fields_explored / (max_x * max_y)) > 0.95;
	}

	public synchronized void setEnemyPowerInfo(BeingInterface bi, Two being, 
		Location loc, int power, List<Integer> enemy_ids)
	{
		int x = loc.getX();
		int y = loc.getY();
		// Replaces any earlier record for this cell, so enemies seen there before and missing from
		// enemy_ids are forgotten; the total is the sum of bi.getMass over the ids.
		enemies[x][y] = new MyPointInfo();
		for(Integer what: enemy_ids)
		{
			enemies[x][y].add(what, bi.getMass(being, what));
		}
	}
	
	public float getTotalEnemyMass(Location loc)
	{
		return enemies[loc.getX()][loc.getY()].getEnemyTotalMass();
	}

	public List<Integer> getEnemyIdList(Location loc)
	{
		return enemies[loc.getX()][loc.getY()].getEnemyList();
	}

	public float getEnemyMass(Location loc, Integer x)
	{
		return enemies[loc.getX()][loc.getY()].getEnemyMass(x);
	}

	public synchronized void delGuard(BeingInterface bi, Being being, Location where )
	{
		guards_count[where.getX()][where.getY()]--;
	}

	/**
	 * Relies on List.contains, that is on Location.equals, to match the being's position.
	 */
	public boolean atGolden(BeingInterface bi, Entity being)
	{
		Location bloc = bi.getLocation(being);
		return golden.contains(bloc);
	}

	public boolean atMedium(BeingInterface bi, Entity being)
	{
		Location bloc = bi.getLocation(being);
		return medium.contains(bloc);
	}


	/**
	 * Returns the internal list itself, so a caller's changes alter what getNearestGolden and
	 * enoughGoldFound see.
	 */
	public List<Location> getGolden() { return golden; }
	public List<Location> getSimpleSource() { return simple_source; }

	/**
	 * The replacement array is indexed directly by addGuard and delGuard, so it must be at least
	 * max_x by max_y.
	 */
	public void setGuardsCountList (int [][] what)
	{
		guards_count = what;
	}

	public void setGuardsList (List<Two>[][]what)
	{
		guards = what;
	}

	public List<Two> getGuards(Location loc)
	{
		return guards[loc.getX()][loc.getY()];
	}

	public synchronized void analyzePoints(List<PointInfo> pinfo, Being being)
	{
		for (PointInfo pi: pinfo)
		{
			Location loc = pi.getLocation();
			int x = loc.getX(); int y = loc.getY();
			// Stored energy is the count minus one when the count is at least 1, e.g. 3.5 becomes
			// 2.5 while 0.7 stays 0.7.
			energy[x][y] = pi.getCount(being);
			if (energy[x][y] >= 1.0) energy[x][y] -= 1;
			// Classification runs only on a cell's first sighting, so each location enters at most
			// one source list, once.
			if (!is_explored[x][y])
			{
				is_explored[x][y] = true;
				fields_explored++;
				if (fields_explored == max_x * max_y)
					all_explored = true;
				
				float growth_rate = pi.getGrowthRate(being);
				pi.getMaxCount(being);
				// Thresholds: growth of 0.8 or more is golden, 0.06 up to 0.8 medium, above 0 but
				// under 0.06 simple; 0.05 goes to simple_source, while 0 marks no source at all.
				if (growth_rate > 0)
				{
					is_source[x][y] = true;
					if (growth_rate >= 0.8)
					{
						is_golden[x][y] = true;
						golden.add(pi.getLocation()); // здесь нельзя переоценить золотые
						System.out.println("golden found!" + "x =" + x + " y=" + y + " now golden = " + 
								(golden.size() + " growth_rate=" + growth_rate)); 
					}
					else if (growth_rate >= 0.06f)
					{
						is_medium[x][y] = true;
						medium.add(pi.getLocation());
						System.out.println("medium found!" + "x =" + x + " y=" + y + " now medium = " + 
								(medium.size() + " growth_rate=" + growth_rate)); 
						
					}			
					else	
						simple_source.add(pi.getLocation());
				}
			}
		}
	}
	
	
	/// ========== Поиск не исследованных полей
	
	// подсчет количества неисследоваенных полей
	// в окрестности дистанции (d)
	private synchronized int howManyNonExploredNear(int x, int y)
	{
		// The 3x3 block includes the cell itself, so the result is 0 to 9, matching the ten
		// buckets in getReachableNonExplored.
		int d = 1;
		int s = 0;
		for(int i = -d; i <= d; i++)
			for(int j = -d; j <= d; j++)
			{
				int ax = (max_x + x + i) % max_x;
				int ay = (max_y + y + j) % max_y;
				if (!is_explored[ax][ay])
					s++;				
			}
		return s;
	}
	
	// дает случайную локацию в радиусе r от начальной точки
	// с наибольшим числом неисследованных соседей
	public synchronized Location getReachableNonExplored(Location point, BeingInterface bi, Two w) 
	{
		// Radius is w.S truncated to int; with r of 0 or less no cell is scanned and the result is
		// null.
		int r = (int)w.S;
		ArrayList<Location>[] lists = new ArrayList[10];
		for (int i = 0; i < 10; i++)
			lists[i] = new ArrayList<Location>();
		if (all_explored) return null;
		
		int x = point.getX();
		int y = point.getY();

		// The squares for d = r down to 1 overlap, so a cell is added once per square containing
		// it: with r = 3 the start point lands three times and a cell at distance 3 once, making
		// nearer cells likelier in the random pick.
		for(int d = r; d > 0; d--)
			for(int i = -d; i <= d; i++)
				for(int j = -d; j <= d; j++)
				{
					int ax = (max_x + x + j) % max_x;
					int ay = (max_y + y + i) % max_y;
					lists[howManyNonExploredNear(ax,ay)].add(bi.createLocation(ax, ay));				
				}

		// Bucket 0 is never used, so cells whose whole 3x3 block is explored are never returned,
		// and null comes back when every scanned cell is such a cell.
		for (int i = 9; i > 0; i--)
			if (lists[i].size() > 0)
				return lists[i].get(Util.rnd(lists[i].size()));
		return null;
	}
	
	public synchronized Location getNearestNonExplored(Location point, BeingInterface bi, Two w) 
	{
		int r = (int)w.S;
		if (all_explored) return null;
		
		int x = point.getX();
		int y = point.getY();

		// Only the perimeter of each square ring is checked, from r+1 out to half the longer side
		// plus one.
		for(int d = r + 1; d <= Math.max(max_x, max_y) / 2 + 1; d++)
			for(int i = -d; i <= d; i++)
			{
				// Each step checks the right column, left column, top row and bottom row of ring d
				// in that order, and the first unexplored hit wins; corner cells are visited more
				// than once.
				int ax = (max_x + x + d) % max_x;    // |+R|,       [0,Y]
				int ay = Math.floorMod(y + i, max_y);   // -Y < i < Y

				if (!is_explored[ax][ay])
					return bi.createLocation(ax, ay);

				ax = Math.floorMod(x - d, max_x);    // |-R|,       
				ay = Math.floorMod(y + i, max_y);    

				if (!is_explored[ax][ay])
					return bi.createLocation(ax, ay);

				ax = Math.floorMod(x + i, max_x); 
				ay = (max_y + y + d) % max_y;    // [0..X], |+R|,

				if (!is_explored[ax][ay])
					return bi.createLocation(ax, ay);

				ax = Math.floorMod(x + i, max_x); 
				ay = Math.floorMod(y - d, max_y);    // [0..X], |-R|,

				if (!is_explored[ax][ay])
					return bi.createLocation(ax, ay);
			}
		// This flag makes both search methods of this Field return null from now on.
		all_explored = true;
		return null;
	}



	public Location getNearestSimpleSource(BeingInterface bi, Entity being)
	{
		// Passing null as the exclusion list lets getNearest consider every simple source.
		return getNearest (bi.getLocation(being), simple_source, null, bi);
	}

	public Location getNearestSimpleSource(BeingInterface bi, Entity being, List<Location> dont)
	{
		return getNearest (bi.getLocation(being), simple_source, dont, bi);
	}

	public Location getNearestGolden(BeingInterface bi, Entity being)
	{
		return getNearest (bi.getLocation(being), golden, null, bi);
	}

	public Location getNearestGolden(BeingInterface bi, Entity being, List<Location> dont)
	{
		return getNearest (bi.getLocation(being), golden, dont, bi);
	}

	public Location getNearestMedium(BeingInterface bi, Entity being)
	{
		return getNearest (bi.getLocation(being), medium, null, bi);
	}

	public Location getNearestMedium(BeingInterface bi, Entity being, List<Location> dont)
	{
		return getNearest (bi.getLocation(being), medium, dont, bi);
	}


	// может вернуть null
	public synchronized Location getNearest(Location loc, 
		List<Location> where, List<Location> exception, BeingInterface bi)
	{

		// A starting minimum of 10000 means candidates at that distance or more are never chosen;
		// ties keep the earliest entry because the test is strictly less.
		float min = 10000;
		Location ret = null;
		// Works on a copy so removeAll does not alter the caller's list; removeAll matches by
		// equals and drops every equal entry.
		List<Location> myarray = new ArrayList<Location>();
		for (Location l : where) myarray.add(l);
		if (exception != null)
			myarray.removeAll(exception);
		
		for (Location c : myarray) 
		{
			float d = bi.distance(loc, c);
			if (d < min)
			{
				min = d;
				ret = c;
			}
		}
		return ret;
	}
}
