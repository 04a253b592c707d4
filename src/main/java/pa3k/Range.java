package pa3k;

/** A closed interval of values under which a Change was seen. */
class Range {
	protected double from, to;

	/** A range of one value. */
	public Range(double value) {
		this(value, value);
	}

	public Range(double from, double to) {
		this.from = from;
		this.to = to;
	}

	/**
	 * Both ends are inclusive; the value is a long, compared with double bounds.
	 */
	public boolean test(long value) {
		return value >= from && value <= to;
	}

	/** @return true if this range lies within r */
	public boolean isSpecialCaseOf(Range r) {
		return from >= r.from && to <= r.to;
	}

	/** Widens this range to cover r too. */
	public void generalizeWith(Range r) {
		from = Math.min(from, r.from);
		to = Math.max(to, r.to);
	}

	/**
	 * Directional similarity: the share of this range that r covers, from 0 (apart) to 1 (this lies
	 * within r). A single value scores 1 inside r and 0 outside.
	 */
	public double cmp(Range r) {
		// <0, 10> against <5, 20> overlaps by 5 and scores 0.5; ranges that only touch overlap by
		// 0 and score 0.
		double overlap = Math.min(to, r.to) - Math.max(from, r.from);
		if (overlap < 0)
			return 0;
		if (to == from)
			return 1;
		return overlap / (to - from);
	}

	public String toString() {
		return "<" + from + ", " + to + ">";
	}
}
