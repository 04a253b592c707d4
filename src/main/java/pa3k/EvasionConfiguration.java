package pa3k;

import robocode.AdvancedRobot;

/** Configuration whose rating is the inverse of the base rating. */
abstract class EvasionConfiguration extends Configuration {

    @Override
    public double getRating() {
        double r = super.getRating();
        // A base rating of exactly 1 is returned unchanged; any other value is inverted, so 0.3
        // becomes 0.7.
        if (r == 1)
            return r;
        else
            return 1 - r;
    }

    public abstract Aiming getOpponentAiming(AdvancedRobot robot, Configurable c, String name);

}
