/*
 * Checks Quark's choice among rated configurations. A ten-round battle against Viper must show
 * Quark dealing bullet damage without exceptions. Ratings combine past rounds with the last one
 * weighted three times. Aiming rates hits over shots and evasion rates the share of shots that
 * missed. Roulette selection must never pick a zero rating while another rating is above zero, and
 * slow random moving adds a second calendar task.
 */
package pa3k;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class QuarkTest {

	@Test
	void quarkFightsViperOverTenRounds() {
		Battle b = new Battle("pa3k.Quark*,pa3k.Viper*", 10);
		assertTrue(b.bulletDamage("pa3k.Quark*") > 0, "Quark dealt no bullet damage");
		b.assertNoException();
	}

	/**
	 * Opens a round, then records the shots first and the hits after them.
	 */
	private void play(Configuration c, int shots, int hits) {
		c.newRound();
		for (int i = 0; i < shots; i++)
			c.shot();
		for (int i = 0; i < hits; i++)
			c.hit();
	}

	@Test
	void ratingsAreHitsOverShotsWithTheLastGameCountedThrice() {
		Configuration aiming = new MCAimingConfiguration();
		// With no rounds played, the rating starts at 1.
		assertEquals(1, aiming.getRating());
		play(aiming, 10, 1);
		play(aiming, 10, 3);
		// Counting the last round thrice gives shots 10 + 3·10 = 40 and hits 1 + 3·3 = 10, so
		// 10/40 instead of the plain 4/20.
		assertEquals(10.0 / 40, aiming.getRating());

		Configuration evasion = new RandomMoving(true);
		play(evasion, 10, 3);
		// One round of 3 hits in 10 shots gives 1 − 9/30 = 0.7 even when weighted thrice.
		assertEquals(0.7, evasion.getRating(), 1e-9, "hit less is rated higher");
	}

	@Test
	void rouletteNeverChoosesARatingOfZeroWhileAnotherIsAbove() {
		Quark quark = new Quark();
		Configuration missing = new TronAimingConfiguration();
		play(missing, 5, 0);
		Configuration hitting = new FastTronAimingConfiguration();
		play(hitting, 5, 1);
		// Two hundred draws make a lucky pass unlikely if the zero-rated configuration could be
		// drawn.
		for (int i = 0; i < 200; i++)
			assertSame(hitting, quark.chooseOne(new Configuration[] { missing, hitting }));
	}

	@Test
	void onlyTheSlowRandomMovingTakesSlowSpells() {
		Quark quark = new Quark();
		for (boolean slow : new boolean[] { true, false }) {
			new RandomMoving(slow).apply(new FakeRobot(), quark);
			quark.moving.init();
			// apply installs the moving on Quark, and after init the slow variant holds two tasks
			// while the fast one holds one.
			assertEquals(slow ? 2 : 1, ((CalendarMoving) quark.moving).tasks.size(), "tasks, slow " + slow);
		}
	}
}
