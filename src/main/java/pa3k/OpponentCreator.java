package pa3k;

import robocode.AdvancedRobot;

/** Builds what we know of an opponent, with the aiming models the robot uses for it. */
interface OpponentCreator {
	/**
	 * Called once per name, on its first scan; the result is kept until that robot dies.
	 */
	public Opponent createOpponent(String name, AdvancedRobot robot);
}
