/*
 * Evasion setup that installs WaveSurfing on a Configurable's tracking and aims at opponents with
 * TronAiming, flag false.
 */
package pa3k;

import robocode.AdvancedRobot;

class WaveSurfingConfiguration extends EvasionConfiguration {

	public WaveSurfingConfiguration() {
	
	}
	
	public Aiming getOpponentAiming(AdvancedRobot robot, Configurable c,
			String opponentName) {
		return new TronAiming(robot, opponentName, false);
	}
	
	public void apply(AdvancedRobot robot, Configurable c) {
		c.setMoving(new WaveSurfing(robot, c.getTracking()));
	}
	
}
