/*
 * Checks Viper's Robocode modules against a fake robot and a fresh tracking stack. The opponent
 * history is checked for answers by tick, and A's energy drops are checked to become incoming
 * bullets unless our hit or a collision explains them. Incoming bullets must end on a hit or a
 * pass and update A's hitting ratio. TronAiming's learning and escape bins, wrapped angle
 * differences, gun targeting, bullet removal, wall-bounded orbiting and escape distances follow.
 * The scan helpers feed events and then run self tracking before global tracking, as one tick.
 */
package pa3k;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.jupiter.api.Test;

import robocode.Bullet;
import robocode.BulletHitEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

class ViperTest {
	/**
	 * JUnit creates a new test instance per method by default, so these three are rebuilt for
	 * every test and share nothing across tests.
	 */
	private final FakeRobot robot = new FakeRobot();
	private final SelfTracking selfTracking = new SelfTracking(robot, 4);
	private final GlobalTracking tracking = new GlobalTracking(robot, selfTracking, new Viper());

	@Test
	void viperFightsManta() {
		Battle b = new Battle("pa3k.Viper*,pa3k.Manta*", 3);
		assertTrue(b.bulletDamage("pa3k.Viper*") > 0, "Viper dealt no bullet damage");
		b.assertNoException();
	}

	@Test
	void opponentAnswersAsOfATickWithinItsHistory() throws Exception {
		Opponent o = new Opponent("A", null, null, null);
		// Arguments after the tick are position, velocity, heading and energy.
		o.scanned(10, new Position(100, 100), 0, 0, 100);
		o.scanned(11, new Position(100, 101), 1, 0, 100);
		o.scanned(12, new Position(100, 103), 2, 0, 99);
		// The newest velocity is 2, and the last scan with a different one was tick 11, so 12 − 11
		// = 1.
		assertEquals(1, o.getLastSpeedChange(12), "accelerating");
		assertEquals(0, o.getLastEnergyDrop(12));
		// No scan at tick 13, so questions about 13 are answered from the tick 12 scan.
		o.scanned(14, new Position(100, 107), 2, 0.5, 99);
		assertEquals(101, o.getLastPosition(11).y);
		assertEquals(2, o.getLastVelocity(13));
		assertEquals(0, o.getLastHeading(13));
		assertEquals(0.5, o.getLastHeading());
		// Velocity is still 2 and last differed at tick 11, so 14 − 11 = 3; energy last fell at
		// tick 12, so 14 − 12 = 2.
		assertEquals(3, o.getLastSpeedChange(14));
		assertEquals(2, o.getLastEnergyDrop(14));
		// The last scan was at 14, so 15 is one tick later.
		assertEquals(1, o.lastSeen(15));
		// Tick 9 precedes the first scan and has no entry.
		assertThrows(Exception.class, () -> o.getLastPosition(9));
		// Nine more scans at ticks 15..23 push tick 12 out of the bounded history while tick 14
		// stays.
		for (int t = 15; t < 24; t++)
			o.scanned(t, new Position(100, 107), 2, 0.5, 99);
		assertThrows(Exception.class, () -> o.getLastPosition(12), "past the history");
		assertEquals(107, o.getLastPosition(14).y);
	}

	/** A scan of A, 200 north of us, with that energy at that tick, then the modules' turns. */
	private void scan(long time, double energy) {
		robot.time = time;
		// Energy, bearing 0, distance 200, heading π/2, velocity 8, not a sentry.
		ScannedRobotEvent e = new ScannedRobotEvent("A", energy, 0, 200, Math.PI / 2, 8, false);
		e.setTime(time);
		tracking.opponentScanned(e);
		selfTracking.turn();
		tracking.turn();
	}

	/** Scans of A at ticks 1 and 2, A firing energy - 100 in between. */
	private void scanFire(double energy) {
		tracking.setMoving(new CircleMoving(robot, tracking));
		selfTracking.init();
		scan(1, 100);
		// One scan alone shows no energy drop, so no bullet yet.
		assertNull(tracking.getClosestBullet());
		scan(2, energy);
	}

	@Test
	void anEnergyDropIsAShotUnlessOurHitOrACollisionExplainsIt() {
		scanFire(98);
		// The drop of 2 becomes a power 2 bullet dated to tick 1, the scan before the drop.
		assertEquals(2, tracking.getClosestBullet().getEnergy(), 1e-9);
		assertEquals(1, tracking.getClosestBullet().getTime());

		// A power 2 hit costs A 4·2 + 2·(2 − 1) = 10, which explains 98 → 88.
		tracking.bulletHit(new BulletHitEvent("A", 88, new Bullet(0, 400, 500, 2, "us", "A", false, 1)));
		scan(3, 88);
		// A collision costs 0.6, which explains 88 → 87.4.
		tracking.onHitRobot(new HitRobotEvent("A", 0, 87.4, false));
		scan(4, 87.4);
		assertEquals(1, tracking.incoming.size(), "our hit and the collision are no shots");
		scan(5, 87.3);
		// 0.1 is the least bullet power, so that drop counts.
		assertEquals(2, tracking.incoming.size(), "0.1 is a shot");
		scan(6, 80);
		// A drop of 7.3 exceeds the greatest bullet power of 3.
		assertEquals(2, tracking.incoming.size(), "more than 3 is no shot");
	}

	@Test
	void anIncomingBulletEndsWhenItHitsOrPassesUs() {
		// 100 → 97 is a power 3 bullet from tick 1, and 97 → 96 below is a power 1 bullet from
		// tick 3.
		scanFire(97);
		BulletTracking first = tracking.getClosestBullet();
		scan(3, 97);
		scan(4, 96);
		// At tick 12 the first has flown 121 of the 300 between us, the second 153.
		robot.time = 12;
		// Power 3 matches the first tracked bullet, not the second.
		HitByBulletEvent hit = new HitByBulletEvent(0, new Bullet(Math.PI, 400, 379, 3, "A", "us", false, 2));
		hit.setTime(12);
		tracking.hitByBullet(hit);
		Opponent a = tracking.getByName("A");
		assertEquals(a, tracking.getLastHitBy());
		// The matched bullet is flagged and dropped, and one hit of one bullet gives ratio 1.
		assertTrue(first.getEvaded());
		assertEquals(1, tracking.incoming.size());
		assertEquals(1, a.getOpponentAiming().getHittingRatio());
		BulletTracking second = tracking.getClosestBullet();
		robot.time = 20;
		// By tick 20 the second bullet counts as passed, leaving none, and the ratio falls to one
		// hit in two.
		tracking.turn();
		assertTrue(second.getEvaded());
		assertNull(tracking.getClosestBullet());
		assertEquals(0.5, a.getOpponentAiming().getHittingRatio());
	}

	/** A, 300 north of us, running east at full speed; its escape arc spans north, where angles wrap. */
	private Opponent runningNorthOfUs() {
		Opponent o = new Opponent("A", robot, null, null);
		// Heading π/2 is east in Robocode, so A moves 8 per tick from x 392 to 400.
		o.scanned(1, new Position(392, 500), 8, Math.PI / 2, 100);
		o.scanned(2, new Position(400, 500), 8, Math.PI / 2, 100);
		return o;
	}

	@Test
	void tronAimingAimsAtTheRatioThatHit() {
		Opponent o = runningNorthOfUs();
		Position us = new Position(400, 200);
		TronAiming a = new TronAiming(robot, "A", true);
		BulletTracking bt = a.getBestAimingAngle(us, o, 2, 2);
		// The negative bound above π and the positive below π mean the arc crosses 0.
		assertTrue(bt.getNegativeAngle() > Math.PI && bt.getPositiveAngle() < Math.PI);
		// Before any learning the gun fires at the arc's middle.
		assertEquals(bt.getMiddleAngle(), bt.getFiringAngle(), 1e-9);
		a.learn(0.8, true);
		assertEquals(0.8, a.getBestAimingAngle(us, o, 2, 2).getAimingRatio(), 1e-9);
		// Two hits at 0.2 outweigh the one at 0.8.
		a.learn(0.2, true);
		a.learn(0.2, true);
		assertEquals(0.2, a.getBestAimingAngle(us, o, 2, 2).getAimingRatio(), 1e-9);
		// Three learned hits out of three give ratio 1.
		assertEquals(1, a.getHittingRatio());

		TronAiming missed = new TronAiming(robot, "A", true);
		missed.learn(0.5, false);
		// A lone miss at 0.5 must push the aim more than 0.1 away from it.
		assertNotEquals(0.5, missed.getBestAimingAngle(us, o, 2, 2).getAimingRatio(), 0.1);
		assertEquals(0, missed.getHittingRatio());
	}

	@Test
	void aHitMakesItsRatioTheMostDangerousEscape() {
		BulletTracking bt = new BulletTracking(2, new Position(400, 200), runningNorthOfUs(), 2);
		TronAiming a = new TronAiming(robot, "A", false);
		double[] bins = a.getEscapeBins(bt);
		// One bin per angle step across the arc, plus one for its far end.
		assertEquals((int) (AngleUtils.difference(bt.getPositiveAngle(), bt.getNegativeAngle()) / bt.getAngleAdvance()) + 1,
				bins.length);
		for (double d : bins)
			assertEquals(0, d);
		// After a hit at 0.25, the bin whose ratio lies nearest 0.25 must hold the peak, with both
		// ends lower.
		a.learn(0.25, true);
		bins = a.getEscapeBins(bt);
		int nearest = 0, most = 0;
		for (int i = 0; i < bins.length; i++) {
			double ratio = bt.getAimingRatio(Utils.normalAbsoluteAngle(bt.getNegativeAngle() + i * bt.getAngleAdvance()));
			double best = bt.getAimingRatio(Utils.normalAbsoluteAngle(bt.getNegativeAngle() + nearest * bt.getAngleAdvance()));
			if (Math.abs(ratio - 0.25) < Math.abs(best - 0.25))
				nearest = i;
			if (bins[i] > bins[most])
				most = i;
		}
		assertEquals(bins[most], bins[nearest]);
		assertTrue(bins[0] < bins[nearest] && bins[bins.length - 1] < bins[nearest]);
	}

	@Test
	void angleDifferenceWrapsAcrossNorth() {
		// difference(a, b) is a − b wrapped into a half turn: 0.1 − (2π − 0.1) wraps to 0.2, and π
		// − 3π/2 gives −π/2.
		assertEquals(0.2, AngleUtils.difference(0.1, 2 * Math.PI - 0.1), 1e-9);
		assertEquals(-0.2, AngleUtils.difference(2 * Math.PI - 0.1, 0.1), 1e-9);
		assertEquals(-Math.PI / 2, AngleUtils.difference(Math.PI, 3 * Math.PI / 2), 1e-9);
	}

	@Test
	void theGunsTargetTheBestScoredOfTheOpponentsSeen() {
		robot.time = 1;
		for (String name : new String[] { "A", "B" }) {
			// A lies straight ahead and B behind, both 200 away with energy 100.
			ScannedRobotEvent e = new ScannedRobotEvent(name, 100, name.equals("A") ? 0 : Math.PI, 200, 0, 8, false);
			e.setTime(1);
			tracking.opponentScanned(e);
		}
		// Only B has a learned hit, and both gun kinds must pick it.
		tracking.getByName("B").getSelfAiming().learn(0.5, true);
		for (Gun gun : new Gun[] { new NoAccelGun(robot, tracking), new BestAngleGun(robot, tracking) }) {
			gun.turn();
			assertEquals("B", gun.target.getName(), gun.getClass().getName());
		}
	}

	@Test
	void removingABulletThatIsNotQueuedFindsNothing() {
		Deque<BulletTracking> queue = new ArrayDeque<BulletTracking>();
		BulletTracking bt = new BulletTracking(2, 1);
		bt.bullet = new Bullet(0, 400, 300, 2, "us", null, true, 1);
		queue.add(bt);
		// The probe differs from the queued bullet only in its last constructor argument, so
		// nothing is removed.
		assertNull(BulletTracking.remove(queue, new Bullet(0, 400, 300, 2, "us", null, true, 2)));
		assertEquals(1, queue.size());
	}

	@Test
	void nearAWallTheOrbitTakesTheCorrectedHeadingAndKeepsItsDirectionWhenBothDive() {
		Opponent a = new Opponent("A", robot, null, null);
		tracking.lastHitBy = a;
		CircleMoving m = new CircleMoving(robot, tracking);
		m.init();
		// A south-east of us sends the orbit north-east, into the wall 42 above us.
		robot.y = 540;
		a.scanned(1, new Position(600, 340), 0, 0, 100);
		m.turn();
		// A point 140 along the chosen heading must stay at or below the wall line at 582.
		Position ahead = new Position(robot);
		ahead.modify(1, 140, m.heading);
		assertTrue(ahead.y <= 582 + 1e-9, "into the wall at " + ahead);
		assertEquals(1, m.direction);

		// Orbiting a pivot near the top-left corner, both directions dive towards or away from A.
		robot.x = 106;
		robot.y = 522;
		a.scanned(2, new Position(75, 375), 0, 0, 100);
		m.setPivot(new Position(175, 425));
		// The time limit turns a turn that never settles into a failure instead of a hang.
		assertTimeoutPreemptively(Duration.ofSeconds(1), () -> m.turn());
		assertEquals(1, m.direction);
	}

	@Test
	void anEscapeFromHalfSpeedLosesAQuarterOfTheDistanceThatAStandingStartLoses() {
		Position us = new Position(400, 300), source = new Position(400, 0);
		double[] distance = new double[3];
		// Fills distance[0..2] for starting velocities 0, 4 and 8.
		for (int v = 0; v <= 8; v += 4)
			distance[v / 4] = us.distance(us.computeEscapePosition(source, us, 11, v, 0, 1, 8));
		// Going from full speed to half speed loses about a quarter of what a standing start
		// loses, within 0.05.
		assertEquals(0.25, (distance[2] - distance[1]) / (distance[2] - distance[0]), 0.05);
	}
}
