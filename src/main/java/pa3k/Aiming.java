package pa3k;

import robocode.AdvancedRobot;

/** How bullets are aimed between us and one opponent: ours at it, or its at us. */
public abstract class Aiming {
	protected AdvancedRobot robot;
	protected String opponentName;
	/** true for our aiming at the opponent, false for the model of its aiming at us */
	protected boolean outgoing;
	/**
	 * Counted by learn, one per ended bullet, so hits never exceeds shots.
	 */
	protected int shots = 0, hits = 0;

	public Aiming(AdvancedRobot robot, String opponentName, boolean outgoing) {
		this.robot = robot;
		this.opponentName = opponentName;
		this.outgoing = outgoing;
	}

	/** Share of the bullets aimed this way that hit; 0 before any ended. */
	public double getHittingRatio() {
		return shots == 0 ? 0 : (double) hits / shots;
	}

	/** A bullet aimed this way ended: its aiming ratio, and whether it hit. */
	public void learn(double ratio, boolean hit) {
		// The base keeps only the counts; subclasses that override learn call this and use the
		// ratio themselves.
		shots++;
		if (hit)
			hits++;
	}

	/** A bullet of that energy from source at target, its firing angle set. */
	public abstract BulletTracking getBestAimingAngle(Position source, Opponent target, double energy, long time);

	/** Danger of each escape across bt's arc. */
	public abstract double[] getEscapeBins(BulletTracking bt);
}
