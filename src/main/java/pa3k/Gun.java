package pa3k;

import robocode.AdvancedRobot;
import robocode.Bullet;
import robocode.RobotDeathEvent;
import robocode.util.Utils;

/**
 * Base of the guns: a subclass picks the target and sets newBullet; this turns the gun to its
 * firing angle and fires it once the gun is there and cool.
 */
public abstract class Gun extends RobotModule {
	protected Tracking tracking;
	protected Opponent target;
	/** the bullet to fire, its firing angle set; null when there is none */
	protected BulletTracking newBullet;

	public Gun(AdvancedRobot robot, Tracking tracking) {
		super(robot);
		this.tracking = tracking;
	}

	/** Called last by the subclass's turn. */
	@Override
	public void turn() {
		if (newBullet == null)
			return;
		double turn = Utils.normalRelativeAngle(newBullet.getFiringAngle() - robot.getGunHeadingRadians());
		// Fires only once the gun is within 0.001 rad of the angle and cool; until then the gun
		// keeps turning and newBullet waits.
		if (Math.abs(turn) < 0.001 && robot.getGunHeat() == 0) {
			Bullet b = robot.setFireBullet(newBullet.getEnergy());
			// setFireBullet gives null when it does not fire; the bullet is then neither recorded
			// nor tracked.
			if (b != null) {
				newBullet.setValues(b, robot.getTime());
				tracking.bulletFired(newBullet);
			}
			// Cleared either way, so the subclass aims anew.
			newBullet = null;
		} else
			robot.setTurnGunRightRadians(turn);
	}

	/** We rammed it, so it is the target; o is null if it was never scanned. */
	public void hitRobot(Opponent o) {
		if (o != null) {
			target = o;
			tracking.setOpponentOfInterest(o);
		}
	}

	public void robotDeath(RobotDeathEvent e) {
		if (target != null && target.getName().equals(e.getName()))
			target = null;
	}
}
