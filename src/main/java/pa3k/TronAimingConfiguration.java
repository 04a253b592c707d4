/*
 * Sets up aiming by learned hit ratios: a BestAngleGun fires, and each opponent gets an outgoing
 * TronAiming as our aiming at it.
 */
package pa3k;

import robocode.AdvancedRobot;

class TronAimingConfiguration extends AimingConfiguration {

	@Override
	public void apply(AdvancedRobot robot, Configurable c) {
		c.setGun(new BestAngleGun(robot, c.getTracking()));
	}

	@Override
	public Aiming getSelfAiming(AdvancedRobot robot, Configurable c, String opponentName) {
		return new TronAiming(robot, opponentName, true);
	}
}
