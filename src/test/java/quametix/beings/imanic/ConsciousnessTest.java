/*
 * Checks the choices of the shared Consciousness in Two.razum and of Consciousness.field. Each
 * test builds a fresh Game, sets the field's golden, occupied and enemy-power state by hand, then
 * asks for roles, targets or moves, or plays turns to watch the stage change. Both objects are
 * static, so each test relies on a new game start giving them fresh state, as JobsTest checks.
 * Field state must be set before chooseNewBornBeingKind reads it.
 */
package quametix.beings.imanic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import quametix.beings.imanic.BeingKind.CurrentType;
import quametix.beings.imanic.Consciousness.Stage;
import quametix.bi.Location;

class ConsciousnessTest {
	@Test
	void rolesFollowTheStage() {
		Game g = new Game("size 20 20", "turns 9", "start 5 5", "source 5 5 0.5 20");
		Two first = g.seen();
		Consciousness c = Two.razum;
		// In STAGE_0 the role is EXPLORER. g.seen() has already given the field the source at
		// (5,5), which STAGE_1 then assigns as the guard object.
		assertSame(CurrentType.EXPLORER, c.chooseNewBornBeingKind(g.world, first).getCurrent());
		c.switchToStage(Stage.STAGE_1);
		BeingKind kind = c.chooseNewBornBeingKind(g.world, first);
		assertSame(CurrentType.GUARDIAN, kind.getCurrent());
		assertSame(g.at(5, 5), kind.getGuardObject());
		c.switchToStage(Stage.STAGE_2);
		// A medium-guard cap of 0, plus four golden, occupied points from (10,10) to (13,13) with
		// power 0 and no enemy ids, sets up STAGE_2 so detachments can be counted.
		Consciousness.field.setMaxMediumGuard(0);
		for (int i = 10; i < 14; i++) {
			Location l = g.at(i, i);
			Consciousness.field.is_golden[i][i] = true;
			c.setOccupied(l);
			Consciousness.field.setEnemyPowerInfo(g.world, first, l, 0, List.of());
		}
		// Four targets exist but only three detachments are expected: each of the first three
		// births adds one, and the fourth falls back to EXPLORER with the count held at 3.
		for (int i = 0; i < 3; i++) {
			assertSame(CurrentType.WARRIOR, c.chooseNewBornBeingKind(g.world, first).getCurrent());
			assertEquals(i + 1, c.detachments.size());
		}
		assertSame(CurrentType.EXPLORER, c.chooseNewBornBeingKind(g.world, first).getCurrent());
		assertEquals(3, c.detachments.size());
	}

	@Test
	void aNewDetachmentGoesForTheWeakestOccupiedGoldenSource() {
		// Both enemies neighbour the start, so idsAt can read them from the first being's sight.
		// Their masses, 30 at (4,4) and 5 at (6,6), differ so that the choice shows.
		Game g = new Game("size 20 20", "turns 9", "start 5 5", "enemy 4 4 30 50", "enemy 6 6 5 50");
		Two first = g.being(0);
		Consciousness c = Two.razum;
		c.switchToStage(Stage.STAGE_2);
		for (Location l : List.of(g.at(4, 4), g.at(6, 6))) {
			Consciousness.field.is_golden[l.getX()][l.getY()] = true;
			c.setOccupied(l);
			Consciousness.field.setEnemyPowerInfo(g.world, first, l, 0, g.idsAt(l));
		}
		assertSame(CurrentType.WARRIOR, c.chooseNewBornBeingKind(g.world, first).getCurrent());
		// (6,6) is picked because its enemy mass of 5 is below the 30 at (4,4).
		assertSame(g.at(6, 6), c.detachments.peek().attack_point);
	}

	@Test
	void plainPointsAreOccupiedOnlyWhileNothingElseIs() {
		Game g = new Game("size 20 20", "turns 9", "start 5 5", "source 6 6 1 20");
		g.seen();
		Consciousness c = Two.razum;
		// A duplicate add is ignored, so (1,1) twice gives one entry. The plain point (2,2) is
		// refused while (1,1) is held, but the source (6,6) that g.seen() registered is added
		// anyway.
		c.setOccupied(g.at(1, 1));
		c.setOccupied(g.at(1, 1));
		c.setOccupied(g.at(2, 2));
		c.setOccupied(g.at(6, 6));
		assertEquals(List.of(g.at(1, 1), g.at(6, 6)), c.occupied_list);
		// Clearing (1,1) is not enough for (2,2), because the occupied source (6,6) still blocks
		// it.
		c.clearOccupied(g.at(1, 1));
		c.setOccupied(g.at(2, 2));
		assertEquals(List.of(g.at(6, 6)), c.occupied_list);
	}

	@Test
	void attacksAreRefusedPast35PercentOfTheKnownMass() {
		Game g = new Game("size 20 20", "turns 9", "start 5 5", "enemy 6 5 10 50").turns(1);
		Two first = g.being(0);
		Location l = g.at(6, 5);
		Integer enemy = g.idsAt(l).get(0);
		Consciousness.field.setEnemyPowerInfo(g.world, first, l, 10, List.of(enemy));
		Consciousness c = Two.razum;
		// On one turn two commitments of 2 pass and a third is refused. After a world turn one
		// passes again, so the test expects the limit to apply per turn.
		assertTrue(c.commitAttackOperation(g.world, enemy, l, first, 2));
		assertTrue(c.commitAttackOperation(g.world, enemy, l, first, 2));
		assertFalse(c.commitAttackOperation(g.world, enemy, l, first, 2));
		g.turns(1);
		assertTrue(c.commitAttackOperation(g.world, enemy, l, first, 2));
	}

	@Test
	void moveToTakesTheNearestReachablePoint() {
		Game g = new Game("size 20 20", "turns 9", "start 5 5");
		Two first = g.being(0);
		// The first being has reach 3, so (8,8) is the reachable cell closest to (8,9). For (17,5)
		// on the 20-wide wrapping map, going left wins: (2,5) is 5 steps from 17 across the edge,
		// while (8,5) would be 9.
		assertSame(g.at(8, 8), Two.razum.moveTo(g.world, first, g.at(8, 9)));
		assertSame(g.at(2, 5), Two.razum.moveTo(g.world, first, g.at(17, 5)));
	}

	@Test
	void fourGoldenSourcesEndStageOneAtOnce() {
		// Growth rates from 0.8 to 1.1 all count as golden. After 51 turns the stage is still
		// STAGE_0, and the 52nd turn jumps straight to STAGE_2 although the large map is far from
		// explored.
		Game g = new Game("size 100 100", "turns 60", "start 50 50", "source 51 50 0.8 20", "source 49 50 0.9 20",
				"source 50 51 1 20", "source 50 49 1.1 20").turns(51);
		assertEquals(4, Consciousness.field.getGolden().size());
		assertSame(Stage.STAGE_0, Two.razum.stage);
		g.turns(1);
		assertSame(Stage.STAGE_2, Two.razum.stage);
		assertFalse(Consciousness.field.enoughExplored());
	}

	@Test
	void explorersGetNewRolesOnceTheMapIsExplored() {
		// On a 12 by 12 map, 51 turns explore enough while explorers still exist. Two more turns
		// reach STAGE_2 and leave no being with that role.
		Game g = new Game("size 12 12", "turns 60", "start 5 5", "source 5 5 1 20").turns(51);
		assertTrue(Consciousness.field.enoughExplored());
		assertTrue(Two.population.stream().anyMatch(t -> t.being_kind.getCurrent() == CurrentType.EXPLORER));
		g.turns(2);
		assertSame(Stage.STAGE_2, Two.razum.stage);
		assertFalse(Two.population.stream().anyMatch(t -> t.being_kind.getCurrent() == CurrentType.EXPLORER));
	}
}
