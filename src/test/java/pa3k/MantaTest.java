/*
 * Checks the Manta robot and the parts it is built from. A short battle against Viper must show
 * Manta dealing bullet damage and no robot exceptions. The unit tests check that a State keeps at
 * most four changes and merges an overlapping change into an existing one. They also check that
 * RandomChangeMoving's calendar flips direction first at tick 10, then every 10 to 39 ticks. A
 * direction-keeping state must return the heading it is given.
 */
package pa3k;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MantaTest {

	@Test
	void mantaFightsViper() {
		Battle b = new Battle("pa3k.Manta*,pa3k.Viper*", 5);
		assertTrue(b.bulletDamage("pa3k.Manta*") > 0, "Manta dealt no bullet damage");
		b.assertNoException();
	}

	/** A change into target, seen with the opponent's last speed change from..to ticks ago. */
	private Change change(State target, double from, double to) {
		Change c = new Change(target);
		// The single range is assigned over whatever ranges the constructor set, so each helper
		// change covers exactly from..to.
		c.ranges = new Range[] { new Range(from, to) };
		return c;
	}

	@Test
	void aStateKeepsFourChangesMergingTheMostSimilarAndDroppingSpecialCases() {
		State s = new StateMomentumDirectionKeep(1, false);
		State target = new StateMomentumDirectionKeep(2, false);
		Change[] four = { change(target, 0, 10), change(target, 20, 30), change(target, 40, 50), change(target, 60, 70) };
		// The four ranges are disjoint, so each change is stored as itself and the state fills up
		// to four.
		for (Change c : four)
			assertSame(c, s.checkChanges(c, 0, false, 0, 0, 0));

		// 22..28 lies inside 20..30, so the existing second change is returned and no fifth is
		// added.
		assertSame(four[1], s.checkChanges(change(target, 22, 28), 0, false, 0, 0, 0));
		assertEquals(4, s.changes.size());

		// 61..75 shares 9 of 60..70's 10 ticks; no other pair overlaps.
		s.checkChanges(change(target, 61, 75), 0, false, 0, 0, 0);
		assertEquals(4, s.changes.size());
		// The merge keeps the older object in its slot instead of appending the newcomer.
		Change merged = s.changes.get(3);
		assertSame(four[3], merged);
		// The merged range is the union 60..75: both ends apply, 59 does not.
		assertTrue(merged.isApplicable(75, false, 0, 0, 0));
		assertTrue(merged.isApplicable(60, false, 0, 0, 0));
		assertFalse(merged.isApplicable(59, false, 0, 0, 0));
		// A true second argument makes the change inapplicable even at 65, inside the range.
		assertFalse(merged.isApplicable(65, true, 0, 0, 0));
	}

	@Test
	void calendarTasksRunWhenDueAndScheduleTheNext() {
		FakeRobot r = new FakeRobot();
		RandomChangeMoving m = new RandomChangeMoving(r, new GlobalTracking(r, new SelfTracking(r, 4), null), true);
		m.init();
		int direction = m.direction;
		long last = 0;
		int flips = 0;
		// Drives ticks 1 to 399 by hand, one turn per tick, recording each change of direction.
		for (r.time = 1; r.time < 400; r.time++) {
			m.turn();
			if (m.direction != direction) {
				// The first flip must land exactly on tick 10, and every later gap must be 10 to
				// 39 ticks.
				assertTrue(flips == 0 ? r.time == 10 : r.time - last >= 10 && r.time - last <= 39,
						"flip at " + r.time + " after " + last);
				direction = m.direction;
				last = r.time;
				flips++;
			}
		}
		// 399 ticks at gaps of at most 39 allow at least ten flips, and one pending task shows
		// that each run task leaves exactly one successor.
		assertTrue(flips >= 10);
		assertEquals(1, m.tasks.size());
	}

	@Test
	void aDirectionKeepingStateKeepsItsHeading() {
		new FakeRobot();
		// Heading 0.5 goes in and must come back unchanged.
		assertEquals(0.5, new StateMomentumDirectionKeep(8, false).advancePosition(new Position(400, 300), 0.5, 0.4, 1));
	}
}
