/*
 * Runs a detachment attack as a state machine advanced by one nextTurn call per turn. Each state
 * calls its z-method, which may set the shared event field, and nextTurn switches state on that
 * event: gather enough power, wait for every warrior at the assembly point, send the member with
 * the smallest M as scout, reassess two turns later, then attack until a victory flag or an empty
 * detachment ends it. Warriors join through addNewWarrior, which hands them the assembly and
 * attack points. The event field is written only when a check reaches a result, so otherwise it
 * keeps its previous value.
 */
package quametix.beings.imanic;

import java.util.ArrayList;
import java.util.List;

import quametix.bi.BeingInterface;
import quametix.bi.Location;

// Отряд воинов: собирается в точке сборки, высылает разведчика
// и атакует точку атаки

public class WarriorDetachment  
{
public enum Status
{
	INIT,
	NEED_MORE_POWER,
	PREPARE,
	SCOUTING,
	REQUEST_MORE_POWER,
	ATTACKING, 
	WIN,
	LOSE
}

public enum Events
{
	e0_enough_power,
	e1_everyone_assembled,
	e2_no_chance,
	e3_power_granted,
	e4_no_one_left,
	e5_victory,
	e6_not_scouted,
	no_events
}

private Status status;
private Events event;

private List<Two> detachment;
private Two scout;   // добраться первым

private int scout_turn = 0;   // ход, на котором отправлен разведчик

private Location assembly_point;  // точка сборки
public Location attack_point;        // точка атаки
private int start_turn;
/**
 * Turns after construction beyond which z0 declares enough power regardless of strength.
 */
private final int MAX_ASSEMBLY_TURNS = 150;
private final float ATTACK_COEF_MASS =  2.0f;  //как многократное превосходство для атаки
private final float ATTACK_COEF_ENERGY =  1.5f;

/**
 * Truncated to int from the enemy mass at the attack point, e.g. 10.9 becomes 10.
 */
private int enemy_power = 0;
private boolean force_attack = false;

// создаем по точке куда
public WarriorDetachment(Location attack_point, Field f, BeingInterface bi)
{
	detachment = new ArrayList<Two>();
	this.attack_point = attack_point;
	
	// field must be set before selectAssemblyPoint is called; the attack point needs an enemy
	// record in field, or getTotalEnemyMass throws NullPointerException.
	field = f;

	// May be null when every cell of the 5x5 block around the attack point is occupied.
	assembly_point = field.selectAssemblyPoint(attack_point, bi);
	
	status = Status.INIT;
	event = Events.no_events;

	enemy_power = (int)field.getTotalEnemyMass(attack_point);
	start_turn = bi.getTurnsCount();
}

public List<Two> getWarriorList()
{		
	return detachment;
}

public synchronized void nextTurn(BeingInterface bi)
{
	switch (status) 
	{
		case INIT:
			// INIT only moves on, so the first power check happens on the second call.
			status = Status.NEED_MORE_POWER;	
			break;
		
		case NEED_MORE_POWER: //---------------------------------------	
			z0_check_my_power(bi);
			if (event == Events.e0_enough_power)	
				status = Status.PREPARE;
			break;				
		
		case PREPARE:
			z1_check_assembled(bi);
			if (event == Events.e1_everyone_assembled)
			{
				z2_send_scout(bi);
				status = Status.SCOUTING;
			}
			break;
				
		case SCOUTING: //---------------------------------------
			z3_check_enemy_forces(bi);
			if (event == Events.e6_not_scouted)
				break;   // not scouted
			if (event == Events.e2_no_chance)	
				status = Status.NEED_MORE_POWER;
			else if (event == Events.e0_enough_power)
			{
				status = Status.ATTACKING;
				z4_start_attack(bi);
			}
			break;
		
		case ATTACKING:
			z5_battle_control(bi);
			if (event == Events.e5_victory)
			{
				status = Status.WIN;
				System.out.println("We win!!!!");
			}
			else if (event == Events.e4_no_one_left)
			{
				status = Status.LOSE;
		
				System.out.println("We loose!!!!");
			}
			break;
		case WIN: break;
			
		case LOSE: break;			
	}
}

public synchronized Status getCurrentStatus()
{
	return status;
}

public void forceAttack(boolean a)
{	        
	force_attack = a;
}


public synchronized void z0_check_my_power(BeingInterface bi)
{
	float my_mass = 0, my_energy = 0;
	for (Two w: detachment)
	{
		my_mass += w.M;
		my_energy += bi.getEnergy(w);
	}
			
	// With enemy_power 10 the detachment is ready once summed energy exceeds 15 or summed M
	// exceeds 20, after 150 turns since construction, or when forceAttack(true) was called.
	if (my_energy > enemy_power * ATTACK_COEF_ENERGY || 
		my_mass > enemy_power * ATTACK_COEF_MASS || 
		bi.getTurnsCount() > start_turn + MAX_ASSEMBLY_TURNS || 
		force_attack)
		event = Events.e0_enough_power;		
}

public synchronized void z1_check_assembled(BeingInterface bi)
{
	for (Two w: detachment)
		if (bi.getLocation(w) != assembly_point)
			return;
	event = Events.e1_everyone_assembled;
}

public synchronized void z2_send_scout(BeingInterface bi)
{
	// find morst weakest warrior
	// set its AttackFlag to 1
		
	if (detachment.size() == 0)
	{	
		event = Events.e2_no_chance;
		return;
	}
	// Picks the member with the smallest M, keeping the earliest on ties, and turns on its attack
	// flag.
	Two who = detachment.get(0);
	for (Two w: detachment)
		if (w.M < who.M)
			who = w;
	who.getBeingKind().setAttackFlag(true);
	scout = who;
	scout_turn = bi.getTurnsCount();
}

public synchronized void z3_check_enemy_forces(BeingInterface bi)
{
	// через 2 хода после отправки разведчика сравниваем
	// силы отряда с силами врага в точке атаки
	if (bi.getTurnsCount() < scout_turn + 2)
	{
		event = Events.e6_not_scouted;
		return;

	}
			
	// Re-reads the enemy mass; the bar is lower than in z0: with enemy_power 10, energy above 4 or
	// summed M above 10 is enough.
	enemy_power = (int)field.getTotalEnemyMass(attack_point);
	float my_mass = 0, my_energy = 0;
	for (Two w: detachment)
	{
		my_mass += w.M;
		my_energy += bi.getEnergy(w);
	}

	if (my_energy > (double)enemy_power * 0.4 || 
		my_mass > (double)enemy_power)
		{
		event = Events.e0_enough_power;
		}
	else 
	{
		event = Events.e2_no_chance;
	}
}


public synchronized void z4_start_attack(BeingInterface bi)
{
	for (Two w : detachment)
	{
		w.getBeingKind().setAttackFlag(true);
	}
}

public synchronized void z5_battle_control(BeingInterface bi)
{
	if (detachment.size() == 0)	
	{
		event = Events.e4_no_one_left;
		return;
	}
	// The first warrior with its victory flag set ends the battle, and the flag is cleared so it
	// is not counted again.
	for (Two w : detachment)
		if (w.getBeingKind().getVictoryFlag())
		{
			event = Events.e5_victory;
			w.getBeingKind().setVictoryFlag(false);
			return;
		}
}

public synchronized void addNewWarrior(Two newby)
{
	// Each newcomer gets a fresh warrior BeingKind carrying this detachment's assembly and attack
	// points.
	BeingKind bk = new BeingKind();
	bk.switchTo(BeingKind.CurrentType.WARRIOR);
	bk.setAssemblyPoint(assembly_point);
	bk.setTargetPoint(attack_point);
		
	newby.upgradeBeingKind(bk);
	detachment.add(newby);
}

public synchronized void deleteWarrior(Two dude)
{
	detachment.remove(dude);
}

public synchronized boolean isMyWarrior(Two warrior)
{
	if (detachment.contains(warrior))
		return true;
	else
		return false;
}

private Field field;

}
