package pa3k;

import robocode.AdvancedRobot;
import robocode.Rules;

/**
 * Like NoAccelGun, but fires at the opponent that the MonteCarlo module simulates, the one that
 * last hit us, once the simulations give a chance of hitting it.
 */
public class MonteCarloGun extends Gun {
	protected MonteCarlo mc;

	public MonteCarloGun(AdvancedRobot robot, Tracking tracking, MonteCarlo mc) {
		super(robot, tracking);
		this.mc = mc;
	}

	@Override
	public void init() {
	}

	@Override
	public void turn() {
		target = tracking.getLastHitBy();
		if (target != null && newBullet == null) {
			tracking.setOpponentOfInterest(target);
			// Fires only while the target is ranked first or second for the radar this tick; -1
			// means it is unranked.
			int scanPrio = target.getScanPriority(robot.getTime());
			if (scanPrio != -1 && scanPrio < 2 && robot.getGunHeat() == 0) {
				Position futurePos = new Position(robot);
				// Where we will be next tick: one tick of our velocity along our heading.
				futurePos.modify(1, robot.getVelocity(), robot.getHeadingRadians());
				// MonteCarloAiming.getBestAimingAngle needs a simulated position, which a chance
				// above 0 promises.
				double hitP = MonteCarloAiming.getRandomHitProbability(mc, Rules.getBulletSpeed(1.8), futurePos);
				if (hitP > 0) {
					// Power by chance: under 0.05 gives 0.6, up to 0.2 gives 1.8, over 0.2 gives
					// 2.4, over 0.3 gives 3.
					double energy = 1.8;
					if (hitP > 0.2)
						energy = 2.4;
					if (hitP > 0.3)
						energy = 3;
					if (hitP < 0.05)
						energy = 0.6;
					// No more than finishes a weak enemy, and at least 0.1 energy kept for us.
					energy = Math.min(energy, Math.max(target.getLastEnergy() / 4, Rules.MIN_BULLET_POWER));
					// With 1.5 energy left we fire at most 1.4.
					energy = Math.min(energy, robot.getEnergy() - 0.1);
					if (energy >= 0.1)
						newBullet = target.getSelfAiming().getBestAimingAngle(futurePos, target, energy,
								robot.getTime());
				}
			}
		}
		super.turn();
	}
}
