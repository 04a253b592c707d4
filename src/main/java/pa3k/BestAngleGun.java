package pa3k;

import robocode.AdvancedRobot;
import robocode.Rules;

public class BestAngleGun extends Gun {
	/** ticks left to wait for a better shot */
	protected int waiting;

	/** last hit probability */
	protected double lastHitProbability;

	protected long targetReevaluate;

	public BestAngleGun(AdvancedRobot r, Tracking t) {
		super(r, t);
	}

	public void init() {
		waiting = 0;
		lastHitProbability = 0;
	}

	public void turn() {
		Position futurePos = new Position(robot);
		futurePos.modify(1, robot.getVelocity(), robot.getHeadingRadians());

		// pick a target periodically or when the current one was not seen recently
		if (targetReevaluate <= 0 || target == null || target.lastSeen(robot.getTime()) > 3) {
			targetReevaluate = 30;
			Object[] ops = tracking.getTargets();
			double bestP = 0; // best probability of estimation for which we are aiming

			for (int i = 0; i < ops.length; i++) {
				Opponent o = (Opponent) ops[i];
				if (o.lastSeen(robot.getTime()) < 3) {
					BulletTracking bt = new BulletTracking(1.80, futurePos, o, robot.getTime());
					double angleP = bt.getRandomHitProbability(); // The probability is quite suspect to delay in scanner
																								// reading,
					// but we need to fly in circle somehow and do not have better idea
					/* real probability is based on probability that we hit oponent with at least some bullet */
					double hitP = o.getSelfAiming().getHittingRatio();
					// Being the last robot to hit us adds 0.4 to an opponent's score, favouring
					// retaliation.
					if (tracking.getLastHitBy() == o)
						hitP += 0.4;
					Log.log(3, "Opponent " + o + ", r. hit prob. " + angleP + ", hit history " + hitP);
					if (bestP < angleP + hitP) {
						bestP = angleP + hitP;
						target = o;
						lastHitProbability = angleP;
					}
				}
			}

			if (target != null) {
				tracking.setOpponentOfInterest(target);
				Log.log(2, "Targeting " + target + " random hit probability " + lastHitProbability);
			}
		}

		if (target != null && newBullet == null) {
			int scanPrio = target.getScanPriority(robot.getTime());

			// Note that scan priority could be -1 at this time
			if (scanPrio != -1 && scanPrio < 2) {
				BulletTracking bt = new BulletTracking(1.80, futurePos, target, robot.getTime());

				double hitP = bt.getRandomHitProbability(); // probability of hitting the enemy
				assert (hitP != Double.NaN);

				// Fire once the gun is cool if not waiting, if the chance dropped since last tick,
				// or if it is above 0.4; otherwise wait up to 30 ticks for a better angle.
				if (robot.getGunHeat() == 0 && (waiting == 0 || lastHitProbability > hitP || hitP > 0.4)) {
					// Power rises with hit chance: 0.6 below 0.05, 1.8 default, 2.4 above 0.2, 3.0
					// above 0.3, capped at energy minus 0.1.
					double energy = 1.80;
					if (hitP > 0.2)
						energy = 2.40;
					if (hitP > 0.3)
						energy = 3.00;
					if (hitP < 0.05)
						energy = 0.60;
					if (energy > robot.getEnergy() - 0.1)
						energy = robot.getEnergy() - 0.1;

					// don't shoot without energy
					if (energy >= 0.1) {
						// A target with 2.0 energy needs at most 0.5 power; the result is never
						// below 0.1.
						double energyNeeded = target.getLastEnergy() / 4; // no need to spend more than what finishes a
																																			// weak enemy
						if (energyNeeded < energy) {
							energy = energyNeeded;
							if (energy < Rules.MIN_BULLET_POWER)
								energy = Rules.MIN_BULLET_POWER;
						}

						newBullet = target.getSelfAiming().getBestAimingAngle(futurePos, target, energy, robot.getTime());
						waiting = 30;
					}
				} else if (waiting > 0)
					waiting--;

				lastHitProbability = hitP;
			}
		}

		// Decremented every tick, so the counter can go negative between reevaluations.
		targetReevaluate--;
		super.turn();
	}
}
