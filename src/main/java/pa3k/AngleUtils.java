package pa3k;

import robocode.util.Utils;

/**
 * Angle helpers in radians that wrap across the 0/2pi seam.
 */
public class AngleUtils {
	/** a minus b, as a relative angle in (-pi, pi]: across the 0/2pi seam 0.1 minus 6.2 is about 0.18. */
	public static double difference(double a, double b) {
		return Utils.normalRelativeAngle(a - b);
	}
}
