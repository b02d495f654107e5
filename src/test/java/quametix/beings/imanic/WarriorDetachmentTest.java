/*
 * Drives WarriorDetachment's status by calling nextTurn directly between world turns, with two of
 * the player's beings as members. scouted builds the shared start and leaves the detachment
 * scouting. Each test then picks the enemy's strength and checks whether the status moves on to
 * ATTACKING and WIN, falls back, or ends in LOSE.
 */
package quametix.beings.imanic;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import quametix.beings.imanic.WarriorDetachment.Status;

class WarriorDetachmentTest {
	/**
	 * Set by scouted, for the test that calls it.
	 */
	Game g;
	Two parent, child;

	/**
	 * Parent (mass 10) and child (mass 8) form a detachment against an enemy at (7,7); their own cell
	 * is the only free one two away, so it is the assembly point. Returns it two turns after the scout
	 * left.
	 */
	WarriorDetachment scouted(String enemy) {
		g = new Game("size 20 20", "turns 99", "start 5 5", enemy).turns(1);
		parent = g.being(0);
		child = g.being(1);
		Field f = Consciousness.field;
		g.occupyRing(7, 7, g.at(5, 5));
		f.setEnemyPowerInfo(g.world, parent, g.at(7, 7), 0, List.of());
		WarriorDetachment d = new WarriorDetachment(g.at(7, 7), f, g.world);
		d.addNewWarrior(parent);
		d.addNewWarrior(child);
		// Each call moves the status one step: NEED_MORE_POWER, then PREPARE, then SCOUTING, where
		// only the lighter child gets the attack flag.
		d.nextTurn(g.world);
		assertSame(Status.NEED_MORE_POWER, d.getCurrentStatus());
		d.nextTurn(g.world);
		assertSame(Status.PREPARE, d.getCurrentStatus());
		d.nextTurn(g.world);
		assertSame(Status.SCOUTING, d.getCurrentStatus());
		assertTrue(child.being_kind.getAttackFlag());
		assertFalse(parent.being_kind.getAttackFlag());
		d.nextTurn(g.world);
		assertSame(Status.SCOUTING, d.getCurrentStatus());
		// Two world turns let the scout walk the two steps onto (7,7).
		g.turns(2);
		assertSame(g.at(7, 7), g.world.getLocation(child));
		return d;
	}

	@Test
	void walksToVictoryWithTheLightestAsScout() {
		// An enemy with energy 3 is weak enough to attack. Once ATTACKING, the parent gets the
		// attack flag too, and two world turns of fighting end in WIN.
		WarriorDetachment d = scouted("enemy 7 7 10 3");
		d.nextTurn(g.world);
		assertSame(Status.ATTACKING, d.getCurrentStatus());
		assertTrue(parent.being_kind.getAttackFlag());
		d.nextTurn(g.world);
		assertSame(Status.ATTACKING, d.getCurrentStatus());
		g.turns(2);
		d.nextTurn(g.world);
		assertSame(Status.WIN, d.getCurrentStatus());
	}

	@Test
	void fallsBackFromScoutingWhenTooWeak() {
		// Mass 50 with energy 100 is too strong, so the detachment returns to NEED_MORE_POWER
		// without sending the parent.
		WarriorDetachment d = scouted("enemy 7 7 50 100");
		d.nextTurn(g.world);
		assertSame(Status.NEED_MORE_POWER, d.getCurrentStatus());
		assertFalse(parent.being_kind.getAttackFlag());
	}

	@Test
	void losesWhenNobodyIsLeft() {
		WarriorDetachment d = scouted("enemy 7 7 10 100");
		d.nextTurn(g.world);
		// Losing one member keeps the attack going; only an empty detachment ends in LOSE.
		d.deleteWarrior(parent);
		d.nextTurn(g.world);
		assertSame(Status.ATTACKING, d.getCurrentStatus());
		d.deleteWarrior(child);
		d.nextTurn(g.world);
		assertSame(Status.LOSE, d.getCurrentStatus());
	}
}
