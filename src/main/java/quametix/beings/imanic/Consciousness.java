/*
 * Plans for a whole population of Two beings from one shared object: it gives each being a role
 * (explorer, guardian or warrior), keeps the strategy stage and answers where a being should move.
 * The constructor builds ARROWS sweep tasks for explorers and enters STAGE_0. analyzePoints takes
 * fresh observations with a being, feeds the static Field, advances warrior detachments and moves
 * the stage forward by turn count or by Field's exploration and gold checks. initializeNextTurn
 * must run each turn before commitAttackOperation, since it rebuilds the operations list and the
 * per-cell guardian tallies handed to Field. Many methods are synchronized on this object because
 * beings share its lists, detachments and Field.
 */
package quametix.beings.imanic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

import quametix.beings.imanic.BeingKind.CurrentType;
import quametix.bi.Being;
import quametix.bi.BeingInterface;
import quametix.bi.Constants;
import quametix.bi.Entity;
import quametix.bi.Location;
import quametix.bi.PointInfo;

public class Consciousness {
	/**
	 * Number of sweep tasks built by the constructor; their rows sit DIMENSION apart, so one band
	 * of all tasks spans DIMENSION * ARROWS = 105 rows.
	 */
	public final int ARROWS = 35;
	public final int STEP = 3;
	public final int DIMENSION = 3;
	
	/**
	 * Cap on how many beings addExplorer puts into the task-following group during STAGE_0 and
	 * STAGE_1.
	 */
	public final int MAX_EXPLORERS_GROUP = 0;
	public final int MAX_DETACHMENTS = 3;
	
	/**
	 * Turn counts from bi.getTurnsCount after which analyzePoints leaves STAGE_0, and the latest
	 * turn STAGE_1 lasts.
	 */
	public final int STAGE_0_MAX_TURN = 50;
	public final int STAGE_1_MAX_TURN = 150;
	
	/**
	 * Guard caps that switchToStage hands to Field when the matching stage begins.
	 */
	public final int MAX_GOLDEN_GUARD_STAGE_0 = 2;
	public final int MAX_MEDIUM_GUARD_STAGE_0 = 1;
	public final int MAX_SIMPLE_GUARD_STAGE_0 = 0;
	
	public final int MAX_GOLDEN_GUARD_STAGE_1 = 10;
	public final int MAX_MEDIUM_GUARD_STAGE_1 = 2;
	public final int MAX_SIMPLE_GUARD_STAGE_1 = 0;
	
	public final int MAX_GOLDEN_GUARD_STAGE_2 = 50;
	public final int MAX_MEDIUM_GUARD_STAGE_2 = 10;
	public final int MAX_SIMPLE_GUARD_STAGE_2 = 2;
	
	public final int ENOUGH_GOLDEN_GUARD_STAGE_2 = 40;
	public final int ENOUGH_MEDIUM_GUARD_STAGE_2 = 6;
	public final int ENOUGH_SIMPLE_GUARD_STAGE_2 = 1;
	/**
	 * Share of an enemy's mass; once attacks committed this turn against that enemy exceed it,
	 * commitAttackOperation refuses more.
	 */
	public final float ENEMY_KILLED_ENERGY_THRESHOLD = 0.35f;
	
	/**
	 * Indexed [x][y] and set by setInfo for every observed point.
	 */
	public boolean[][] is_explored= new boolean[Constants.getWidth()][Constants.getHeight()];
	public List<Entity> initial_explorers = new ArrayList<Entity>();
	public int total_initial_explorers = 0;
	public List<Task> initial_tasks = new ArrayList<Task>();
	/**
	 * Static, so each new Consciousness replaces the Field seen through every instance.
	 */
	public static Field field;
	/**
	 * The caller's list itself is held; initializeNextTurn removes beings from it.
	 */
	public List<Two> population;
	/**
	 * Null until the first initializeNextTurn.
	 */
	public List<Operation> operations = null;

	enum Stage {
		STAGE_0,
		STAGE_1,
		STAGE_2,
		STAGE_3
	}
	
	public Stage stage;
	/**
	 * Candidate targets from which addNewWarrior picks a new detachment's attack point.
	 */
	public List<Location> occupied_list;
	
	/**
	 * Capacity 50; add throws IllegalStateException when full. addNewWarrior keeps the count under
	 * MAX_DETACHMENTS, while achtung adds without that check.
	 */
	public ArrayBlockingQueue<WarriorDetachment> detachments;
	
	
	public Consciousness(BeingInterface bi, Entity e0, List<Two> population) {
		this.population = population;
		occupied_list = new ArrayList<Location>();
		detachments = new ArrayBlockingQueue<WarriorDetachment>(50);
		field = new Field (Constants.getWidth(), Constants.getHeight());
		
		for (int i = 0; i < Constants.getWidth (); i++)
			for (int j = 0; j < Constants.getHeight (); j++)
				this.is_explored[i][j] = false;
		
		int center_x = bi.getLocation(e0).getX();
		// Wraps 15 rows back from the origin: with height 100 and origin y 5, (100 + 5 - 15) % 100
		// = 90; adding the height first keeps the operand non-negative.
		int center_y = (Constants.getHeight() + bi.getLocation(e0).getY () - 15) % Constants.getHeight();
		// Extra bands below the first; height 300 gives 300 / 105 = 2, so each task covers three
		// rows.
		int bands = Constants.getHeight() / (DIMENSION * ARROWS);
		
		// each task sweeps horizontal lines across the whole width, starting slightly above the origin
		int num_steps = 16;
		double price = 1; 
		int k;
		for (int i = 0; i < ARROWS; i++) {
			Task task = new Task();
			double x;
			int k0 = DIMENSION * i;
			int w0 = 0;
			int next_x;
			for (int h = bands; h >= 0; h--)
			{
				// Task i sweeps rows 3i + 105h; for i = 1 and bands = 2 the rows are 213, 108 and
				// 3 past center_y, pushed in that order.
				k = k0 + DIMENSION * ARROWS * h;
				w0 = 0;
				for (int j = 0; j <= num_steps; j++) {
					// With price 1 this is width * (j - 1) / 16; for width 160, j = 0..16 gives
					// -10, 0, 10, ..., 150, so each row gets 17 waypoints, the first one step left
					// of center_x.
					x = w0 + Constants.getWidth() * (price * (j - 1) / num_steps);
					next_x = (int)x;
					// Adding twice the width and height before the modulo keeps negative offsets
					// such as -10 inside the grid.
					Location loc = bi.createLocation(new Object [] { (2*Constants.getWidth () + (center_x + next_x)) % Constants.getWidth(), (2*Constants.getHeight() + (center_y + k )) % Constants.getHeight() });
					task.pushWP(loc);
				}
			}
			initial_tasks.add(task);
		}
		// Also sets Field's STAGE_0 guard caps; stage is null until this call.
		switchToStage(Stage.STAGE_0);
	}
	/**
	 * Returns false while nothing is occupied. A warrior first joins the first detachment still
	 * asking for more power; otherwise a new detachment is opened, below MAX_DETACHMENTS, at an
	 * occupied location no detachment targets, preferring golden locations and then the lowest
	 * total enemy mass.
	 */
	private synchronized boolean addNewWarrior(BeingInterface bi, Two w) 
	{
		
		if (occupied_list.size() == 0)
			return false;
		for (WarriorDetachment d : detachments) {
			if (d.getCurrentStatus() == WarriorDetachment.Status.NEED_MORE_POWER) {
				d.addNewWarrior(w);
				return true;
			}
		}
		
		if(detachments.size () < MAX_DETACHMENTS) {
			List<Location> cand_list = new ArrayList<Location>();
			Location best_loc;
			cand_list.addAll(occupied_list);
			for (WarriorDetachment d : detachments)
				cand_list.remove(d.attack_point);
			if (cand_list.size() == 0)
				return false;
				
			best_loc = null;
			int min_power = Integer.MAX_VALUE;
			for (Location l : cand_list) {
				if(field.isGolden(l)){
					int power = (int)field.getTotalEnemyMass(l);
					if (power < min_power) {
						best_loc = l;
						min_power = power;
					}
				}
			}
			if (best_loc != null) {
				WarriorDetachment detachment = new WarriorDetachment(best_loc, field, bi);
				detachment.addNewWarrior(w);
				detachments.add(detachment);
				return true;
			}
			// Reached when no golden candidate was chosen; any candidate with mass below
			// Integer.MAX_VALUE can then win.
			for (Location l : cand_list) {
				int power = (int)field.getTotalEnemyMass(l);
				if (power < min_power) {
					best_loc = l;
					min_power = power;
				}
			}
			if (best_loc != null) {
				WarriorDetachment detachment = new WarriorDetachment(best_loc, field, bi);
				detachment.addNewWarrior(w);
				detachments.add(detachment);
				return true;
			}
		}
		return false;
	}
	/**
	 * Removes w from the first detachment that claims it; does nothing if none does.
	 */
	public synchronized void delWarrior(BeingInterface bi, Two w)
	{
		for (WarriorDetachment d : detachments) {
			if (d.isMyWarrior(w)) {
				d.deleteWarrior(w);
				return;
			}
		}
	}
	/**
	 * Each detachment gets nextTurn until the first that has won or lost; the break means at most
	 * one finished detachment is disbanded per call, later ones skip nextTurn this time, and a win
	 * also frees its target through clearOccupied.
	 */
	private synchronized void processWar(BeingInterface bi)
	{
		List<WarriorDetachment> to_delete = new ArrayList<WarriorDetachment>();
		for (WarriorDetachment d : detachments) { 
			d.nextTurn(bi);
			if (d.getCurrentStatus() == WarriorDetachment.Status.WIN) {
				System.out.println("War finished. We win!!!!!!!!!!!!!!!1");
				clearOccupied(d.attack_point);
				to_delete.add(d);
				break;
			}
			if (d.getCurrentStatus() == WarriorDetachment.Status.LOSE) {
				System.out.println("War finished. We loose....................");
				to_delete.add(d);
				break;
			}
		}
		// Disbanding after the loop keeps the queue unchanged while it is iterated.
		for (WarriorDetachment d : to_delete) {
			disbandDetachment(bi, d);
		}
	}
	private synchronized void disbandDetachment(BeingInterface bi, WarriorDetachment d)
	{
		List<Two> list = d.getWarriorList();
		// Removed before roles are re-chosen, so addNewWarrior cannot hand these warriors back to
		// this same detachment.
		detachments.remove(d);
		System.out.println("removing detachment");
		for (Two two: list){
			two.being_kind = chooseNewBornBeingKind(bi, two);
			System.out.println("produced new " + two.being_kind.getCurrent());
		}
	}
	
	/**
	 * Chooses by stage, trying guard posts in a fixed priority; STAGE_3 and every path that breaks
	 * out of the switch end as EXPLORER.
	 */
	public synchronized BeingKind chooseNewBornBeingKind(BeingInterface bi, Two being)
	{
		BeingKind beingKind = new BeingKind();
		switch (stage){
			case STAGE_0:
				// A golden post needs the being standing on a golden point and Field accepting it
				// under the stage cap, signalled by a non-null location.
				if (field.atGolden (bi, being)){
					Location to_guard = field.addGoldenGuard(bi, being);
					if (to_guard != null) {
						beingKind.switchTo(CurrentType.GUARDIAN);
						beingKind.setGuardObject(to_guard);
						System.out.println("born golden in stage_0");
						return beingKind;
					}
				}
				// Passes only while the group is below MAX_EXPLORERS_GROUP; the break then reaches
				// the EXPLORER default, so STAGE_0 yields only GUARDIAN or EXPLORER.
				if (total_initial_explorers < MAX_EXPLORERS_GROUP) {
					beingKind.switchTo(CurrentType.EXPLORER);
					addExplorer(bi, being, beingKind);
				}
				break;
			case STAGE_1:
				if (field.atGolden (bi, being)){
					Location to_guard = field.addGoldenGuard(bi, being);
					if (to_guard != null) {
						beingKind.switchTo(CurrentType.GUARDIAN);
						beingKind.setGuardObject(to_guard);
						return beingKind;
					}
				}
				if (total_initial_explorers < MAX_EXPLORERS_GROUP){
					beingKind.switchTo(CurrentType.EXPLORER);
					addExplorer(bi, being, beingKind );
				}
				// Checked after the explorer branch, so a medium post replaces the role that
				// branch set.
				if (field.atMedium (bi, being)){
					Location to_guard = field.addMediumGuard(bi, being);
					if (to_guard != null) {
						beingKind.switchTo(CurrentType.GUARDIAN);
						beingKind.setGuardObject(to_guard);
						return beingKind;
					}
				}
				beingKind.switchTo(CurrentType.EXPLORER);
				return beingKind;
			case STAGE_2:
				if (field.atMedium (bi, being)){
					Location to_guard = field.addMediumGuard(bi, being);
					if (to_guard != null) {
						beingKind.switchTo(CurrentType.GUARDIAN);
						beingKind.setGuardObject(to_guard);
						return beingKind;
					}
				}
				// Unlike the earlier stages, no atGolden check precedes this request.
				Location to_guard = field.addGoldenGuard(bi, being);
				if (to_guard != null) {
					beingKind.switchTo(CurrentType.GUARDIAN);
					beingKind.setGuardObject(to_guard);
					return beingKind;
				}
				// Returns the being's existing being_kind object rather than the fresh beingKind.
				if (addNewWarrior(bi, being))
					return being.being_kind;
				to_guard = field.addMediumGuard(bi, being);
				if (to_guard != null) {
					beingKind.switchTo(CurrentType.GUARDIAN);
					beingKind.setGuardObject(to_guard);
					return beingKind;
				}
				// Simple guards are only placed while no location is occupied, that is while
				// addNewWarrior has no target.
				if (occupied_list.size() == 0) {
					to_guard = field.addSimpleGuard(bi, being);
					if (to_guard != null) {
						beingKind.switchTo(CurrentType.GUARDIAN);
						beingKind.setGuardObject(to_guard);
						return beingKind;
					}
				}	
				beingKind.switchTo(CurrentType.EXPLORER);
				return beingKind;
			
		}
		
		beingKind.switchTo(CurrentType.EXPLORER);
		return beingKind;
	}
	
	public synchronized void analyzePoints(List<PointInfo> points, BeingInterface bi, Two being) {		
		field.analyzePoints(points, being);
		processWar(bi);
		switch (stage) {
			case STAGE_0: {
				if (bi.getTurnsCount() > STAGE_0_MAX_TURN)
					switchToStage(Stage.STAGE_1);
				break;
			}
			case STAGE_1: {
				if ( field.enoughGoldFound() || field.enoughExplored() || (bi.getTurnsCount() > STAGE_1_MAX_TURN))
					switchToStage(Stage.STAGE_2);
				break;
			}
			case STAGE_2: {
				// Once Field counts the map as explored, each explorer leaves the task group and
				// is given a new role.
				if (field.enoughExplored() && being.being_kind.getCurrent() == CurrentType.EXPLORER) {
					if (initial_explorers.contains(being)) {
						initial_explorers.remove(being);
						total_initial_explorers--;
					}
					being.being_kind = chooseNewBornBeingKind(bi, being);
				}
				break;
			}
		}
	}

	/**
	 * STAGE_3 matches no case and keeps the previous caps; unlike most callers' entry points this
	 * method is not synchronized.
	 */
	public void switchToStage(Stage s) {
		stage = s;
		System.out.println(" Switch to " + s.toString());
		switch (stage) {
			case STAGE_0: {
				field.setMaxGoldenGuard(MAX_GOLDEN_GUARD_STAGE_0);
				field.setMaxMediumGuard(MAX_MEDIUM_GUARD_STAGE_0);
				field.setMaxSimpleGuard(MAX_SIMPLE_GUARD_STAGE_0);
				break;
			}
			case STAGE_1: {
				field.setMaxGoldenGuard(MAX_GOLDEN_GUARD_STAGE_1);
				field.setMaxMediumGuard(MAX_MEDIUM_GUARD_STAGE_1);
				field.setMaxSimpleGuard(MAX_SIMPLE_GUARD_STAGE_1);
				break;
			}
			case STAGE_2: {
				field.setMaxGoldenGuard(MAX_GOLDEN_GUARD_STAGE_2);
				field.setMaxMediumGuard(MAX_MEDIUM_GUARD_STAGE_2);
				field.setMaxSimpleGuard(MAX_SIMPLE_GUARD_STAGE_2);
				break;
			}
		}
	}
	
	public synchronized void setEnemyPowerInfo(BeingInterface bi, Two  body, Location l, int power, List<Integer> list)
	{
		field.setEnemyPowerInfo(bi, body, l, power, list);
	}
	public List<Integer> getEnemyIdList (Location l)
	{
		return field.getEnemyIdList(l);
	}
	
	public float getEnemyMass(Location l , Integer i)
	{
		return field.getEnemyMass(l, i);
	}
	
	public List<Two> getGuardiansList (Location l)
	{
		return field.getGuards(l);
	}
	
	/**
	 * The first occupied location is accepted whatever its kind; after that only golden or medium
	 * locations are added, each at most once.
	 */
	public synchronized void setOccupied(Location l)
	{
		if (!field.isGolden(l) && !field.isMedium(l) && occupied_list.size() != 0) {
			return;
		}	
		field.setOccupied(l);
		if (!occupied_list.contains(l))
			occupied_list.add(l);
	}
	
	public synchronized void clearOccupied(Location l)
	{
		field.clearOccupied(l);
		if (occupied_list.contains(l))
			occupied_list.remove(l);
	}
	
	public synchronized void delGuardian (BeingInterface bi, Being body, BeingKind beingKind)
	{
		field.delGuard(bi, body, beingKind.getGuardObject());
	}
	private void addExplorer(BeingInterface bi, Two being, BeingKind beingKind){
		// Round-robin: explorer n gets task n % 35, so the 36th explorer shares the very Task
		// object of the first.
		beingKind.setTask(initial_tasks.get(total_initial_explorers % ARROWS));
		total_initial_explorers++;
		initial_explorers.add(being);
	}
	public void delExplorer(BeingInterface bi, Two being)
	{
		if (!initial_explorers.contains(being))
			return;
		total_initial_explorers--;
		((Two) initial_explorers.get(initial_explorers.size() - 1)).setTask (being.getTask());
		initial_explorers.remove(being);
	}

	public void setInfo(List<PointInfo> points) {
		for (PointInfo p : points)
			is_explored[p.getLocation().getX()][p.getLocation().getY()] = true;
	}
	
	/**
	 * Rebuilds per-turn state: a new empty operations list, plus guardian counts and lists per
	 * cell keyed by each guardian's guard location; cells without guardians keep a null list.
	 */
	public synchronized void initializeNextTurn (BeingInterface bi) {
		int [][] guards_count = new int[Constants.getWidth ()][Constants.getHeight ()];
		ArrayList<Two> [][] guards = new ArrayList [Constants.getWidth ()][Constants.getHeight ()];
		List<Two> to_delete = new ArrayList<Two>();
		
		operations = new ArrayList<Operation>();

		int x ;
		int y;
		
		for (int i = 0; i < Constants.getWidth (); i++)
			for (int j = 0; j < Constants.getHeight (); j++) {
				guards_count[i][j] = 0;
				guards [i][j] = null;
			}
		
		for (Two being : population) {
			if (being.getBeingKind().getCurrent() == BeingKind.CurrentType.GUARDIAN) {
				x = being.getBeingKind().getGuardObject().getX();
				y = being.getBeingKind().getGuardObject().getY();
				guards_count[x][y]++;
				if (guards[x][y]== null)
					guards[x][y] = new ArrayList <Two> ();
				guards[x][y].add(being);
			}
			// A being whose analyzeEnemyPower throws NullPointerException is removed after the
			// loop, so the population is not changed while iterated.
			try {
				being.analyzeEnemyPower(bi);
			}
			catch (NullPointerException e) {
				to_delete.add(being);
				System.out.println("exception happened " + being.id);
			}
		}
		
		for (Two t : to_delete)
			population.remove(t);
		
		field.setGuardsCountList(guards_count);
		field.setGuardsList (guards);
	}
	
	/**
	 * Sums ATTACK values already committed this turn against the same enemy id; ids are compared
	 * through intValue so distinct Integer objects with equal values match.
	 */
	public synchronized boolean commitAttackOperation(BeingInterface bi, Integer id, Location loc, Two t, float mass_to_kill)
	{
		float mass = 0;
		for (Operation op : operations) {
			if (op.getOperationKind() == Operation.OperationKind.ATTACK)
				if (op.getAnimal().intValue() == id.intValue())
					mass += op.getValue(); 
		}
		// Only the earlier total is checked: with enemy mass 100 the limit is 35, so with 30
		// committed a new attack is added even if the sum then passes 35, while with 40 committed
		// it is refused.
		if (mass > ENEMY_KILLED_ENERGY_THRESHOLD * getEnemyMass (loc,id))
			return false;
		Operation op = new Operation (Operation.OperationKind.ATTACK);
		op.attackOperation(id, mass_to_kill );
		operations.add(op);
		return true;
	}
	
	/**
	 * Acts only for a being on a golden location in STAGE_0 or STAGE_1: every explorer within
	 * distance 30, the being included if it explores, leaves the task group and joins a new
	 * detachment forced to attack, kept only if it got members.
	 */
	public void achtung (BeingInterface bi, Two being)	
	{
		Location l = bi.getLocation(being);
		if (!field.isGolden(l))
			return;
		if (stage != Stage.STAGE_0 && stage != Stage.STAGE_1)
			return;
		being.analyzeEnemyPower(bi);

		WarriorDetachment detachment = new WarriorDetachment(l, field, bi);
		
		for (Two two : population) {
			if (two.being_kind.getCurrent() != BeingKind.CurrentType.EXPLORER)
				continue;
			float dist =  bi.distance(l, bi.getLocation(two));
			if (dist < 30.0f) {
				if (initial_explorers.contains(two)) {
					initial_explorers.remove(two);
					total_initial_explorers--;
				}
				detachment.addNewWarrior(two);
			}
		}
		
		if(detachment.getWarriorList().size () > 0){
			detachments.add(detachment);
			detachment.forceAttack(true);
		}
	}
	
	/**
	 * Needs at least one reachable location, since an empty list makes l_array[0] throw.
	 */
	public Location moveTo (BeingInterface bi, Two body, Location l)
	{
		List<Location> reachable = bi.getReachableLocations(body);
		int n = reachable.size();
		Location [] l_array = reachable.toArray(new Location[n]);
		Arrays.sort(l_array, new LocationComparator(bi, l));
		// all reachable locations sharing the smallest distance to the target
		List<Location> nearest = new ArrayList<Location>();
		nearest.add (l_array[0]);
		int i;
		// Collects the leading run of sorted locations whose bi.distance to l equals the previous
		// one's.
		for (i = 1; i < n ; i++) {
			if (bi.distance (l_array[i-1], l) != bi.distance (l_array[i], l))
				break;
			nearest.add(l_array[i]);
		}
		n = nearest.size ();
		Location l_min = l_array[0];
		// Tie-break on plain squared coordinate differences without wrapping: for l = (10,10),
		// (9,10) scores 1 and (11,11) scores 2, so (9,10) wins.
		double min = 900 * 1000 * 1000;
		for (i = 0; i < n; i++) {
			Location cur_l = nearest.get(i);
			double cur_min = (cur_l.getX() - l.getX())*(cur_l.getX() - l.getX()) +
					(cur_l.getY() - l.getY())*(cur_l.getY() - l.getY());
			if (cur_min < min) {
				min = cur_min;
				l_min = cur_l;
			}
		}
		
		
		return l_min;
	}
	
	/**
	 * Drops the being from the group and returns null when its waypoints run out; a waypoint it
	 * stands on is popped first, then it steers toward the next one.
	 */
	private Location followTask(BeingInterface bi, Two two) {
		if (!two.getTask().tasksLeft()) {
			initial_explorers.remove(two);
			return null;
		}
		if (two.getTask().peekWP().equals(bi.getLocation(two)) ) {
			two.getTask().popWP();
		}
		if (!two.getTask().tasksLeft()) {
			initial_explorers.remove(two);
			return null;
		}
		return moveTo (bi, two, two.getTask().peekWP());
	}
	
			
	/**
	 * Tries task waypoints for group members, then a reachable unexplored location as Field
	 * returns it, then a step toward the nearest unexplored one; null when Field finds none.
	 */
	public Location whereToGo(BeingInterface bi, Two t) {
		if (initial_explorers.contains(t)) {
			Location l = followTask(bi, t);
			if (l != null) {
				return l;
			}
		}
		Location l = field.getReachableNonExplored(bi.getLocation(t), bi, t);
		if (l != null)
			return l;
		l = field.getNearestNonExplored (bi.getLocation (t), bi, t);
		if (l != null) {	// global
			return moveTo (bi, t, l);
		}
		
		return null;
		
	}
}
