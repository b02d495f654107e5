/*
 * Two is a game being that returns one Event per turn from one of three state machines (explorer,
 * guardian or warrior), chosen by the current kind of its BeingKind. Every instance shares static
 * state: bossHandle splits entities into friends and enemies by owner; population lists live
 * beings; razum is the Consciousness that pools what the beings see; current_turn makes razum's
 * per-turn preparation run once. makeTurn first updates razum with the points this being can see,
 * then runs the state machine for its kind. processEvent sets a being up on BEING_BORN through
 * init and takes it out of razum and population on BEING_DEAD.
 */
package quametix.beings.imanic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import quametix.bi.Being;
import quametix.bi.BeingInterface;
import quametix.bi.BeingParams;
import quametix.bi.Event;
import quametix.bi.EventKind;
import quametix.bi.Location;
import quametix.bi.PointInfo;
import quametix.bi.UserGameInfo;
import quametix.util.Util;

public class Two implements Being
{
/**
 * Holds the owner of the first being set up after a reset; every friend/enemy split compares an
 * entity's owner against it with !=, so an entity counts as a friend only when getOwner returns
 * this same object.
 */
static Object bossHandle = null;

/**
 * Created together with razum by the first being's init and handed to the Consciousness; each born
 * being adds itself and each dead one removes itself.
 */
static List<Two> population;


public boolean log_on = false;


/**
 * M0 and S0 are the values getParams puts into every new BeingParams.
 */
public float M0 = 10.f;
public float S0 = 3.f;
/**
 * Eating needs the point count minus one to exceed M*E_min; with M = 10 that means more than 0.5.
 */
static final float E_min = 0.05f;
/**
 * Searching for food needs a neighbour's count minus one to exceed M*E_min2; with M = 10 that
 * means more than 1.
 */
static final float E_min2 = 0.1f;
/**
 * Birth needs energy of at least M*E_born (8 for M = 10); an explorer's child also gets mass
 * M*E_born.
 */
static final float E_born = 0.8f;
/**
 * An explorer attacks when friend mass times 1.25 exceeds enemy mass: friends 8 and enemies 9 give
 * 10 > 9, so it attacks.
 */
static final float E_attack_coef = 1.25f;
static final float GUARDIAN_ENERGY_GIVE_THRESHOLD = 0.2f;

public float M;
public float S;
/**
 * The guardian needs friend mass times 0.51 to exceed enemy mass, so friends must weigh about
 * twice the enemies: 20 against 9 gives 10.2 > 9.
 */
public final float E_guard_attack_coef = 0.51f;
/**
 * Set to 0.6*M in init.
 */
private float E_eat;
Integer[] others;
Integer id;
/**
 * Each action method writes the turn's Event here; makeTurn clears it before dispatch and returns
 * it, and null means no action this turn.
 */
public Event take_action = null;

static int maxCount = 200;
/**
 * Incremented on BEING_BORN, decremented on BEING_DEAD, and reset to zero by reinit.
 */
static int currentCount = 0;

/**
 * Delegates to being_kind, so it can only be called after init has assigned a kind.
 */
public void setTask(Task task)
{
  being_kind.setTask(task);
}

public Task getTask()
{
  return being_kind.getTask();
}

@Override
public synchronized Event makeTurn(BeingInterface bi)
{
  //логическая классификация (ситуации)
  PointInfo pointInfo = bi.getPointInfo(this);
  float myEnergy = bi.getEnergy(this);
  // Subtracts one from the point's count; the kind handlers compute the same figure again for
  // their own checks.
  float neighboursCount = pointInfo.getCount(this) - 1.f;
  // once per turn the shared consciousness is prepared for the new turn
  if(bi.getTurnsCount() > current_turn)
  {
    current_turn = bi.getTurnsCount();
    razum.initializeNextTurn(bi);
  }
  // Neighbour points plus the being's own point go to razum, so the shared data is updated before
  // this being decides anything.
  List points = new ArrayList();
  points.addAll(bi.getNeighbourInfo(this));
  points.add(pointInfo);
  razum.analyzePoints(points,bi,this);
  //вопросы к себе
  take_action = null;
  // Any kind other than the three listed leaves take_action null.
  switch(being_kind.getCurrent())
  {
    case EXPLORER:
      a1_explorer(bi);
      break;
    case GUARDIAN:
      a2_guardian(bi);
      break;
    case WARRIOR:
      a3_warrior(bi);
      break;
  
  }
  return take_action;
}
//-----------------

static enum  States
{
  y0_INITIAL,
//----------для Исследователя
  y1_EXPLORER_BORN,
  y2_EXPLORER_SEARCH_FOOD,
  y3_EXPLORER_EAT,
  y4_EXPLORER_ATTACK,
//----------------------------  
//----------для Гуардиана
  y1_GUARDIAN_BORN,
  y2_GUARDIAN_MOVE_TO_SOURCE,
  y3_GUARDIAN_GUARD_SOURCE,  
    y4_GUARDIAN_FIGHT,
    y5_GUARDIAN_EAT,
    y6_GUARDIAN_MOVE_AND_ATTACK,
    y7_GUARDIAN_TRY_TO_GRANT, 
//------------Warrior
y1_WARRIOR_MOVE_TO_ASSEMBLY,
y2_WARRIOR_READY_TO_ATTACK,
y3_WARRIOR_ATTACK,
y4_WARRIOR_SWITCH_TO_GUARDIAN,
//----------------------
}

/**
 * Persists across turns, so each machine resumes where it stopped last turn.
 */
public States being_state = States.y0_INITIAL;


private void a1_explorer(BeingInterface bi )
{
  //разные вычисления
  PointInfo pointInfo = bi.getPointInfo(this);
  float myEnergy = bi.getEnergy(this);
  float neighboursCount = pointInfo.getCount(this) - 1.f;
  Integer [] entities = pointInfo.getEntities(this, null);
      //логическая классификация (ситуации)
  boolean can_eat = false;
  boolean can_born = false;
  Integer victim = 0;
  boolean can_attack = false;
  // Birth is checked before attack, and attack before food, in the y1_EXPLORER_BORN state.
  if(neighboursCount > M*E_min) can_eat=true;
  if(myEnergy >= M*E_born ) can_born = true;
  // Enemies are looked for only when the point holds more than one entity.
  if (entities.length > 1)
  {
      List<Integer> enemies = new ArrayList();
      List<Integer> friends = new ArrayList();
      for (int j = 0; j<entities.length;j++)
      {
        if(bossHandle != bi.getOwner(this, entities[j]))
          enemies.add(entities[j]);
        else
          friends.add(entities[j]);
      }
        if (enemies.size() != 0)
        {
          int enemy_mass = 0;
          int friend_mass = 0;
          // The starting value of 10000 lets the first enemy lighter than that become victim;
          // victim ends as the lightest enemy, and on a tie the earlier one wins: masses 5, 3, 3
          // pick the second entity.
          float min_mass = 10000.f;
          for(int j = 0; j<enemies.size();j++)
          {
            float _mass = bi.getMass(this, enemies.get(j));
            enemy_mass += _mass;
            if(_mass < min_mass)
            {
              min_mass = _mass;
              victim = enemies.get(j);
            }
          }
          for(int j = 0; j<friends.size();j++)
            friend_mass += bi.getMass(this, friends.get(j));
          if( friend_mass*E_attack_coef  > enemy_mass)
            can_attack = true;
        }
  }
  //действия 
  boolean change_state;

  // States that set change_state rerun the switch in the same turn. Each chain ends in an action:
  // y4 leaves only when can_attack is false, so y1 then goes on to search, and y3 eats without
  // looping.
  do
  {change_state = false;
    switch(being_state)
    {
      case y0_INITIAL:
      default:
        being_state = States.y1_EXPLORER_BORN;
        change_state = true;
        break;
//=====================описание состояния ========================================================
      case y1_EXPLORER_BORN: 
          // A being able to give birth does so and stays in y1_EXPLORER_BORN.
          if(can_born) 
            z0_e1_explorer_born(bi);
          else 
          {
            if(can_attack)
            {
              being_state = States.y4_EXPLORER_ATTACK;
              z1_e3_explorer_attack(bi, victim);
            }
            else 
            {
              being_state =States.y2_EXPLORER_SEARCH_FOOD;
              change_state = true;
            }
          }
          break;
        case y2_EXPLORER_SEARCH_FOOD: 
          if(can_eat)
          {
            being_state = States.y3_EXPLORER_EAT;
            change_state = true;
          }
          else z2_e2_explorer_searchFood(bi);
          break; 
        case y3_EXPLORER_EAT:
          z3_e4_explorer_eat(bi);
          // After eating, the next turn starts again from the birth check.
          being_state = States.y1_EXPLORER_BORN;
          break;
        case y4_EXPLORER_ATTACK:
          if(can_attack)
              z1_e3_explorer_attack(bi, victim);
          else
          {
            being_state = States.y1_EXPLORER_BORN;
            change_state = true;
          }
          break;
    }
 } while (change_state);
}
//----------------- Actions
private void z0_e1_explorer_born(BeingInterface bi)
{
  // The parent's id goes into parameter. Child mass is M*0.8 with a floor of 0.1: M = 10 gives 8,
  // and M = 0.1 gives 0.08, raised to 0.1.
  BeingParams p = getParams();
  p.parameter = this.id;
  p.M = M*E_born;
  if(p.M < 0.1f) p.M = 0.1f;
  take_action = new Event(EventKind.ACTION_BORN,p);

}
private void z1_e3_explorer_attack(BeingInterface bi, Integer victim)
{

  take_action = new Event(EventKind.ACTION_ATTACK,victim);
}
private void z2_e2_explorer_searchFood(BeingInterface bi)
{
  // Moves to the first neighbour with enough count; only when none qualifies does razum.whereToGo
  // choose, and a null answer means no move.
  for (PointInfo point : bi.getNeighbourInfo(this))
  {
    if(point.getCount(this) - 1.f > M*E_min2)
    {
      take_action = new Event(EventKind.ACTION_MOVE_TO, point.getLocation());
      return;
    }
  }
  Location loc = razum.whereToGo(bi, this);
  if (loc != null)
    take_action = new Event(EventKind.ACTION_MOVE_TO,loc);
  else take_action = null;
}
private void z3_e4_explorer_eat(BeingInterface bi)
{
  // The eat event carries the being's mass M as its parameter.
  take_action = new Event(EventKind.ACTION_EAT,M);
}
//=======================================================================Гуардиан========
private void a2_guardian(BeingInterface bi )
{
//difinitions 
        Integer[] entities;
        PointInfo pointInfo = bi.getPointInfo(this);
        float myEnergy = bi.getEnergy(this);
        float neighboursCount = pointInfo.getCount(this) - 1.f;
        entities = pointInfo.getEntities(this, null);
//logic conditions        
        boolean can_born = false;
        boolean on_source = false;
        boolean can_eat = false;
        boolean enemy_here = false;
        boolean can_attack_victim = false;
        Integer enemy = 0, victim = 0;
// ациальные случаи 
        if(myEnergy >= M*E_born ) can_born = true;
        // True only when the current location is the object that being_kind returns as the guard
        // object.
        if(pointInfo.getLocation() == being_kind.getGuardObject())
          on_source = true;
        if(neighboursCount > M*E_min) can_eat=true;
//враги и друзе
      if (entities.length > 1)
      {
          List<Integer> enemies = new ArrayList();
          List<Integer> friends = new ArrayList();
          for (int j = 0; j<entities.length;j++)
          {
            if(bossHandle != bi.getOwner(this, entities[j]))
              enemies.add(entities[j]);
            else
              friends.add(entities[j]);
          }
          if (enemies.size() != 0)
          {
            float min_mass = 10000.f;
            for(int j = 0; j<enemies.size();j++)
            {
              float _mass = bi.getMass(this, enemies.get(j));
              if(_mass < min_mass)
              {
                min_mass = _mass;
              }
            }
            // The enemy to fight on the being's own point is picked at random through Util.rnd
            // rather than by mass.
            enemy = enemies.get(Util.rnd(enemies.size()));
            enemy_here = true;
          }
      }
           // The first neighbour point whose lightest enemy passes the check gives victim; the
           // points after it are not looked at.
           for (PointInfo pi : bi.getNeighbourInfo(this))
           {
             if (can_attack_victim) break;
             Integer [] entities1 = pi.getEntities(this,null);
             if (entities1.length > 1)
             {
                   List<Integer> enemies = new ArrayList();
                   List<Integer> friends = new ArrayList();
                   for (int j = 0; j<entities1.length;j++)
                   {
                     if(bossHandle != bi.getOwner(this, entities1[j]))
                       enemies.add(entities1[j]);
                     else
                       friends.add(entities1[j]);
                   }
                     if (enemies.size() != 0)
                     {
                       int enemy_mass = 0;
                       int friend_mass = 0;
                       float min_mass = 10000.f;
                       for(int j = 0; j<enemies.size();j++)
                       {
                         float _mass = bi.getMass(this, enemies.get(j));
                        enemy_mass += _mass;
                         if(_mass < min_mass)
                         {
                           min_mass = _mass;
                           victim = enemies.get(j);
                         }
                       }
                       for(int j = 0; j<friends.size();j++)
                         friend_mass += bi.getMass(this, friends.get(j));
                       // Besides the mass ratio, the spare energy must exceed five percent of the
                       // lightest enemy's mass: M = 10 and energy 5 give (0.5 - 0.16)*10 = 3.4, so
                       // the attack goes ahead only for min_mass below 68.
                       if ( friend_mass*this.E_guard_attack_coef  > enemy_mass)
                         if((myEnergy/M - 0.01f - 0.15f)*M  
                                 > min_mass*E_min)
                         can_attack_victim = true;
                     }
             }
           }
  //machine state
  boolean change_state;
  // Chains end in an action: y4 and y6 fall back to states that act, y2 reaches y1 only on the
  // source, which then goes to y3, and y5 and y7 set y1 without rerunning.
  do
  {
    change_state = false;
    switch(being_state)
    {
      case  y1_GUARDIAN_BORN:
        if(can_born) 
          z0_g1_guardian_born(bi, on_source);
        else
        {
          // A being not on the source moves toward it in the same turn rather than rerunning the
          // switch.
          if(on_source)
          {
            being_state = States.y3_GUARDIAN_GUARD_SOURCE;
            change_state = true;
          }
          else
          {
             being_state =States.y2_GUARDIAN_MOVE_TO_SOURCE;
             z1_g2_guardian_move_to_source(bi);
          }
        }
        break; 
      case  y2_GUARDIAN_MOVE_TO_SOURCE:
        if(on_source) 
        {
          being_state = States.y1_GUARDIAN_BORN;
          change_state = true;
        }
        else z1_g2_guardian_move_to_source(bi);
        break;
      case   y3_GUARDIAN_GUARD_SOURCE:
            if(enemy_here)
            {
              being_state = States.y4_GUARDIAN_FIGHT;
              z2_g3_guardian_fight(bi, enemy);
            }
            else
            {
                // Priority at the source is fighting an enemy here, then eating, then attacking a
                // victim on a neighbouring point, and only then y7.
                if(can_eat)
                {
                  being_state = States.y5_GUARDIAN_EAT;
                  change_state = true;
                }
                else
                {
                  if(can_attack_victim)
                  {
                    being_state = States.y6_GUARDIAN_MOVE_AND_ATTACK;
                    z5_g6_move_and_attack(bi, victim);
                  }
                  else
                  { 
                    being_state = States.y7_GUARDIAN_TRY_TO_GRANT;
                    change_state = true;
                  }
                }
            }
            break;
          case y4_GUARDIAN_FIGHT:
            if(enemy_here) 
              z2_g3_guardian_fight(bi, enemy);
            else
            {
              being_state = States.y3_GUARDIAN_GUARD_SOURCE;
              change_state = true;
            }
            break;
          case y5_GUARDIAN_EAT: 
            // The state is set before the action, so the next turn starts with the birth check.
            being_state = States.y1_GUARDIAN_BORN;
            z3_g5_guardian_eat(bi);
            break; 
          case   y6_GUARDIAN_MOVE_AND_ATTACK: 
            if(can_attack_victim)
            {
              z5_g6_move_and_attack(bi, victim);
            }
            else
            {
              being_state = States.y2_GUARDIAN_MOVE_TO_SOURCE;
              change_state = true;
            }
            break;
           case   y7_GUARDIAN_TRY_TO_GRANT:
             being_state = States.y1_GUARDIAN_BORN;
             z4_g4_guardian_try_to_grant(bi);
             break;
          default: 
            being_state = States.y1_GUARDIAN_BORN;
            change_state = true;
            break;
    }
  } while (change_state);
  // Logs the chosen state and each condition flag only when log_on is set.
  if(log_on)
  {
    bi.log(this, being_kind.getCurrent().toString()+"    being_state="+being_state.toString());
     bi.log(this , " M="+String.valueOf(M)+" e="+String.valueOf(myEnergy)+ " S="+String.valueOf(S));
     bi.log(this , " e0_born_available="+String.valueOf(can_born));
     bi.log(this , " e1_at_source="+String.valueOf(on_source));
     bi.log(this , " e2_eat_avail="+String.valueOf(can_eat));
     bi.log(this , " e3_enemy_here="+String.valueOf(enemy_here));
     bi.log(this , " e4_victum_avail="+String.valueOf(can_attack_victim));
     bi.log(this , "-----------------------------------");
  }
}
//----------------- G Acions
private void z0_g1_guardian_born(BeingInterface bi, boolean on_source)
{
  BeingParams p = getParams();
  p.parameter = this.id;
  // On the source the child gets 1.2 times the parent's mass, capped at 1000: M = 10 gives 12, and
  // M = 900 gives 1080, capped to 1000. Off the source p.M keeps the getParams default.
  if(on_source)
  {
    p.M = M*1.2f;
    if(  p.M > 1000.f) p.M =1000.f;
  }
  take_action = new Event(EventKind.ACTION_BORN,p);
}
private void z1_g2_guardian_move_to_source(BeingInterface bi)
{
  // razum.moveTo computes the step toward the guard object.
  take_action = new Event(EventKind.ACTION_MOVE_TO,razum.moveTo(bi,this,being_kind.getGuardObject()));
}
private void z2_g3_guardian_fight(BeingInterface bi, Integer enemy)
{
  take_action = new Event(EventKind.ACTION_ATTACK,enemy);
  // Besides attacking, the guardian reports the fight to razum through achtung.
  razum.achtung(bi,this);
}
private void z3_g5_guardian_eat(BeingInterface bi)
{
  take_action = new Event(EventKind.ACTION_EAT,M);
}
private synchronized void z4_g4_guardian_try_to_grant(BeingInterface bi)
{
  // Sets no action, so the guardian stays put this turn.
  take_action = null;
}
private void z5_g6_move_and_attack(BeingInterface bi, Integer victim)
{
  take_action = new Event(EventKind.ACTION_MOVE_ATTACK,victim);

}
//===================================Warrior=================================================
private void a3_warrior(BeingInterface bi )
{
//Начальнве анализы
  PointInfo pointInfo = bi.getPointInfo(this);
  float myEnergy = bi.getEnergy(this);
  float neighboursCount = pointInfo.getCount(this) - 1.f;
  Integer[] entities = pointInfo.getEntities(this, null);
//логические условия  
  boolean at_assembly_point = false;
  boolean there_is_enemy = false;
  boolean can_eat = false;
  boolean is_lock = false;
  boolean at_target = false;
  boolean change_state;
  // True only when the current location is the object that being_kind returns as the assembly
  // point.
  if( pointInfo.getLocation() == being_kind.getAssemblyPoint())
    at_assembly_point=true;
//поиск врагов здесь (для атаки)
  if (entities.length > 1)
  {
      List<Integer> enemies = new ArrayList();
      List<Integer> friends = new ArrayList();
      for (int j = 0; j<entities.length;j++)
      {
        if(bossHandle != bi.getOwner(this, entities[j]))
          enemies.add(entities[j]);
        else
          friends.add(entities[j]);
      }
      if (enemies.size() > 0)
      {
        float enemy_mass = 0.f;
        float min_mass = 10000.f;
        for(int j = 0; j<enemies.size();j++)
        {
          float _mass = bi.getMass(this, enemies.get(j));
          enemy_mass += _mass;
          if(_mass < min_mass)
            min_mass = _mass;
        }
        there_is_enemy = true;
      }else
      {
        // at_target is set only when this point holds several entities and none of them is an
        // enemy, so a lone warrior on the target point does not count as arrived.
        if( pointInfo.getLocation() == being_kind.getTargetPoint())
          at_target=true;
      }
  }
   // Warriors eat whenever the count minus one is positive, unlike the mass-based check the other
   // kinds use.
   if(neighboursCount > 0.f) can_eat=true;
//конец анализа
   boolean attack_flag = being_kind.getAttackFlag();
   do
   { 
   change_state = false;
   switch(being_state)
   {
     case  y1_WARRIOR_MOVE_TO_ASSEMBLY:
       if(at_assembly_point)
       {
         being_state = States.y2_WARRIOR_READY_TO_ATTACK;
         change_state = true;
       }
       else
          z0_w1_warrior_move_to_assembly(bi);
       break;
    case  y2_WARRIOR_READY_TO_ATTACK: 
      if(attack_flag)
      {
        being_state = States.y3_WARRIOR_ATTACK;
        z3_w3_warrior_move_and_attack(bi);
      }
      else
      {
        if(there_is_enemy)
          z1_w2_warrior_fight(bi);
        else if(can_eat)
          z2_w4_warrior_eat(bi);
        else
          z5_w2_warrior_wait(bi);
      }
      break;
    // On the target point while enemies remain, the warrior fights there instead of moving.
    case  y3_WARRIOR_ATTACK: 
      if(at_target)
      {
        being_state = States.y4_WARRIOR_SWITCH_TO_GUARDIAN;
        change_state = true;
      }
      else
      {
        if( pointInfo.getLocation() == being_kind.getTargetPoint())
          z1_w2_warrior_fight(bi);
        else
          z6_w3_warrior_move_to_target(bi);
      }
      break;
    case   y4_WARRIOR_SWITCH_TO_GUARDIAN: 
// Only raises the victory flag on being_kind; take_action stays null, and the state stays put
// until upgradeBeingKind resets it.
z4_w4_warrior_switch_to_guardian(bi);
      break;

    default:
      being_state = States.y1_WARRIOR_MOVE_TO_ASSEMBLY;
      change_state = true;
      break;
   }
   } while(change_state);
}
//------Actions
private void z0_w1_warrior_move_to_assembly(BeingInterface bi)
{
  take_action = new Event(EventKind.ACTION_MOVE_TO,razum.moveTo(bi,this,being_kind.getAssemblyPoint()));
}
/**
 * Walks razum's enemy list for the target point, skips entries whose recorded mass is zero, and
 * returns the first one that commitAttackOperation accepts with 0.2*M (2 for M = 10). If none is
 * accepted it falls back to a random entry, which may be a zero-mass one, and it returns null only
 * for a null or empty list.
 */
private Integer warrior_select_victim(BeingInterface bi)
{
  List<Integer> enemyIdList = razum.getEnemyIdList(being_kind.getTargetPoint());
  Integer victim;
  if(enemyIdList != null && enemyIdList.size() > 0)
  {
    for(Iterator<Integer> it = enemyIdList.iterator(); it.hasNext();)
    {
     victim = it.next();
     if(razum.getEnemyMass(being_kind.getTargetPoint(),victim) == 0)//enemy empty
       continue;
     if( razum.commitAttackOperation(bi,victim,being_kind.getTargetPoint(),this,0.2f*M))
       return victim;
    }
  }
  if(enemyIdList == null || enemyIdList.size() == 0)
    return null;
  return enemyIdList.get( Util.rnd(enemyIdList.size()));
}
private void z1_w2_warrior_fight(BeingInterface bi)
{
    Integer victim = warrior_select_victim(bi);
    if (victim != null)
      take_action = new Event(EventKind.ACTION_ATTACK,victim);
    else take_action = null;
}
private void z2_w4_warrior_eat(BeingInterface bi)
{
  take_action = new Event(EventKind.ACTION_EAT,M);
}
/**
 * With no victim, the warrior keeps moving toward the target point instead of idling.
 */
private void z3_w3_warrior_move_and_attack(BeingInterface bi)
{
    Integer victim = warrior_select_victim(bi);
    if (victim != null)
      take_action = new Event(EventKind.ACTION_MOVE_ATTACK,victim);
    else
      z6_w3_warrior_move_to_target(bi);
}
private void z6_w3_warrior_move_to_target(BeingInterface bi)
{
  take_action = new Event(EventKind.ACTION_MOVE_TO,razum.moveTo(bi,this,being_kind.getTargetPoint()));
}
private void z4_w4_warrior_switch_to_guardian(BeingInterface bi)
{
  being_kind.setVictoryFlag(true);
}
private void z5_w2_warrior_wait(BeingInterface bi)
{
  take_action = null;
}

///===============
public static int current_turn = -1;

public BeingKind being_kind;
static Consciousness razum;
/**
 * Resetting to y0_INITIAL lets the new kind's default branch pick its own start state on the next
 * turn.
 */
public void upgradeBeingKind(BeingKind being_kind)
{
  being_state = States.y0_INITIAL;
  this.being_kind = being_kind;
}
public BeingKind getBeingKind()
{
  return being_kind;
}

//---------Enemy Power Analysys
public void analyzeEnemyPower(BeingInterface bi)
{
        PointInfo pointInfo = bi.getPointInfo(this);
        Integer [] entities = pointInfo.getEntities(this, null);
      if (entities.length > 1)
      {
          List<Integer> enemies = new ArrayList();
          List<Integer> friends = new ArrayList();
          for (int j = 0; j<entities.length;j++)
          {
            if(bossHandle != bi.getOwner(this, entities[j]))
              enemies.add(entities[j]);
            else
              friends.add(entities[j]);
          }
            if (enemies.size() != 0)
            {
              int enemy_mass = 0;
              int friend_mass = 0;
              float min_mass = 10000.f;
              for(int j = 0; j<enemies.size();j++)
              {
                float _mass = bi.getMass(this, enemies.get(j));
                enemy_mass += _mass;
                if(_mass < min_mass)
                {
                  min_mass = _mass;
                }
              }
              for(int j = 0; j<friends.size();j++)
                friend_mass += bi.getMass(this, friends.get(j));
              if( friend_mass*0.8  < enemy_mass)
              {
                razum.setOccupied(bi.getLocation(this));
              }
              razum.setEnemyPowerInfo(bi, this, bi.getLocation(this),enemy_mass, enemies);
            }
          else
          {
              razum.clearOccupied(bi.getLocation(this));
          }
      }
}

@Override
public synchronized void processEvent(BeingInterface bi, Event event)
{ 
  switch(event.kind())
  {
    case BEING_BORN:
      currentCount++;
      // init creates the shared population and Consciousness when bossHandle is null, so the first
      // birth after a reset sets up the shared state.
      init(bi,bi.getId(this),(BeingParams)event.param());
     break;
    case BEING_DEAD:
      // The being is removed from razum under its current kind before the point analysis and
      // before it leaves population.
      switch(being_kind.getCurrent())
      {
        case EXPLORER:
          razum.delExplorer(bi,this);
          break;
        case GUARDIAN:
          razum.delGuardian(bi,this,being_kind);
          break;
        case WARRIOR:
          razum.delWarrior(bi,this);
      }
      currentCount--;
     analyzeEnemyPower(bi);
     population.remove(this);
      break;
  }
}

public String getName()
{
  return "IMAnic.Two";
}

/**
 * Clearing bossHandle makes the next born being recreate the population and Consciousness for the
 * new game, whose turns count afresh.
 */
public void reinit(UserGameInfo uginf)
{
  currentCount = 0;
  // -1 makes sure the next makeTurn sees a higher turns count, even zero, and prepares razum.
  current_turn = -1;
  bossHandle = null;  
  Util.log("game "+uginf.kind+" maxTurns="+uginf.maxTurns);
}

public BeingParams getParams()
{
  return new BeingParams(M0,S0);
}

public String getOwnerName()
{
  return "IMAnic";
}

private void init(BeingInterface bi, Integer id, BeingParams params)
{

  this.id = id;
  this.M = params.M;
  this.S = params.S;
  // E_eat is derived from the mass passed in the birth parameters, not from M0.
  this.E_eat = M*0.6f;

  others = new Integer[1];
  if(bossHandle == null)
  {
    bossHandle = bi.getOwner(this,id);
    population = new ArrayList();
    razum = new Consciousness(bi,this,population);
  }
  // The kind is chosen before the being joins population, so razum decides without this being on
  // the list.
  being_kind = razum.chooseNewBornBeingKind(bi, this);
  population.add(this);
}

}
