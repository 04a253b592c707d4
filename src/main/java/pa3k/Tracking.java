package pa3k;

import robocode.AdvancedRobot;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;

/** The module that knows the opponents and the bullets in flight, and turns the radar. */
public abstract class Tracking extends RobotModule {

	public Tracking(AdvancedRobot robot) {
		super(robot);
	}

	/**
	 * Called for each scan; the opponent's shots are inferred from its energy.
	 */
	public abstract void opponentScanned(ScannedRobotEvent e);

	/** The incoming bullet that reaches us next, null if none. */
	public abstract BulletTracking getClosestBullet();

	/** The opponent whose bullet last hit us, null before. */
	public abstract Opponent getLastHitBy();

	/** The living opponents. */
	public abstract Object[] getTargets();

	/** null if unknown. */
	public abstract Opponent getByName(String name);

	/** The guns' target, which the radar keeps scanned. */
	public abstract void setOpponentOfInterest(Opponent o);

	/** The movement, told of each incoming bullet that hits us or passes us. */
	public abstract void setMoving(CircleMoving moving);

	/** Counts a shot for each bullet our gun fires. */
	public abstract void setAimingConfiguration(Configuration c);

	/** Counts a shot for each bullet fired at us. */
	public abstract void setEvasiveConfiguration(Configuration c);

	/** The gun fired this bullet. */
	public abstract void bulletFired(BulletTracking bt);

	/**
	 * Our bullet hit a robot, and the damage is not a shot of that robot.
	 */
	public abstract void bulletHit(BulletHitEvent e);

	public abstract void bulletMissed(BulletMissedEvent e);

	public abstract void bulletHitBullet(BulletHitBulletEvent e);

	public abstract void hitByBullet(HitByBulletEvent e);

	/**
	 * A collision costs the other robot energy that is not a shot.
	 */
	public abstract void onHitRobot(HitRobotEvent e);

	public abstract void robotDeath(RobotDeathEvent e);
}
