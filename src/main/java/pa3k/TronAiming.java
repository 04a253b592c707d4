package pa3k;

import robocode.AdvancedRobot;
import robocode.util.Utils;

/**
 * Learns the aiming ratios where bullets hit: ours at the opponent, which it then aims at, or its
 * at us, which makes escaping to them dangerous.
 */
public class TronAiming extends Aiming {
	/**
	 * Scores of the aiming ratios 0, 0.05 ... 1: a hit adds 1 and a miss takes 0.1, each spread
	 * over the neighbouring ratios. Misses alone move the aim away from where they went.
	 */
	protected double[] hitBins = new double[21];

	public TronAiming(AdvancedRobot robot, String opponentName, boolean outgoing) {
		super(robot, opponentName, outgoing);
	}

	@Override
	public void learn(double ratio, boolean hit) {
		super.learn(ratio, hit);
		int b = getBin(ratio);
		// Spread by 1/(1+d^2): a hit at bin 10 adds 1 there, 0.5 at bins 9 and 11, and 0.2 at bins
		// 8 and 12.
		for (int i = 0; i < hitBins.length; i++)
			hitBins[i] += (hit ? 1 : -0.1) / (1 + (i - b) * (i - b));
	}

	protected int getBin(double ratio) {
		// Maps a ratio of 0..1 to a bin of 0..20: 0.37 gives round(7.4), which is 7.
		return (int) Math.round(ratio * (hitBins.length - 1));
	}

	/** Aims at the best scored ratio; 0.5, the projected position, before any bullet ended. */
	@Override
	public BulletTracking getBestAimingAngle(Position source, Opponent target, double energy, long time) {
		// The strict comparison keeps the middle until some bin scores higher.
		int best = hitBins.length / 2;
		for (int i = 0; i < hitBins.length; i++)
			if (hitBins[i] > hitBins[best])
				best = i;
		BulletTracking bt = new BulletTracking(energy, source, target, time);
		bt.setFiringAngle(getAngle(bt, (double) best / (hitBins.length - 1)));
		return bt;
	}

	/** The inverse of BulletTracking.getAimingRatio(double): the absolute angle of a ratio. */
	protected double getAngle(BulletTracking bt, double ratio) {
		// Two halves: 0..0.5 spans the negative angle to the middle angle, 0.5..1 the middle to
		// the positive; 0.25 lies halfway from negative to middle.
		if (ratio <= 0.5)
			return Utils.normalAbsoluteAngle(bt.getNegativeAngle()
					+ 2 * ratio * AngleUtils.difference(bt.getMiddleAngle(), bt.getNegativeAngle()));
		return Utils.normalAbsoluteAngle(bt.getMiddleAngle()
				+ (2 * ratio - 1) * AngleUtils.difference(bt.getPositiveAngle(), bt.getMiddleAngle()));
	}

	/** One danger per angle advance across bt's escape arc, from its negative angle. */
	@Override
	public double[] getEscapeBins(BulletTracking bt) {
		double adv = bt.getAngleAdvance();
		// Bins one advance apart, both ends included: an arc of 1.0 with an advance of 0.25 gives
		// 5.
		double[] bins = new double[(int) (AngleUtils.difference(bt.getPositiveAngle(), bt.getNegativeAngle()) / adv) + 1];
		for (int i = 0; i < bins.length; i++)
			bins[i] = hitBins[getBin(bt.getAimingRatio(Utils.normalAbsoluteAngle(bt.getNegativeAngle() + i * adv)))];
		return bins;
	}
}
