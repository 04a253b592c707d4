/*
 * Installs a NoAccelGun that takes its targets from the configurable's tracking.
 */
package pa3k;

import robocode.AdvancedRobot;

class FastTronAimingConfiguration extends TronAimingConfiguration {

    @Override
    public void apply(AdvancedRobot robot, Configurable c) {
        c.setGun(new NoAccelGun(robot, c.getTracking()));
    }
}
