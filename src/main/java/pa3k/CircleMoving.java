package pa3k;

import java.awt.Color;

import robocode.AdvancedRobot;
import robocode.HitRobotEvent;
import robocode.util.Utils;

/** This is module implementing approximate circular movement about enemy, with the distance adjusted by
 * distanceCorrection. It is implemented as RobotModule so it can be swapped as movement module. */
public class CircleMoving extends RobotModule {
	/** current moving direction (1 or -1) */
	protected int direction;
	protected Tracking tracking;
	/** desired heading of the robot */
	protected double heading;
	protected double distanceCorrection;
	/* allowance to prevent diving towards the enemy near walls */
	protected double diveAllowance;
	/** What speed do we slow down to on interesting positions when needed */
	protected double slowSpeed;

	/** for how much do we slow to slow speed */
	protected int slowPeriod;

	/** Bullet we evade. */
	protected BulletTracking evading;

	/** Distance to move once; -1 means moving continuously */
	protected double movingBudget;

	private Position pivot = null;

	public CircleMoving(AdvancedRobot r, Tracking t) {
		super(r);
		tracking = t;
		diveAllowance = Math.PI / 3;
		slowSpeed = 2;
		slowPeriod = 4;
		evading = null;
		maxSpeed = 8;
		movingBudget = -1; /* by default we set acceleration to max */
	}

	/** Sets a point to circle around instead of the enemy. */
	protected void setPivot(Position p) {
		pivot = p;
	}

	public void init() {
		heading = robot.getHeadingRadians();
		direction = 1;
		distanceCorrection = -0.3;
	}

	public void setMovingBudget(double budget) {
		movingBudget = budget;
	}

	public void setMaxSpeed(double speed) {
		movingBudget = -1;
		maxSpeed = speed;
	}

	protected double maxSpeed;

	public void onHitRobot(HitRobotEvent e) {
		emergencyDirectionChange();
	}

	protected void emergencyDirectionChange() {
		direction = direction * -1;
	}

	/**
	 * The loop only repeats after a dive-protection reversal; if both directions dive, the
	 * second reversal restores the first and it is kept.
	 */
	public void turn() {
		Position myPos = new Position(robot);
		double speed = 20;

		Opponent enemy = tracking.getLastHitBy();
		// Without a last-hit enemy there is no orbit and the previous heading is kept.
		for (int pass = 0; enemy != null; pass++) {
			if (enemy.getLastEnergy() < 0.1)
				distanceCorrection = -.35; // chase him
			else {
				double energyRatio = robot.getEnergy() / enemy.getLastEnergy();
				if (energyRatio < .9) {
					distanceCorrection = .0; // stay away from enemy
					Log.log(4, "Away!");
				} else if (energyRatio > 1.3) {
					distanceCorrection = -.2; // closer!
					Log.log(4, "Closer!");
				} else {
					distanceCorrection = -.15;
					Log.log(4, "neutral!");
				}
			}

			if (pivot != null) {
				// heading to pivot
				heading = myPos.getDirectionTo(pivot);
				Log.paintLine(4, myPos, pivot, new Color(0, 0, 255, 100), 0);
			} else {
				// heading to enemy
				heading = myPos.getDirectionTo(enemy.getLastPosition());
				Log.paintLine(4, myPos, enemy.getLastPosition(), new Color(0, 0, 255, 100), 0);
			}

			// Turns 90 degrees off the line to the pivot or enemy, bent by distanceCorrection,
			// whose sign steers inward or outward.
			heading = Utils.normalAbsoluteAngle(heading - (Math.PI / 2 + direction * distanceCorrection));
			double actualHeading = heading;
			if (direction == -1)
				actualHeading = Utils.normalAbsoluteAngle(actualHeading + Math.PI);
			// Test for wall
			Position blindStick = new Position(myPos);
			blindStick.modify(1, 140, actualHeading);
			boolean wallCorrected = blindStick.adjustForWalls(myPos, 1, null, 0.0, actualHeading);
			actualHeading = myPos.getDirectionTo(blindStick);

			/* a wall-corrected heading may lead straight towards or away from the enemy; reverse direction if so,
			 * unless we are in a corner */
			if (pass < 2 && tracking.getLastHitBy() != null && wallCorrected && !myPos.inCorner(60)) {
				double diveProtection = AngleUtils.difference(actualHeading,
						myPos.getDirectionTo(tracking.getLastHitBy().getLastPosition()));
				double boundary = 9 * diveAllowance / 10;

				if (diveProtection > 0 && diveProtection < boundary) {
					emergencyDirectionChange();
					continue;
				} else if (diveProtection < 0 && diveProtection > -boundary) {
					emergencyDirectionChange();
					continue;
				} else if (diveProtection < -(Math.PI - boundary)) {
					emergencyDirectionChange();
					continue;
				} else if (diveProtection > Math.PI - boundary) {
					emergencyDirectionChange();
					continue;
				}
			}

			if (wallCorrected)
				heading = Utils.normalAbsoluteAngle(actualHeading + (direction == -1 ? Math.PI : 0));
			break;
		}

		evading = tracking.getClosestBullet();
		// Only bullets from more than 300 away are slowed for.
		if (evading != null && evading.getSource().distance(myPos) > 300) {
			long currentTime = robot.getTime();
			long eta = evading.getETA(myPos) - 1;
			// Example: at velocity 8 with slowPeriod 4 and slowSpeed 2, border = 2 + 3 = 5 ticks
			// around the bullet's arrival.
			int border = (int) (slowPeriod / 2 + (Math.abs(robot.getVelocity()) - slowSpeed) / 2);
			if (eta >= currentTime - border && eta < currentTime + border - 1) {
				// slow down while the bullet passes
				speed = slowSpeed;
			}
		}

		// robocode uses the relative difference between current absolute heading and desired absolute heading
		double changeNeeded = Utils.normalRelativeAngle(heading - robot.getHeadingRadians());

		// limit speed when not close to the enemy
		if (enemy != null && myPos.distance(enemy.getLastPosition()) > 150) {
			if (speed > maxSpeed)
				speed = maxSpeed;
			if (speed < -maxSpeed)
				speed = -maxSpeed;
		}

		if (movingBudget == -1) {
			// added extra quadratic term to the distance
			speed = speed + speed / 2 * (speed / 2);
			robot.setAhead(speed * direction);
		} else if (movingBudget > 0) {
			robot.setAhead(movingBudget * direction);
			movingBudget = 0;
			// don't duplicate the move
		}

		robot.setTurnRightRadians(changeNeeded);
	}

	public void bulletHitMe(BulletTracking b) {
		b.setEvaded();
	}
}
