/*
 * Plays each behaviour of the being through World, either from a short scenario or from the lines
 * of stubs/example.txt. It checks the results on the population, Two.razum, Consciousness.field
 * and the world's energies and locations. Expected numbers follow World.turn's order: sources
 * grow, each being acts, then each pays upkeep of 0.01 times its mass. A birth halves the parent's
 * energy and gives the child the halved amount.
 */
package quametix.beings.imanic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import engine.World;
import quametix.beings.imanic.BeingKind.CurrentType;
import quametix.beings.imanic.Consciousness.Stage;
import quametix.bi.Location;

/** One test a job of ../shared/jobs.md, each played through the stand-in engine. */
class JobsTest {
	/**
	 * The path resolves against the working directory, so these tests expect to run from the
	 * project root.
	 */
	static String[] example() throws Exception {
		return Files.readAllLines(Path.of("stubs/example.txt")).toArray(new String[0]);
	}

	@Test
	void joinsAGameLoadedByName(@TempDir Path dir) throws Exception {
		// World.main names the game after the file name, so the scenario is written as join.txt in
		// a temporary directory.
		Path scenario = Files.write(dir.resolve("join.txt"), List.of("size 10 10", "turns 1", "start 5 5"));
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped for a buffer so the printed lines can be read, and it is restored
		// in finally so a failure still leaves later tests printing normally.
		System.setOut(new PrintStream(printed, true));
		try {
			World.main(new String[] { "quametix.beings.imanic.Two", scenario.toString() });
		} finally {
			System.setOut(out);
		}
		// World prints the player line but no game line, so the game line comes from the being's
		// own code, given the UserGameInfo passed to reinit.
		assertTrue(printed.toString().contains("player IMAnic.Two of IMAnic"));
		assertTrue(printed.toString().contains("game join.txt maxTurns=1"));
		Two first = Two.population.get(0);
		// The first being has mass 10 and reach 3; World also uses the mass as its starting
		// energy.
		assertEquals(10f, first.M);
		assertEquals(3f, first.S);
	}

	@Test
	void firstBirthMakesTheConsciousnessAndNewbornsGetRoles() {
		Game g = new Game("size 20 20", "turns 9", "start 5 5", "source 5 5 1 20");
		Two first = g.being(0);
		// Before any turn only the being created by start exists, and the consciousness is in
		// STAGE_0.
		assertEquals(List.of(first), Two.population);
		assertSame(Stage.STAGE_0, Two.razum.stage);
		assertSame(CurrentType.EXPLORER, first.being_kind.getCurrent());
		g.turns(1);
		// The child born in the first turn guards the single source.
		Two child = g.being(1);
		assertSame(CurrentType.GUARDIAN, child.being_kind.getCurrent());
		assertSame(g.at(5, 5), child.being_kind.getGuardObject());
	}

	@Test
	void explorerReproducesFeedsTheFieldAndMovesToFood() {
		Game g = new Game("size 20 20", "turns 9", "start 5 5", "source 6 6 0.5 20").turns(1);
		Two first = g.being(0), child = g.being(1);
		// Worked energies: the first being starts with energy 10, equal to its mass. Birth halves
		// that to 5, and upkeep of 0.01 × 10 leaves 4.9. The child's mass is 8.
		assertEquals(8f, child.M);
		assertEquals(4.9f, g.world.getEnergy(first), 1e-4);
		int explored = 0;
		for (boolean[] column : Consciousness.field.is_explored)
			for (boolean e : column)
				explored += e ? 1 : 0;
		// Nine cells are explored: the being's own and its eight neighbours.
		assertEquals(9, explored);
		assertTrue(Consciousness.field.isMedium(g.at(6, 6)));
		// Growth 0.5 makes (6,6) medium, and within two more turns the first being is expected on
		// it.
		g.turns(2);
		assertSame(g.at(6, 6), g.world.getLocation(first));
	}

	@Test
	void guardianEatsAndReproducesOnItsSource() {
		Game g = new Game("size 20 20", "turns 9", "start 5 5", "source 5 5 1 20").turns(1);
		Two guardian = g.being(1);
		g.turns(1);
		// The guardian got 5 at birth, eats 8 on the next turn, and has paid two upkeeps of 0.01 ×
		// 8.
		assertEquals(5f + 8f - 2 * 0.08f, g.world.getEnergy(guardian), 1e-4);
		g.turns(1);
		Two grandchild = g.being(Two.population.size() - 1);
		// A third turn brings a grandchild of mass 1.2 times its parent's 8, born on the source.
		assertEquals(8f * 1.2f, grandchild.M);
		assertSame(g.at(5, 5), g.world.getLocation(grandchild));
	}

	@Test
	void detachmentTakesTheOccupiedSourceAndIsDisbanded() throws Exception {
		Game g = new Game(example());
		Location target = g.at(21, 21);
		// Turns are played until the first detachment exists, capped at 20 so the test ends even
		// if none forms.
		for (int t = 0; t < 20 && Two.razum.detachments.isEmpty(); t++)
			g.turns(1);
		assertTrue(Two.razum.occupied_list.contains(target));
		WarriorDetachment d = Two.razum.detachments.peek();
		// The warrior list is copied before the detachment is disbanded.
		List<Two> warriors = List.copyOf(d.getWarriorList());
		assertFalse(warriors.isEmpty());
		Location assembly = warriors.get(0).being_kind.getAssemblyPoint();
		// The assembly point lies two away from the target by the map's distance and is not a
		// source.
		assertEquals(2f, g.world.distance(assembly, target));
		assertFalse(Consciousness.field.isSource(assembly));
		for (int t = 0; t < 30 && Two.razum.detachments.contains(d); t++)
			g.turns(1);
		// After a win and disbanding, the target no longer counts as occupied and no former member
		// keeps the warrior role.
		assertSame(WarriorDetachment.Status.WIN, d.getCurrentStatus());
		assertFalse(Two.razum.detachments.contains(d));
		assertFalse(Two.razum.occupied_list.contains(target));
		for (Two w : warriors)
			assertNotSame(CurrentType.WARRIOR, w.being_kind.getCurrent());
	}

	@Test
	void stagesSwitchOnTurnsAndSetTheGuardCaps() {
		// With one golden source, the stage changes to STAGE_1 in the 52nd turn with a golden
		// guard cap of 10. It changes to STAGE_2 in the 152nd turn with caps of 50 golden and 2
		// simple.
		Game g = new Game("size 100 100", "turns 200", "start 50 50", "source 50 50 1 20").turns(51);
		assertSame(Stage.STAGE_0, Two.razum.stage);
		g.turns(1);
		assertSame(Stage.STAGE_1, Two.razum.stage);
		assertEquals(10, Consciousness.field.MAX_GOLDEN_GUARDS);
		g.turns(99);
		assertSame(Stage.STAGE_1, Two.razum.stage);
		g.turns(1);
		assertSame(Stage.STAGE_2, Two.razum.stage);
		assertEquals(50, Consciousness.field.MAX_GOLDEN_GUARDS);
		assertEquals(2, Consciousness.field.MAX_SIMPLE_GUARDS);
	}

	@Test
	void deadBeingsLeaveTheirGuardCountAndThePopulation() {
		// A source that grows 0.8 a turn up to only 0.8 cannot feed the beings. The guardian born
		// in the first turn raises the guard count at (5,5) to 1.
		Game g = new Game("size 30 30", "turns 99", "start 5 5", "source 5 5 0.8 0.8").turns(1);
		Two guardian = g.being(1);
		assertEquals(1, Consciousness.field.guards_count[5][5]);
		// World sends BEING_DEAD before taking the being off the map; the count must then drop
		// back to 0, and in the end no being is left.
		for (int t = 0; t < 90 && Two.population.contains(guardian); t++)
			g.turns(1);
		assertFalse(Two.population.contains(guardian));
		assertEquals(0, Consciousness.field.guards_count[5][5]);
		assertTrue(Two.population.isEmpty());
	}

	@Test
	void secondGameInOneRunPlaysLikeTheFirst() throws Exception {
		Game g = new Game(example()).turns(60);
		Consciousness first = Two.razum;
		// Calling start on the same World begins a new game. The test expects a new Consciousness
		// and a reset field, with nothing occupied and the map not explored enough after 20 turns.
		g.world.start("again", List.of(example()));
		assertNotSame(first, Two.razum);
		assertSame(Stage.STAGE_0, Two.razum.stage);
		g.turns(20);
		assertFalse(Consciousness.field.enoughExplored());
		assertTrue(Two.razum.occupied_list.isEmpty());
		assertTrue(Two.razum.stage == Stage.STAGE_0);
	}
}
