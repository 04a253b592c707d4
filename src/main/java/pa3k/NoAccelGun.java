/*
 * Picks a target and decides when and how hard to fire, then hands the aim to the target's
 * self-aiming. All positions are measured from our position moved by our current velocity along
 * our heading. Every 30 turns, or when the target is missing or stale, it rescores the opponents
 * seen recently. A waiting counter of 30 after a shot keeps the next shot from firing while the
 * target is accelerating, unless the hit chance exceeds 0.4.
 */
package pa3k;

import robocode.AdvancedRobot;
import robocode.Rules;

public class NoAccelGun extends Gun
{
    /**
     * Counts down on turns without a shot after one was fired; while above zero, firing at an
     * accelerating target is held back.
     */
    protected int waiting;
    protected double lastHitProbability;
    /**
     * It is not reset in init, so it starts at its default of 0 and the first turn rescores the
     * targets.
     */
    protected long targetReevaluate;

	public NoAccelGun(AdvancedRobot robot, Tracking tracking) {
        super(robot, tracking);
    }

    @Override
    public void init() {
        waiting = 0;
        lastHitProbability = 0;
    }

    @Override
    public void turn() {
        // retarget periodically or when the target was not seen recently
        Position futurePos = new Position(robot);
        futurePos.modify(1, robot.getVelocity(), robot.getHeadingRadians());
        // Rescores when the countdown runs out, there is no target, or the target has not been
        // seen for more than 3 turns.
        if (targetReevaluate <= 0 || target == null || target.lastSeen(robot.getTime()) > 3) {
            targetReevaluate = 30;
            Object[] ops = tracking.getTargets();
            double bestP = 0;
            for (int i = 0; i < ops.length; i++) {
                Opponent o = (Opponent)ops[i];
                // discard targets not seen for last 3 turns
                if (o.lastSeen(robot.getTime()) >= 3)
                    continue;
                BulletTracking bt = new BulletTracking(1.8, futurePos, o, robot.getTime());
                double angleP = bt.getRandomHitProbability();
                // The score is the random hit chance plus the past hitting ratio, plus 0.4 for the
                // opponent that last hit us.
                double hitP = o.getSelfAiming().getHittingRatio();
                if (tracking.getLastHitBy() == o)
                    hitP += 0.4;
                Log.log(3, "Opponent " + o + ", r. hit prob. " + angleP + ", hit history " + hitP);
                // bestP starts at 0, so an opponent scoring 0 is never picked, and if nobody beats
                // 0 the previous target is kept.
                if (bestP < angleP + hitP) {
                    bestP = angleP + hitP;
                    target = o;
                    lastHitProbability = angleP;
                }
            }
            if (target != null) {
                tracking.setOpponentOfInterest(target);
                Log.log(2, "Targeting " + target + " random hit probability " + lastHitProbability);
            }
        }

        if (target != null && newBullet == null) {
            int scanPrio = target.getScanPriority(robot.getTime());
            // Fires only when the target's scan priority is known (not -1) and below 2.
            if (scanPrio != -1 && scanPrio < 2) {
                BulletTracking bt = new BulletTracking(1.8, futurePos, target, robot.getTime());
                double hitP = bt.getRandomHitProbability();
                assert hitP != Double.NaN;
                boolean isAccelerating = target.getLastSpeedChange(robot.getTime()) == 1; 
                if (robot.getGunHeat() == 0 && (waiting == 0 || !isAccelerating || hitP > 0.4)) {
                    double energy = 1.8;
                    // Power tiers: 1.8 by default, 2.4 above a 0.2 hit chance, 3 above 0.3, and
                    // 0.6 below 0.05.
                    if (hitP > 0.2)
                        energy = 2.4;
                    if (hitP > 0.3)
                        energy = 3;
                    if (hitP < 0.05)
                        energy = 0.6;
                    // Keeps 0.1 of our energy back, and skips the shot if that leaves less than
                    // 0.1 for the bullet.
                    if (energy > robot.getEnergy() - 0.1)
                        energy = robot.getEnergy() - 0.1;
                    if (energy >= 0.1) {
                        // Lowers power to a quarter of the target's energy, never below
                        // MIN_BULLET_POWER; for example, a target with 2 energy gets a bullet of
                        // 0.5.
                        double energyNeeded = target.getLastEnergy() / 4;
                        if (energyNeeded < energy) {
                            energy = energyNeeded;
                            if (energy < Rules.MIN_BULLET_POWER)
                                energy = Rules.MIN_BULLET_POWER;
                        }
                        newBullet = 
                            target.getSelfAiming().getBestAimingAngle(
                                    futurePos, 
                                    target, 
                                    energy,
                                    robot.getTime());
                        // A shot starts the 30-turn waiting period.
                        waiting = 30;
                    }
                }
                else {
                    if (waiting > 0)
                        waiting--;
                }
                
                // Stores the hit chance of this evaluation, replacing the value set during target
                // selection.
                lastHitProbability = hitP;
            }
        }
        // Counts down every turn, so targets are rescored about every 30 turns.
        targetReevaluate--;
        super.turn();
    }


}
