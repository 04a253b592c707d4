/*
 * Represents a point on the battlefield and supplies the geometry used to predict movement.
 * Headings are measured clockwise from north (+y), as in Robocode. Moves are projected along a
 * heading, and points are clamped to or tested against an 18-unit wall margin taken from the
 * battlefield size, which setBattleField stores statically and must set before any wall test. The
 * two computeEscapePosition variants predict where the robot can be when a bullet arrives, one in
 * closed form and one by ticking through the motion; both bend the path with adjustForWalls.
 * kMeans clusters a set of positions.
 */
package pa3k;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

import robocode.Bullet;
import robocode.Robot;
import robocode.util.Utils;

// Defines a position on the battle field

public class Position extends Point2D.Double
{
	/**
	 * Shared by every instance and stay 0 until setBattleField runs, which Quark.run does before
	 * initialising its modules.
	 */
	private static double BATTLEFIELD_WIDTH;
	private static double BATTLEFIELD_HEIGHT;

	/**
	 * Set only by adjustForWalls; every constructor, the copy constructor included, starts it
	 * false, so copies never inherit it.
	 */
	private boolean wasWallCorrected;

	public static void setBattleField(Robot r)
	{
		BATTLEFIELD_WIDTH = r.getBattleFieldWidth();
		BATTLEFIELD_HEIGHT = r.getBattleFieldHeight();
	}

	public Position(Robot r)
	{
		super();
		wasWallCorrected = false;
		x = r.getX();
		y = r.getY();
	}

	public Position(Position p)
	{
		super();
		wasWallCorrected = false;
		x = p.x;
		y = p.y;
	}

	public Position()
	{
		super();
		wasWallCorrected = false;
		x = 0;
		y = 0;
	}

	public Position(double x, double y)
	{
		super(x, y);
		wasWallCorrected = false;
	}

	public Position(Bullet bullet)
	{
		super(bullet.getX(), bullet.getY());
		wasWallCorrected = false;
	}

	/**
	 * atan gives the angle from +x, adding π covers the left half-plane, and subtracting π/2 then
	 * negating turns it into clockwise-from-north in [0, 2π); for a target at (+1, 0): atan 0,
	 * minus π/2, negated gives π/2 (east).
	 */
	public double getDirectionTo(Position position)
	{
		double diffX = position.x - x;
		double diffY = position.y - y;
		// Near-vertical guard avoids dividing by a tiny diffX; a target directly below, or at the
		// same point, gives π.
		if (diffX > -0.001 && diffX < 0.001)
			return (diffY > 0) ? 0 : Math.PI;
		double dir = Math.atan(diffY / diffX);
		if (diffX < 0)
			dir += Math.PI;
		dir -= Math.PI / 2;
		dir *= -1;
		return Utils.normalAbsoluteAngle(dir);
	}

	// Absolute escape direction
	public Position computeEscapePosition(Position bulletSource,
			Position bulletTarget, double bulletSpeed, double velocity,
			double heading, int direction, double maxVelocity)
	{
		// Works on a copy, so the receiver is unchanged: the robot runs perpendicular to the line
		// to bulletSource for the bullet's flight time, an extra time x is solved from a
		// quadratic, and the result is moved along that angle and passed through adjustForWalls.
		Position r = new Position(this);
		double angle = r.getDirectionTo(bulletSource);
		double angle1 = Utils.normalAbsoluteAngle(angle + Math.PI / 2);
		double angle2 = Utils.normalAbsoluteAngle(angle - Math.PI / 2);
		// Of the two perpendiculars, the one nearer the current heading wins: with the source due
		// north (angle 0), the candidates are π/2 and 3π/2, and a heading of 1.0 picks π/2.
		if (Math.abs(Utils.normalRelativeAngle(heading - angle1)) < Math
				.abs(Utils.normalRelativeAngle(heading - angle2)))
			angle = angle1;
		else
			angle = angle2;

		double bulletSpeedSQ = Math.pow(bulletSpeed, 2);
		// Ticks until impact minus one, measured from bulletSource to bulletTarget, not to this
		// point.
		double t = bulletSource.distance(bulletTarget) / bulletSpeed - 1;
		double tSQ = Math.pow(t, 2);
		double v = maxVelocity;
		double vSQ = Math.pow(v, 2);

		double u = 0;
		double d = 0;

		if (direction == 1)
		{
			// u is the ticks spent reaching v at 1 per tick and d the distance covered meanwhile;
			// velocity 4 and v 8 give u 4, d 24.
			u = (v - Math.abs(velocity)) / 1;
			d = (v + Math.abs(velocity)) / 2 * u;
		} else
		{
			// Reversing: braking at 2 per tick takes |velocity|/2 ticks and d starts at minus the
			// braking distance, then accelerating to v at 1 per tick takes v ticks and covers
			// v²/2; velocity 4 and v 8 give u 2, d −4, then u 10, d 28.
			u = Math.abs(velocity) / 2;
			d = -Math.abs(velocity) / 2 * u;

			double uu = v / 1;
			u += uu;
			d += v / 2 * uu;
		}

		double uSQ = Math.pow(u, 2);

		// Solve quadratic equation

		double a = bulletSpeedSQ - vSQ;
		// Coefficients of a·x² + b·x + c = 0; only the root with the + sign is used.
		double b = 2 * (t * bulletSpeedSQ - vSQ * t + vSQ * u - v * d);
		double c = -tSQ * vSQ + 2 * vSQ * t * u - uSQ * vSQ - 2 * t * v * d + 2
				* u * v * d - d * d;

		double x = (-b + Math.sqrt(b * b - 4 * a * c)) / (2 * a);
		assert (x != java.lang.Double.NaN);

		// Distance is d for the speed-change phase plus v for each of the remaining t + x − u
		// ticks; direction −1 negates it, and a backward velocity negates it again.
		if (velocity >= 0)
			r.modify(1, direction * ((t + x - u) * v + d), angle);
		else
			r.modify(1, -1 * direction * ((t + x - u) * v + d), angle);

		// The returned flag is not used, but r records the correction in wasWallCorrected.
		r.adjustForWalls(this, 1, bulletSource, bulletSpeed, angle);
		return r;
	}

	/**
	 * Bends a move from prev that ends inside the margin of a wall cHeading points at: it keeps
	 * distance d but rotates the heading so the end lands on the margin line. With a bullet
	 * source, it also rescales d toward matching the bullet's flight time. It makes at most five
	 * correcting passes and returns whether any wall rule fired.
	 */
	public boolean adjustForWalls(Position prev, int bounce,
			Position bulletSource, double bulletSpeed, double cHeading)
	{
		// 18 is half of a robot's 36-unit body, the closest its centre can come to a wall.
		int Walldistance = 18;

		double d = distance(prev);
		assert (!java.lang.Double.isNaN(d));
		assert (d != 0);

		double origHeading = prev.getDirectionTo(this);
		assert (!java.lang.Double.isNaN(origHeading));

		int maxReruns = 5;
		boolean corrected = false;
		double correction;
		do
		{
			double heading = origHeading;
			correction = heading;
			int b = bounce;
			// A wall counts only if the point is inside its margin and cHeading points into it
			// (left: heading in (π, 2π), right: (0, π), top: within π/2 of north, bottom: within
			// π/2 of south); only the first match is handled per pass.
			if (x < Walldistance && cHeading > Math.PI)
			{
				// The angle off due west at which a move of length d from prev ends exactly on x =
				// 18: prev.x 58 and d 80 give acos(0.5) = π/3, and 58 − 80·cos(π/3) = 18; b picks
				// the side of west.
				correction = Math.acos((prev.x - Walldistance) / d);
				if (y < prev.y)
					b *= -1;
				correction = 3 * Math.PI / 2 + (b * correction);
				assert (!java.lang.Double.isNaN(correction));
				corrected = true;
			} else if (x > (BATTLEFIELD_WIDTH - Walldistance)
					&& cHeading < Math.PI)
			{
				correction = Math
						.acos((BATTLEFIELD_WIDTH - Walldistance - prev.x) / d);
				if (y > prev.y)
					b *= -1;
				correction = Math.PI / 2 + (b * correction);
				assert (!java.lang.Double.isNaN(correction));
				corrected = true;
			} else if (y > (BATTLEFIELD_HEIGHT - Walldistance)
					&& (cHeading < Math.PI / 2 || cHeading > 3 * Math.PI / 2))
			{
				correction = Math
						.acos((BATTLEFIELD_HEIGHT - Walldistance - prev.y) / d);
				if (x < prev.x)
					b *= -1;
				// Top wall: the deviation is measured from north, so 2π ± correction is normalised
				// back into [0, 2π).
				correction = Utils.normalAbsoluteAngle(2 * Math.PI
						+ (b * correction));
				assert (!java.lang.Double.isNaN(correction));
				corrected = true;
			} else if (y < Walldistance && cHeading > Math.PI / 2
					&& cHeading < 3 * Math.PI / 2)
			{
				correction = Math.acos((prev.y - Walldistance) / d);
				if (x > prev.x)
					b *= -1;
				correction = Math.PI + (b * correction);
				assert (!java.lang.Double.isNaN(correction));
				corrected = true;
			}
			if (corrected && maxReruns > 0)
			{
				Log.log(5, "Adjust for walls: (d = " + d + ", origHeading = "
						+ origHeading + ", prev = " + prev + ", new = " + this
						+ ", bounce = " + bounce + ")");
				wasWallCorrected = true;
				assert (!java.lang.Double.isNaN(correction));
				maxReruns--;
				Log.log(5, "correction = " + correction);
				double diff = correction - heading;
				heading += diff;
				Log.log(5, "Wall hit, new heading: " + heading);
				// Rebuilds from prev at the same distance along the corrected heading, then clamps
				// to 18.0005 in case rounding leaves it inside the margin.
				Position p = new Position(prev);
				p.modify(1, d, heading);
				p.correctForWalls();

				// Move to the wall-corrected position
				x = p.x;
				y = p.y;

				// Without a bullet source, as in the tick simulation, one pass is enough.
				if (bulletSource == null)
				{
					break;
				}

				// Compare the bullet flight time with the own travel time
				double t1 = distance(bulletSource) / bulletSpeed;
				// 8 is the maximum robot speed; bullet time 20 against travel time 25 gives r 0.8,
				// so d shrinks by 0.2·d/4, i.e. 5%, and the next pass restarts from the original
				// heading.
				double t2 = distance(prev) / 8.0;
				double r = t1 / t2;
				if (r < 0.9 || r > 1.1)
				{
					Log.log(4,
							"Wall correction updating, r = " + r);
					d -= (1 - r) * d / 4;

					Position pp = new Position(prev);
					pp.modify(1, d, origHeading);
					x = pp.x;
					y = pp.y;
				} else
				{
					break;
				}
			}
		} while (corrected && maxReruns > 0);
		assert (x != java.lang.Double.NaN && y != java.lang.Double.NaN);
		return corrected;
	}

	// Absolute escape direction
	public Position computeEscapePosition(double velocity, double heading,
			Position bulletSource, double bulletVelocity, int direction,
			double maxVelocity, int timeOffset)
	{
		// Simulates tick by tick, each tick turning toward the perpendicular to bulletSource,
		// changing speed and moving, until the bullet is estimated to arrive minus timeOffset;
		// origVelocity fixes the travel sense even after velocity crosses zero.
		double origVelocity = velocity;
		Position r = new Position(this);
		// The bound is recomputed from r's current distance each tick, so moving away from the
		// source lengthens the run.
		for (int i = 0; i < (bulletSource.distance(r) / bulletVelocity) - 1
				- timeOffset; i++)
		{
			double angle = r.getDirectionTo(bulletSource);

			double angle1 = Utils.normalAbsoluteAngle(angle + Math.PI / 2);
			double angle2 =  Utils.normalAbsoluteAngle(angle - Math.PI / 2);
			if (Math.abs(Utils.normalRelativeAngle(heading - angle1)) < Math
					.abs(Utils.normalRelativeAngle(heading - angle2)))
				angle = angle1;
			else
				angle = angle2;
			double mod = Utils.normalRelativeAngle(angle - heading);
			// Robocode's turn-rate limit of 10 − 0.75·|v| degrees per tick; velocity 8 allows 4
			// degrees.
			double maxMod = Math.toRadians(10 - .75 * Math.abs(velocity));
			if (mod > 0 && mod > maxMod)
				mod = maxMod;
			else if (mod < 0 && mod < -maxMod)
				mod = -maxMod;
			
			heading = Utils.normalAbsoluteAngle(heading + mod);

			// Direction 1 accelerates by 1 in the original sense; otherwise the robot brakes by 2
			// while still moving that way, then accelerates by 1 the other way, so origVelocity 3
			// goes 3→1→−1→−2.
			if (direction == 1)
			{
				if (origVelocity >= 0)
					velocity += 1;
				else
					velocity -= 1;
			} else
			{
				if (origVelocity >= 0)
				{
					if (velocity > 0)
						velocity -= 2;
					else
						velocity -= 1;
				}
				else
				{
					if (velocity < 0)
						velocity += 2;
					else
						velocity += 1;
				}
			}
			if (velocity > maxVelocity)
				velocity = maxVelocity;
			else if (velocity < -maxVelocity)
				velocity = -maxVelocity;
			if (velocity != 0)
			{
				Position prev = new Position(r);
				r.check();
				r.modify(1,velocity, heading);
				// The travel direction is the heading flipped by π when backing up, and a null
				// source keeps wall handling to one pass.
				r.adjustForWalls(prev, 1, null, 0,
						velocity < 0 ? Utils.normalAbsoluteAngle(Math.PI + heading) : heading);
				r.check();
			}
			Log.paintPoint(3, r, (direction == 1) ? Color.RED
					: Color.BLACK);
		}
		return r;
	}

	/**
	 * Uses sin for x and cos for y, so bearing 0 moves toward +y and a negative velocity moves
	 * backwards.
	 */
	public void modify(long TimeDelta, double Velocity, double Bearing)
	{
		x += TimeDelta * Velocity * Math.sin(Bearing);
		y += TimeDelta * Velocity * Math.cos(Bearing);
	}

	public String toString()
	{
		return String.format("%.1f,%.1f", x, y);
	}

	/**
	 * Draws an X centred on the truncated coordinates; size/2 is integer division.
	 */
	public void drawCross(Graphics2D g, int size)
	{
		g.drawLine((int) x - size / 2, (int) y - size / 2, (int) x + size / 2,
				(int) y + size / 2);
		g.drawLine((int) x - size / 2, (int) y + size / 2, (int) x + size / 2,
				(int) y - size / 2);
	}

	/**
	 * Estimates the angle swept around the opponent's last position over deltaTime ticks: a
	 * full-speed tick sweeps asin(maxSpeed/distance). With maxSpeed 8 at distance 400 that is
	 * about 0.02; velocity 4 gives v 0.01, and with deltaTime 10 and no direction change, 4
	 * accelerating ticks give 0.06 and 6 full-speed ticks 0.12, for 0.18 rad.
	 */
	public double projectAngle(long deltaTime, double maxSpeed, double velocity,
			Opponent o, int changeDirection, boolean stop)
	{
		// Full-speed angle movement (in rad) in one tick
		double fullSpeedAngleMovement = Math.asin(maxSpeed
				/ distance(o.getLastPosition()));

		// Angle movement in one tick at the current speed
		double v = (fullSpeedAngleMovement * Math.abs(velocity)) / 8.0;

		double angleMovement = 0;

		if (stop)
		{
			// Braking at 2 per tick takes maxSpeed/2 ticks, which are taken out of deltaTime and
			// sweep on average half of v per tick.
			double t = (maxSpeed / 2);
			deltaTime -= t;
			angleMovement += (t * v) / 2;
		}
		// Accelerate up to full speed
		if (changeDirection == 0)
		{
			double t = (maxSpeed - Math.abs(velocity)) / 1;
			// Accelerating phase
			angleMovement += (t * (fullSpeedAngleMovement - (fullSpeedAngleMovement - v) / 2));
			// Full-speed angular movement
			angleMovement += (deltaTime - t) * fullSpeedAngleMovement;
		} else
		{
			// 1st phase -- decelerate to zero
			double t = Math.abs(velocity) / 2;

			angleMovement += (t * v) / 2;

			// 2nd phase -- accelerate to full speed in the other direction
			double tt = maxSpeed / 1;

			// After the reversal the sweep runs the other way, averaging half of full speed over
			// maxSpeed ticks.
			angleMovement -= (tt * fullSpeedAngleMovement) / 2;

			// Full-speed angular movement
			angleMovement -= (deltaTime - t - tt) * fullSpeedAngleMovement;
		}
		// A backward velocity mirrors the whole result.
		if (velocity < 0)
			angleMovement *= -1;
		return angleMovement;
	}

	public Position getAverage(Position position)
	{
		return new Position((x + position.x) / 2, (y + position.y) / 2);
	}

	/**
	 * True only when the point is within boundary of both a vertical and a horizontal edge.
	 */
	public boolean inCorner(int boundary)
	{
		if (x < boundary && y < boundary)
			return true;
		if (x < boundary && y > (BATTLEFIELD_HEIGHT - boundary))
			return true;
		if (x > (BATTLEFIELD_WIDTH - boundary) && y < boundary)
			return true;
		if (x > (BATTLEFIELD_WIDTH - boundary)
				&& y > (BATTLEFIELD_HEIGHT - boundary))
			return true;
		return false;
	}

	/**
	 * Checks run only when assertions are enabled; they require the point to lie inside the
	 * 18-unit margin, edges included.
	 */
	public void check()
	{
		assert (!java.lang.Double.isNaN(x));
		assert (!java.lang.Double.isNaN(y));
		assert (x >= 18 && y >= 18 && x <= BATTLEFIELD_WIDTH - 18 && y <= BATTLEFIELD_HEIGHT - 18);
	}

	public void correctForWalls()
	{
		// Slightly over 18, so a clamped point fails the strict x < 18 tests in adjustForWalls and
		// passes check.
		double d = 18.0005;

		if (x < d)
			x = d;
		if (y < d)
			y = d;
		if (x > BATTLEFIELD_WIDTH - d)
			x = BATTLEFIELD_WIDTH - d;
		if (y > BATTLEFIELD_HEIGHT - d)
			y = BATTLEFIELD_HEIGHT - d;
	}

	/**
	 * One sequential k-means pass: each point from offset on moves its nearest centre to a running
	 * mean, with counts starting at 1 for the seed, so centre (0,0) and point (10,0) give (5,0).
	 * The seed array is updated in place and returned, with the centre that gathered the most
	 * points swapped to index 0.
	 */
	protected static Position[] kMeans(Position[] seed, Position[] p,
			int offset, int k)
	{
		Position[] r = seed;
		int[] n = new int[k];
		for (int i = 0; i < k; i++)
			n[i] = 1;
		for (int j = offset; j < p.length; j++)
		{
			int i = 0;
			// If every centre lies farther than this start value, centre 0 takes the point.
			double dMin = 10000000;
			for (int a = 0; a < k; a++)
			{
				double d = r[a].distance(p[j]);
				if (d < dMin)
				{
					dMin = d;
					i = a;
				}
			}
			r[i].x = (r[i].x * n[i] + p[j].x) / (n[i] + 1);
			r[i].y = (r[i].y * n[i] + p[j].y) / (n[i] + 1);
			n[i]++;
		}
		int d = 0;
		// Ties keep the lower index.
		for (int i = 1; i < k; i++)
			if (n[i] > n[d])
				d = i;
		Position tmp = r[d];
		r[d] = r[0];
		r[0] = tmp;
		return r;
	}

	/**
	 * Seeds are copies of the first k points, so p is left untouched and must hold at least k
	 * entries. The first pass covers the rest of p, and the second revisits all of p with counts
	 * reset to 1.
	 */
	public static Position[] kMeans(Position[] p, int k)
	{
		Position[] seed = new Position[k];
		for (int i = 0; i < k; i++)
			seed[i] = new Position(p[i]);
		Position[] r = kMeans(seed, p, k, k);
		Position[] rr = kMeans(r, p, 0, k);
		for (int i = 0; i < k; i++)
			Log.paintFilledCircle(3, rr[i], 9, new Color(100, 100, 255, 100),
					2);
		return rr;
	}

	public boolean isWallCorrected()
	{
		return wasWallCorrected;
	}

	/**
	 * A point exactly on the 18-unit margin counts as inside.
	 */
	public boolean isInBattlefield()
	{
		int Walldistance = 18;
		
		if (x > BATTLEFIELD_WIDTH - Walldistance) return false;
		if (x < Walldistance) return false;
		if (y > BATTLEFIELD_HEIGHT - Walldistance) return false;
		if (y < Walldistance) return false;
		return true;
	}

	/**
	 * Distance to the nearest edge, not to the margin: on 800×600, (100, 550) gives min(100, 50) =
	 * 50.
	 */
	public double getWallDistance()
	{
		double w = BATTLEFIELD_WIDTH - x;
		if (x < w) w = x;
		double h = BATTLEFIELD_HEIGHT - y;
		if (y < h) h = y;
		return w < h ?  w : h;
	}

	private static final long serialVersionUID = 5324881552676729162L;

}
