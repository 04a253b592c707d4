/*
 * Evasion configuration that installs RandomChangeMoving and models no opponent aiming.
 */
package pa3k;

import robocode.AdvancedRobot;

class RandomMoving extends EvasionConfiguration {
    protected boolean slow;

    public RandomMoving(boolean slow) {
        // The slow variant moves without RandomChangeMoving's fullSpeed flag, taking slow spells.
        this.slow = slow;
    }

    @Override
    public Aiming getOpponentAiming(AdvancedRobot robot, Configurable c,
            String opponentName) {
        // Quark passes this null into every Opponent it creates.
        return null;
    }

    @Override
    public void apply(AdvancedRobot robot, Configurable c) {
        // fullSpeed is the negation of slow.
        c.setMoving(new RandomChangeMoving(robot, c.getTracking(), !slow));
    }

    @Override
    public String toString() {
        return (slow ? "slow" : "fast") + " random moving";
    }

}
