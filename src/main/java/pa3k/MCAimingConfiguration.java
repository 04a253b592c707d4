/*
 * Configures Monte Carlo aiming: applying it installs a MonteCarloGun, and getSelfAiming returns
 * an outgoing MonteCarloAiming for a named opponent, both built on the configurable's MonteCarlo
 * module.
 */
package pa3k;

import robocode.AdvancedRobot;

class MCAimingConfiguration extends AimingConfiguration {

	public MCAimingConfiguration() {
	}

	@Override
	public void apply(AdvancedRobot robot, Configurable c) {
		c.setGun(new MonteCarloGun(robot, c.getTracking(), c.getMonteCarlo()));
	}

	@Override
	public Aiming getSelfAiming(AdvancedRobot robot, Configurable c, String opponentName) {
		return new MonteCarloAiming(robot, opponentName, true, c.getMonteCarlo());
	}
}
