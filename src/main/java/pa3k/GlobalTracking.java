package pa3k;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import robocode.AdvancedRobot;
import robocode.Bullet;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.RobotDeathEvent;
import robocode.Rules;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

/**
 * Tracks every opponent by name and the bullets in flight both ways. An energy drop of a legal
 * bullet power between two scans, that our hits and collisions do not explain, is a shot at us.
 * The radar keeps the opponent of interest scanned, and sweeps while there is none.
 */
public class GlobalTracking extends Tracking {
	protected SelfTracking selfTracking;
	protected OpponentCreator creator;
	protected Map<String, Opponent> opponents = new LinkedHashMap<String, Opponent>();
	/** our bullets in flight */
	protected Deque<BulletTracking> outgoing = new ArrayDeque<BulletTracking>();
	/** bullets fired at us */
	protected Deque<BulletTracking> incoming = new ArrayDeque<BulletTracking>();
	/**
	 * Shots seen in this tick's scans. They were fired the tick before, where the self tracking
	 * knows us once it has taken this tick's turn, so they are set up in ours.
	 */
	protected List<BulletTracking> fired = new ArrayList<BulletTracking>();
	protected Opponent lastHitBy = null;
	protected Opponent interest = null;
	protected CircleMoving moving;
	protected Configuration aimingConfiguration, evasiveConfiguration;

	public GlobalTracking(AdvancedRobot robot, SelfTracking selfTracking, OpponentCreator creator) {
		super(robot);
		this.selfTracking = selfTracking;
		this.creator = creator;
	}

	@Override
	public void init() {
	}

	@Override
	public void turn() {
		long now = robot.getTime();
		Position my = new Position(robot);

		for (BulletTracking bt : fired) {
			// getLastPosition throws if the owner's history does not reach back to the firing
			// tick; that shot is then dropped and the loop goes on.
			try {
				bt.setValues(bt.getOwner().getLastPosition(bt.getTime()), selfTracking, bt.getOwner());
				incoming.add(bt);
				if (evasiveConfiguration != null)
					evasiveConfiguration.shot();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Cleared every tick, failed shots included, so no shot is set up twice.
		fired.clear();

		// A bullet that has flown past our centre by more than half our size has missed us.
		for (Iterator<BulletTracking> i = incoming.iterator(); i.hasNext();) {
			BulletTracking bt = i.next();
			// At velocity 14, 20 ticks of flight cover 280, so the bullet counts as missed once
			// its source is under 255 from us.
			if ((now - bt.getTime()) * bt.getVelocity() > bt.getSource().distance(my) + 25) {
				i.remove();
				// A passed bullet is learned as a miss at our current position.
				incomingEnded(bt, my, false);
			}
		}

		// The opponent of interest is the radar's first, then the others as first scanned.
		int rank = 0;
		// Ranks are stamped with now every tick, and getScanPriority gives -1 to any opponent not
		// ranked this tick.
		if (interest != null)
			interest.setScanPriority(rank++, now);
		for (Opponent o : opponents.values())
			if (o != interest)
				o.setScanPriority(rank++, now);

		// Lock on the opponent of interest while it is seen, overshooting so the arc holds it.
		if (interest != null && interest.lastSeen(now) <= 1)
			robot.setTurnRadarRightRadians(2 * Utils.normalRelativeAngle(
					my.getDirectionTo(interest.getLastPosition()) - robot.getRadarHeadingRadians()));
		else
			robot.setTurnRadarRightRadians(Double.POSITIVE_INFINITY);
	}

	@Override
	public void opponentScanned(ScannedRobotEvent e) {
		Position p = new Position(robot);
		// The absolute direction to the scanned robot is our heading plus the scan's relative
		// bearing.
		p.modify(1, e.getDistance(), robot.getHeadingRadians() + e.getBearingRadians());
		Opponent o = opponents.get(e.getName());
		if (o == null) {
			// On the first scan of a name there is no earlier energy, so no shot can be inferred.
			o = creator.createOpponent(e.getName(), robot);
			opponents.put(e.getName(), o);
		} else {
			// Loss that nothing else explains: last 80, now 77, with 1 explained, leaves a drop of
			// 2, read as a power 2 shot.
			double drop = o.getLastEnergy() - e.getEnergy() - o.explainedEnergyLoss;
			// Accepts drops from 0.1 to 3, with 0.001 of slack for rounding; any other drop is not
			// taken as a shot.
			if (drop > Rules.MIN_BULLET_POWER - 0.001 && drop < Rules.MAX_BULLET_POWER + 0.001) {
				// Dated to the tick before this scan, whatever the gap since the previous scan.
				BulletTracking bt = new BulletTracking(drop, e.getTime() - 1);
				bt.owner = o;
				fired.add(bt);
			}
		}
		// Reset at every scan, the first included, so explained losses only count between two
		// consecutive scans.
		o.explainedEnergyLoss = 0;
		// Recorded only after the drop is taken, because getLastEnergy must still give the
		// previous scan's energy.
		o.scanned(e.getTime(), p, e.getVelocity(), e.getHeadingRadians(), e.getEnergy());
	}

	@Override
	public BulletTracking getClosestBullet() {
		// The bullet with the smallest ETA from where we are now; null when nothing is incoming.
		Position my = new Position(robot);
		BulletTracking closest = null;
		for (BulletTracking bt : incoming)
			if (closest == null || bt.getETA(my) < closest.getETA(my))
				closest = bt;
		return closest;
	}

	@Override
	public Opponent getLastHitBy() {
		return lastHitBy;
	}

	@Override
	public Object[] getTargets() {
		// In insertion order, so the first scanned comes first.
		return opponents.values().toArray();
	}

	@Override
	public Opponent getByName(String name) {
		return opponents.get(name);
	}

	@Override
	public void setOpponentOfInterest(Opponent o) {
		interest = o;
	}

	@Override
	public void setMoving(CircleMoving moving) {
		this.moving = moving;
	}

	@Override
	public void setAimingConfiguration(Configuration c) {
		aimingConfiguration = c;
	}

	@Override
	public void setEvasiveConfiguration(Configuration c) {
		evasiveConfiguration = c;
	}

	@Override
	public void bulletFired(BulletTracking bt) {
		outgoing.add(bt);
		if (aimingConfiguration != null)
			aimingConfiguration.shot();
	}

	/** Our bullet ended; its target's aiming learns whether it hit that target. */
	protected void outgoingEnded(Bullet b, String victim) {
		// A bullet not found among ours is ignored.
		BulletTracking bt = BulletTracking.remove(outgoing, b);
		if (bt != null)
			bt.getTargetOpponent().getSelfAiming().learn(bt.getAimingRatio(),
					bt.getTargetOpponent().getName().equals(victim));
	}

	/** A bullet at us hit us at where, or passed us there; its owner's model of aiming at us learns. */
	protected void incomingEnded(BulletTracking bt, Position where, boolean hit) {
		// moving must be set before the first incoming bullet ends, since it is told of every hit
		// and every pass.
		moving.bulletHitMe(bt);
		// An opponent may have no model of its aiming at us.
		Aiming a = bt.getOwner().getOpponentAiming();
		if (a != null)
			a.learn(bt.getAimingRatio(where), hit);
	}

	@Override
	public void bulletHit(BulletHitEvent e) {
		Opponent o = opponents.get(e.getName());
		// Our hit costs it damage that must not be read as a shot; a power 3 bullet deals 16. A
		// name never scanned gets nothing.
		if (o != null)
			o.explainedEnergyLoss += Rules.getBulletDamage(e.getBullet().getPower());
		outgoingEnded(e.getBullet(), e.getName());
	}

	@Override
	public void bulletMissed(BulletMissedEvent e) {
		outgoingEnded(e.getBullet(), null);
	}

	@Override
	public void bulletHitBullet(BulletHitBulletEvent e) {
		outgoingEnded(e.getBullet(), null);
	}

	@Override
	public void hitByBullet(HitByBulletEvent e) {
		Opponent o = opponents.get(e.getName());
		if (o == null)
			return;
		lastHitBy = o;
		// Hitting us gains its owner three times the power, so a power 2 hit lowers the explained
		// loss by 6.
		o.explainedEnergyLoss -= Rules.getBulletHitBonus(e.getPower());
		// The tracked bullet of its owner whose flight so far best matches where it hit.
		Position hit = new Position(e.getBullet());
		BulletTracking best = null;
		// Read only once best is set.
		double bestError = 0;
		for (BulletTracking bt : incoming) {
			// The gap between the distance from the source to the hit and the distance a bullet
			// fired at that tick would have flown by now.
			double error = Math.abs(bt.getSource().distance(hit) - bt.getVelocity() * (e.getTime() - bt.getTime()));
			// Only the owner's bullets compete, though the error is computed for all of them.
			if (bt.getOwner() == o && (best == null || error < bestError)) {
				best = bt;
				bestError = error;
			}
		}
		// With no tracked bullet of the owner, the hit is not learned.
		if (best != null) {
			incoming.remove(best);
			incomingEnded(best, hit, true);
		}
	}

	@Override
	public void onHitRobot(HitRobotEvent e) {
		Opponent o = opponents.get(e.getName());
		// Ramming costs it ROBOT_HIT_DAMAGE (0.6), which is not a shot.
		if (o != null)
			o.explainedEnergyLoss += Rules.ROBOT_HIT_DAMAGE;
	}

	@Override
	public void robotDeath(RobotDeathEvent e) {
		// Its bullets at us are dropped without learning, and no field keeps it afterwards.
		Opponent o = opponents.remove(e.getName());
		for (Iterator<BulletTracking> i = incoming.iterator(); i.hasNext();)
			if (i.next().getOwner() == o)
				i.remove();
		if (lastHitBy == o)
			lastHitBy = null;
		if (interest == o)
			interest = null;
	}

	/** Draws the escape lines of the bullets fired at us. */
	@Override
	public void onPaint(Graphics2D g) {
		g.setColor(Color.YELLOW);
		for (BulletTracking bt : incoming)
			bt.onPaint(g);
	}
}
