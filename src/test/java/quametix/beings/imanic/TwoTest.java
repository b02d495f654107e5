/*
 * Checks a being's fights and moves as played through World turns, often after forcing its state,
 * role, guard object or detachment by hand. Energy expectations follow World's attack rule: the
 * attacker takes 0.2 times its own mass from the victim, capped by the victim's energy.
 */
package quametix.beings.imanic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class TwoTest {
	@Test
	void explorersAttackTheLightestEnemyOnlyWhenFriendsOutweighEnemies() {
		Game g = new Game("size 20 20", "turns 9", "start 5 5", "enemy 5 5 3 1", "enemy 5 5 5 100");
		// Ids come in creation order, so ids.get(0) is the enemy of mass 3. Its energy of 1 falls
		// to a single attack of 0.2 × 10 = 2, and the being's mass of 10 exceeds the enemies' 3 +
		// 5 = 8.
		List<Integer> ids = g.idsAt(g.at(5, 5));
		g.turns(2);
		assertFalse(g.idsAt(g.at(5, 5)).contains(ids.get(0)));
		assertTrue(g.idsAt(g.at(5, 5)).contains(ids.get(1)));

		// Here an enemy of mass 30 outweighs the being, so it is expected to survive.
		g = new Game("size 20 20", "turns 9", "start 5 5", "source 5 5 0.1 20", "enemy 5 5 30 1");
		Integer heavy = g.idsAt(g.at(5, 5)).get(0);
		g.turns(2);
		assertTrue(g.idsAt(g.at(5, 5)).contains(heavy));
	}

	@Test
	void guardianGoesToItsSourceAndFightsTheEnemyThere() {
		Game g = new Game("size 20 20", "turns 9", "start 5 5", "source 5 5 1 20", "enemy 7 5 5 100").turns(1);
		Two guardian = g.being(1);
		// The guard object moves to the enemy's cell, two away and within reach.
		guardian.being_kind.setGuardObject(g.at(7, 5));
		g.turns(1);
		assertSame(g.at(7, 5), g.world.getLocation(guardian));
		g.turns(1);
		// Starting from the 5 the guardian got at birth: three upkeeps of 0.01 × 8 are paid and
		// one attack gains 0.2 × 8 = 1.6. The enemy has energy 100, so it cannot fall.
		assertEquals(5f - 3 * 0.08f + 0.2f * 8, g.world.getEnergy(guardian), 1e-4);
	}

	@Test
	void guardianMoveAttacksOnlyANeighbourThatPassedTheCheck() {
		Game g = new Game("size 20 20", "turns 9", "start 5 5", "source 5 5 1 20", "enemy 5 5 1 50",
				"enemy 7 7 50 50", "enemy 7 7 50 50").turns(1);
		Two guardian = g.being(1);
		// The test expects the guardian to stay on (5,5), where the enemy of mass 1 sits, rather
		// than head toward (6,6) and the two mass-50 enemies at (7,7).
		guardian.being_kind.setGuardObject(g.at(6, 6));
		g.turns(2);
		assertSame(g.at(5, 5), g.world.getLocation(guardian));
	}

	@Test
	void attackingWarriorLeavesTheAssemblyPointForTheTargetWhenItsVictimIsGone() {
		Game g = new Game("size 20 20", "turns 9", "start 5 5").turns(1);
		Two warrior = g.being(0);
		// Every cell two away from (7,7) except (5,5) is occupied, so the warrior's own cell
		// becomes its assembly point.
		g.occupyRing(7, 7, g.at(5, 5));
		Consciousness.field.setEnemyPowerInfo(g.world, warrior, g.at(7, 7), 0, List.of());
		new WarriorDetachment(g.at(7, 7), Consciousness.field, g.world).addNewWarrior(warrior);
		assertSame(g.at(5, 5), warrior.being_kind.getAssemblyPoint());
		warrior.being_kind.setAttackFlag(true);
		// With the attack flag set and no enemy ids for the target, the next turn takes the
		// warrior the two steps to (7,7).
		warrior.being_state = Two.States.y3_WARRIOR_ATTACK;
		g.turns(1);
		assertSame(g.at(7, 7), g.world.getLocation(warrior));
	}

	@Test
	void waitingWarriorFightsAnEnemyOfItsTargetOnTheAssemblyPoint() {
		Game g = new Game("size 20 20", "turns 9", "start 5 5", "enemy 5 5 5 50").turns(1);
		Two warrior = g.being(0);
		g.occupyRing(7, 7, g.at(5, 5));
		// The enemy on (5,5) is registered as an enemy of the target at (7,7).
		Consciousness.field.setEnemyPowerInfo(g.world, warrior, g.at(7, 7), 0, List.of(g.idsAt(g.at(5, 5)).get(0)));
		new WarriorDetachment(g.at(7, 7), Consciousness.field, g.world).addNewWarrior(warrior);
		warrior.being_state = Two.States.y2_WARRIOR_READY_TO_ATTACK;
		float energy = g.world.getEnergy(warrior);
		g.turns(1);
		// One attack gains 0.2 × 10 = 2, then upkeep of 0.01 × 10 = 0.1 is paid.
		assertEquals(energy + 0.2f * 10 - 0.1f, g.world.getEnergy(warrior), 1e-4);
	}
}
