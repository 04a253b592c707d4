package pa3k;

import robocode.AdvancedRobot;

/**
 * One observed transition to newState, with the conditions under which it was seen and a count of
 * how often.
 */
class Change {

	/** Likelihood we would enter newState when machine is at oldState */
	protected double lkh;

	/** Ranges (for * known opponent data) when we expect the prediction to hold */
	protected Range lastOpponentSpeedChange;
	protected Range lastOpponentHitDelay;
	protected Range lastEnergyDropDelay;
	protected Range lastEnergyDrop;
	/** Are we facing wall ? (Probably practically means that in one turn [direction] robot will hit wall) */
	protected boolean facingWall;

	/** Means that we changed direction to get to new state */
	protected boolean reverseDir;

	protected State newState;

	protected Range[] ranges;

	public Change(State newState) {
		lkh = 0;
		this.newState = newState;
		reverseDir = false;
	}

	public boolean checkConsistency(State oldState) {
		int s = oldState.getSpeed();
		// The new speed may be at most 1 above or 2 below the old one.
		if (newState.getSpeed() > s + 1 || newState.getSpeed() < s - 2) {
			return false;
		}

		return true;
	}

	public boolean isChangingDirection() {
		return reverseDir;
	}

	public Change(State newState, boolean reverseDir) {
		lkh = 0;
		this.newState = newState;
		this.reverseDir = reverseDir;
	}

	public void increaseLikelihood() {
		lkh = lkh + 1;
	}

	/**
	 * Only facingWall and the speed-change range are checked; the other arguments are accepted but
	 * ignored.
	 */
	public boolean isApplicable(long lastOpponentSpeedChange, boolean facingWall, long lastOpponentHitDelay,
			long lastEnergyDropDelay, double lastEnergyDrop) {
		if (this.facingWall != facingWall)
			return false;
		// ranges is null until setValues has run.
		if (!ranges[0].test(lastOpponentSpeedChange))
			return false;
		return true;
	}

	public double getLikelihood() {
		return lkh;
	}

	public State getTargetState() {
		return newState;
	}

	public void setValues(AdvancedRobot r, Opponent o, long now, SelfTracking st) {
		// The range is open-ended above, from half a tick before the last speed change up to
		// 10000.
		lastOpponentSpeedChange = new Range(o.getLastSpeedChange(now - 1) - 0.5, 10000);
		lastEnergyDropDelay = new Range(st.lastEnergyDrop(now));
		facingWall = true;
		Position p = new Position(o.getLastPosition());
		// The opponent counts as facing a wall if a point 140 ahead on its heading leaves the
		// battlefield.
		p.modify(1, 140, o.getLastHeading());
		if (p.isInBattlefield())
			facingWall = false;

		lastOpponentHitDelay = new Range(0); // a bit irregular, we ignore these
		lastEnergyDrop = new Range(0);
		// Only the speed-change range takes part in matching, comparison and generalization.
		ranges = new Range[1];
		ranges[0] = lastOpponentSpeedChange;
	}

	/** @return true if this change basically matches generalChange, but is more specific */
	public boolean isSpecialCaseOf(Change generalChange) {
		if (newState != generalChange.newState)
			return false;
		if (reverseDir != generalChange.reverseDir)
			return false;
		if (facingWall != generalChange.facingWall)
			return false;

		for (int i = 0; i < ranges.length; i++) {
			if (!ranges[i].isSpecialCaseOf(generalChange.ranges[i]))
				return false;
		}

		return true;
	}

	/** Directional measure of how similar the two changes are */
	public double cmp(Change c) {
		if (newState != c.newState)
			return 0;
		if (reverseDir != c.reverseDir)
			return 0;
		if (facingWall != c.facingWall)
			return 0;

		double score = 0;
		for (int i = 0; i < ranges.length; i++) {
			score += ranges[i].cmp(c.ranges[i]);
		}

		// The average of per-range scores; 0 whenever state, direction or wall flag differ.
		return score / ranges.length;
	}

	public void generalizeWith(Change c) {
		// Merging adds the counts and widens each range to cover both.
		lkh += c.lkh;
		for (int i = 0; i < ranges.length; i++) {
			ranges[i].generalizeWith(c.ranges[i]);
		}
	}

	public String toString() {
		String s = "-> " + newState + (reverseDir ? " reverse dir " : "");
		for (int i = 0; i < ranges.length; i++)
			s += " " + ranges[i];
		if (facingWall)
			s += " FW";
		return s + " (" + lkh + ")";
	}

}
