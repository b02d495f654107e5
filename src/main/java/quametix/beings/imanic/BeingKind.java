/*
 * Mutable role record for one being: its current CurrentType plus the data each role uses (a
 * waypoint Task, a guarded Location, warrior target and assembly points) and attack and victory
 * flags, all set and read through plain accessors.
 */
package quametix.beings.imanic;

import quametix.bi.Location;

public class BeingKind {
	public enum CurrentType {
		INITIAL,
		EXPLORER,
		WARRIOR,
		GUARDIAN
	}
	private CurrentType current = CurrentType.INITIAL;
	private Task task; 	// waypoints for initial explorers
	private Location to_guard;	// guard info
	private Location target_point;	// for WARRIOR
	private Location assembly_point;	// for WARRIOR
	private boolean attack_flag = false;
	private boolean victory_flag = false;
	
	public BeingKind() {
		current = CurrentType.INITIAL;
	}
	public BeingKind(CurrentType c) {
		current = c;
	}
	public CurrentType getCurrent() {
		return current;
	}
	/**
	 * Only the type changes; the data fields of the previous role keep their values until someone
	 * overwrites them.
	 */
	public void switchTo(CurrentType c) {
		current = c;
	}
	public void setAttackFlag (boolean b) {
		attack_flag = b;
	}
	public boolean getAttackFlag () {
		return attack_flag;
	}
	public void setVictoryFlag (boolean b) {
		victory_flag = b;
	}
	public boolean getVictoryFlag () {
		return victory_flag;
	}
	public void setTask(Task t) {
		task = t;
	}
	public Task getTask (){
		return task;
	}
	public void setGuardObject (Location l){
		to_guard = l;
	}
	public Location getGuardObject (){
		return to_guard;
	}
	public void setTargetPoint (Location l){
		target_point = l;
	}
	public Location getTargetPoint (){
		return target_point;
	}
	public void setAssemblyPoint (Location l){
		assembly_point = l;
	}
	public Location getAssemblyPoint (){
		return assembly_point;
	}
}
