package pa3k;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Deque;
import java.util.Iterator;

import robocode.Bullet;
import robocode.Rules;
import robocode.util.Utils;

/** Tracks a fired bullet together with the escape angles of its target */

public class BulletTracking {
	protected double energy;

	/** for bullets with known source. Source position */
	protected Position source;
	/** time when the bullet was fired */
	protected long time;
	protected Position target;

	/** target speed when the bullet was fired if target != null */
	protected double targetVelocity;
	/** target heading when the bullet was fired if target != null */
	protected double targetHeading;
	/** Opponent who fired this bullet */
	protected Opponent owner;

	protected Position positiveEscapePosition, negativeEscapePosition;
	protected double positiveAngle, middleAngle, negativeAngle;

	// cached aiming ratio of the firing angle
	protected double aimingRatio = -1;
	protected boolean towardWall;
	protected Bullet bullet;
	/** Null if not known to which target this bullet belongs */
	protected Opponent targetOpponent;

	/** firing angle absolute */
	protected double firingAngle;

	/**
	 * The cached aimingRatio and distance are not copied, so the clone recomputes them on first
	 * use.
	 */
	public BulletTracking clone() {
		BulletTracking c = new BulletTracking(energy, time);
		c.source = source;
		c.target = target;
		c.targetVelocity = targetVelocity;
		c.targetHeading = targetHeading;
		c.owner = owner;
		c.positiveEscapePosition = positiveEscapePosition;
		c.negativeEscapePosition = negativeEscapePosition;
		c.positiveAngle = positiveAngle;
		c.middleAngle = middleAngle;
		c.negativeAngle = negativeAngle;
		c.bullet = bullet;
		c.targetOpponent = targetOpponent;
		c.firingAngle = firingAngle;
		c.evaded = evaded;
		c.towardWall = towardWall;
		return c;
	}

	/** We tell guessed parameters for the bullet */
	public BulletTracking(double energy, Position source, Opponent target, long time) {
		this.source = new Position(source);
		targetOpponent = target;
		this.time = time;

		towardWall = false;
		try {
			this.target = new Position(target.getLastPosition(time));
			targetVelocity = target.getLastVelocity(time);
			targetHeading = target.getLastHeading(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.energy = energy;
		bullet = null;
		evaded = false;
		computeEscapes(null);
	}

	public BulletTracking(double energy, long time) {
		this.energy = energy;
		this.time = time;
		bullet = null;
		evaded = false;
		towardWall = false;
	}

	/** A bullet fired by defendant. Owner is known, targetOpponent not known */
	public void setValues(Position source, SelfTracking st, Opponent owner) throws Exception {
		this.source = new Position(source);
		// where we are at the time the bullet starts flying
		try {
			this.target = new Position(st.getLastPosition(1));
			targetVelocity = st.getLastVelocity(1);
			targetHeading = st.getLastHeading(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.owner = owner;
		targetOpponent = null;
		computeEscapes(st);
	}

	public void setValues(Bullet bullet, long time) {
		this.time = time;
		this.bullet = bullet;
		owner = null;
		computeEscapes(null);
	}

	protected boolean evaded;

	/** Compute positive, negative angle and middle angle. */
	private void computeEscapes(SelfTracking st) {
		// A zero time means the bullet was never stamped.
		assert (time != 0);
		double maxVelocity = 8;

		Position projection = target;
		if (targetOpponent != null) {
			projection = targetOpponent.projectPosition(source, getVelocity(), time, -1);
			negativeEscapePosition = target.computeEscapePosition(targetVelocity, targetHeading, source, getVelocity(), -1,
					maxVelocity, -1);
			positiveEscapePosition = target.computeEscapePosition(targetVelocity, targetHeading, source, getVelocity(), 1,
					maxVelocity, -1);
		} else {
			projection = st.projectPosition(source, getVelocity(), 1);
			negativeEscapePosition = target.computeEscapePosition(targetVelocity, targetHeading, source, getVelocity(), -1,
					maxVelocity, 1);
			positiveEscapePosition = target.computeEscapePosition(targetVelocity, targetHeading, source, getVelocity(), 1,
					maxVelocity, 1);
		}

		// remember whether the projected target position had to be corrected for a wall
		if (projection.isWallCorrected())
			towardWall = true;

		positiveAngle = source.getDirectionTo(positiveEscapePosition);
		negativeAngle = source.getDirectionTo(negativeEscapePosition);
		middleAngle = source.getDirectionTo(projection);
		assert (!Double.isNaN(positiveAngle));
		assert (!Double.isNaN(middleAngle));
		assert (!Double.isNaN(negativeAngle));
		// The sign of positive minus negative tells which way the escape arc opens; middleAngle is
		// then pulled at least 0.03 rad inside whichever edge it crossed.
		if (AngleUtils.difference(positiveAngle, negativeAngle) > 0) {
			if (AngleUtils.difference(middleAngle, negativeAngle) < 0) {
				middleAngle = Utils.normalAbsoluteAngle(negativeAngle + 0.03);
			} else if (AngleUtils.difference(positiveAngle, middleAngle) < 0) {
				middleAngle = Utils.normalAbsoluteAngle(positiveAngle - 0.03);
			}
		} else {
			if (AngleUtils.difference(middleAngle, negativeAngle) > 0) {
				middleAngle = Utils.normalAbsoluteAngle(negativeAngle - 0.03);
			} else if (AngleUtils.difference(positiveAngle, middleAngle) > 0) {
				middleAngle = Utils.normalAbsoluteAngle(positiveAngle + 0.03);
			}
		}
	}

	/** Returns how much is bullet in angle added per one additional tick due to sizable target. */
	public double getAngleAdvance() {
		// A width of 25 is used for the robot; at distance 250 this gives atan2(25, 250), about
		// 0.0997 rad per tick.
		int width = 25;
		if (AngleUtils.difference(positiveAngle, negativeAngle) > 0)
			return Math.atan2(width, source.distance(target));
		else
			return Math.atan2(width, source.distance(target)) * -1;
	}

	/** This is basic probability of hitting the target, based on angle between robot escapes and target size. The probability
	 * is quite high even if only part of the robot is in the area. */
	public double getRandomHitProbability() {
		double angleDifference = AngleUtils.difference(positiveAngle, negativeAngle);
		// A near-zero arc would otherwise divide to a huge or infinite ratio.
		if (Math.abs(angleDifference) < 0.005)
			return 1;
		double probability = getAngleAdvance() / angleDifference;
		if (probability > 1)
			probability = 1;
		if (probability <= 0)
			probability = 1;
		return probability;
	}

	/** Return bullet current velocity */
	public double getVelocity() {
		return Rules.getBulletSpeed(energy);
	}

	/** Aiming ratio of the direction from the source to the given position. */
	public double getAimingRatio(Position position) {
		return getAimingRatio(source.getDirectionTo(position));
	}

	public double getAimingRatio() {
		// -1 marks an unset cache, so setFiringAngle must happen before the first call.
		if (aimingRatio == -1)
			aimingRatio = getAimingRatio(firingAngle);
		return aimingRatio;
	}

	/** This is authoratative rule for computing aiming ratio to middle and marginal aiming points. It should be always used
	 * or all the ratios wont agree. As bullet tracking remembers firing ratios for later use, it was feasible to optimize
	 * it little bit. */
	public double getAimingRatio(double firingAngle) {
		double negAiming = AngleUtils.difference(firingAngle, negativeAngle)
				/ AngleUtils.difference(middleAngle, negativeAngle);
		double posAiming = AngleUtils.difference(firingAngle, middleAngle)
				/ AngleUtils.difference(positiveAngle, middleAngle);
		if (negAiming < 0)
			return 0;
		if (posAiming > 1)
			return 1;
		if (negAiming < 1)
			return negAiming / 2;
		return (posAiming / 2) + 0.5;
	}

	/** Removes and returns the tracking of b, null if b is not in the queue. */
	public static BulletTracking remove(Deque<BulletTracking> queue, Bullet b) {
		for (Iterator<BulletTracking> i = queue.iterator(); i.hasNext();) {
			BulletTracking bt = i.next();
			if (b.equals(bt.getBullet())) {
				queue.remove(bt);
				return bt;
			}
		}
		return null;
	}

	/** When bullet _will_ be at _start_ of hitting specified place */
	public long getETA(Position p) {
		// Example: 200 away at speed 14 and fired at tick 100 gives 100 + 14 - 1 = 113.
		return time + Math.round(source.distance(p) / getVelocity()) - 1;
	}

	public double getEnergy() {
		return energy;
	}

	public Opponent getOwner() {
		return owner;
	}

	public long getTime() {
		return time;
	}

	public Position getSource() {
		return source;
	}

	public Bullet getBullet() {
		return bullet;
	}

	public Opponent getTargetOpponent() {
		return targetOpponent;
	}

	public void onPaint(Graphics2D g) {
		g.drawLine((int) source.x, (int) source.y, (int) negativeEscapePosition.x, (int) negativeEscapePosition.y);
		g.drawLine((int) source.x, (int) source.y, (int) positiveEscapePosition.x, (int) positiveEscapePosition.y);
	}

	public double getDamage() {
		return Rules.getBulletDamage(energy);
	}

	public Position getPositiveEscapePosition() {
		return positiveEscapePosition;
	}

	public double getFiringAngle() {
		return firingAngle;
	}

	public void setFiringAngle(double firingAngle) {
		this.firingAngle = firingAngle;
		// Like the middle angle, the firing angle is kept 0.03 rad inside the escape arc; unlike
		// it, it is not normalized.
		if (AngleUtils.difference(positiveAngle, negativeAngle) > 0) {
			if (AngleUtils.difference(firingAngle, negativeAngle) < 0)
				this.firingAngle = negativeAngle + 0.03;
			else if (AngleUtils.difference(positiveAngle, firingAngle) < 0)
				this.firingAngle = positiveAngle - 0.03;
		} else {
			if (AngleUtils.difference(firingAngle, negativeAngle) > 0)
				this.firingAngle = negativeAngle - 0.03;
			else if (AngleUtils.difference(positiveAngle, firingAngle) > 0)
				this.firingAngle = positiveAngle + 0.03;
		}
	}

	public Position getNegativeEscapePosition() {
		return negativeEscapePosition;
	}

	public Position getTarget() {
		return target;
	}

	public double getPositiveAngle() {
		return positiveAngle;
	}

	public double getMiddleAngle() {
		return middleAngle;
	}

	public double getNegativeAngle() {
		return negativeAngle;
	}

	public String toString() {
		return "Source " + source + "@" + time + "(" + energy + ") -> " + negativeAngle + ", " + middleAngle + ", "
				+ positiveAngle;
	}

	public void setEvaded() {
		evaded = true;
	}

	public boolean getEvaded() {
		return evaded;
	}

	protected double distance = -1;

	public double getDistance() {
		// Cached on first call; later changes to source or target are not reflected.
		if (distance == -1)
			distance = source.distance(target);
		return distance;
	}

	public double[] getEscapeBins() {
		// Only bullets fired at us have an owner whose aiming supplies the bins.
		assert owner != null;
		return owner.getOpponentAiming().getEscapeBins(this);
	}

	public boolean isTowardWall() {
		return towardWall;
	}

	public void paint(int level, long now) {
		Log.paintCircle(level, source, (int) (Rules.getBulletSpeed(energy) * (now - time)),
				new Color(255, 255, 255, 100), 0);
	}
}
