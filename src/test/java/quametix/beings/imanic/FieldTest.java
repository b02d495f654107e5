/*
 * Checks how Field classifies sources and how it picks guard posts, assembly points and nearest or
 * unexplored cells on the wrapping map, plus MyPointInfo's lookup. Most tests set field arrays by
 * hand after a fresh Game, so the results depend only on that state.
 */
package quametix.beings.imanic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import quametix.bi.Location;

class FieldTest {
	@Test
	void sourceKindsComeFromGrowthRates() {
		// The data shows the thresholds: 0.8 is golden while 0.79 is only medium, and 0.06 is
		// still medium while 0.05 is simple. All four sources neighbour the start, so g.seen()
		// reports them.
		Game g = new Game("size 20 20", "turns 9", "start 5 5", "source 4 4 0.8 5", "source 5 4 0.79 5",
				"source 6 4 0.06 5", "source 4 5 0.05 5");
		Field f = Consciousness.field;
		g.seen();
		assertTrue(f.isGolden(g.at(4, 4)));
		assertTrue(f.isMedium(g.at(5, 4)) && !f.isGolden(g.at(5, 4)));
		assertTrue(f.isMedium(g.at(6, 4)));
		assertEquals(List.of(g.at(4, 5)), f.getSimpleSource());
		assertFalse(f.isSource(g.at(6, 6)));
	}

	@Test
	void guardsGoToTheNearestSourceThatIsNeitherFullNorOccupied() {
		Game g = new Game("size 20 20", "turns 9", "start 5 5", "source 5 5 1 5", "source 6 6 1 5");
		Two first = g.seen();
		Field f = Consciousness.field;
		f.setMaxGoldenGuard(2);
		// With a cap of 2, the first guard goes to the nearest source, (5,5). Once (5,5) is
		// occupied, the next two go to (6,6), and a fourth call finds both sources full or
		// occupied and gets null.
		assertSame(g.at(5, 5), f.addGoldenGuard(g.world, first));
		assertEquals(1, f.guards_count[5][5]);
		f.setOccupied(g.at(5, 5));
		assertSame(g.at(6, 6), f.addGoldenGuard(g.world, first));
		assertSame(g.at(6, 6), f.addGoldenGuard(g.world, first));
		assertNull(f.addGoldenGuard(g.world, first));
		assertEquals(2, f.guards_count[6][6]);
	}

	@Test
	void assemblyPointIsAFreeNonSourceCellTwoAwayOnTheWrappingMap() {
		Game g = new Game("size 20 20", "turns 9", "start 5 5");
		Field f = Consciousness.field;
		Location target = g.at(1, 1);
		// The ring two away from (1,1) includes (19,19) only across the wrapped edges: |19 - 1| =
		// 18 and 20 - 18 = 2. (3,3) stays free but is marked a source, so (19,19) is the one
		// eligible cell, and ten calls check that the answer never varies.
		g.occupyRing(1, 1, g.at(19, 19), g.at(3, 3));
		f.is_source[3][3] = true;
		for (int i = 0; i < 10; i++)
			assertSame(g.at(19, 19), f.selectAssemblyPoint(target, g.world));
		f.setOccupied(g.at(19, 19));
		f.setOccupied(g.at(3, 3));
		// With no free non-source cell left in the ring, the expected answer is (0,0), one step
		// from the target.
		assertSame(g.at(0, 0), f.selectAssemblyPoint(target, g.world));
	}

	@Test
	void nearestSkipsTheExcludedLocations() {
		Game g = new Game("size 20 20", "turns 9", "start 5 5");
		List<Location> where = List.of(g.at(6, 6), g.at(9, 9), g.at(5, 8));
		Field f = Consciousness.field;
		// From (5,5) the candidates lie 1, 4 and 3 away. A null exclusion list skips nothing,
		// excluding (6,6) leaves (5,8), and excluding all of them gives null.
		assertSame(g.at(6, 6), f.getNearest(g.at(5, 5), where, null, g.world));
		assertSame(g.at(5, 8), f.getNearest(g.at(5, 5), where, List.of(g.at(6, 6)), g.world));
		assertNull(f.getNearest(g.at(5, 5), where, where, g.world));
	}

	@Test
	void unexploredCellsAreFoundAcrossTheMapEdge() {
		Game g = new Game("size 20 20", "turns 9", "start 1 10");
		Two first = g.being(0);
		Field f = Consciousness.field;
		for (boolean[] column : f.is_explored)
			java.util.Arrays.fill(column, true);
		// The only unexplored cell, (17,10), is 4 from (1,10) by wrapping left (20 - 16), not 16
		// to the right. The reachable search returns a cell three steps left, at x 18, next to it;
		// the nearest search returns the cell itself.
		f.is_explored[17][10] = false;
		Location near = f.getReachableNonExplored(g.at(1, 10), g.world, first);
		assertEquals(18, near.getX());
		assertTrue(Math.abs(near.getY() - 10) <= 1);
		assertSame(g.at(17, 10), f.getNearestNonExplored(g.at(1, 10), g.world, first));
		f.is_explored[17][10] = true;
		assertNull(f.getReachableNonExplored(g.at(1, 10), g.world, first));
		assertNull(f.getNearestNonExplored(g.at(1, 10), g.world, first));

		// On a 40-wide map (21,0) is 20 away in both directions, and the search must still find it
		// despite the tie.
		g = new Game("size 40 10", "turns 9", "start 1 0");
		f = Consciousness.field;
		for (boolean[] column : f.is_explored)
			java.util.Arrays.fill(column, true);
		f.is_explored[21][0] = false;
		assertSame(g.at(21, 0), f.getNearestNonExplored(g.at(1, 0), g.world, g.being(0)));
	}

	@Test
	void enemyMassIsFoundByTheIdsValue() {
		MyPointInfo info = new MyPointInfo();
		// 200 is outside the range Integer.valueOf must cache, so the lookup key may be a
		// different object; the test expects a match by value.
		info.add(200, 3f);
		assertEquals(3f, info.getEnemyMass(Integer.valueOf(200)));
	}
}
