package pa3k;

import robocode.AdvancedRobot;

abstract class AimingConfiguration extends Configuration {
	/**
	 * Each call builds the aiming for one opponent, identified by its name, against the given
	 * robot and configurable.
	 */
	public abstract Aiming getSelfAiming(AdvancedRobot bot, Configurable bc, String opponentName);
}
