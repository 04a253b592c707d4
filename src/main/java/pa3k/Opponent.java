package pa3k;

import robocode.AdvancedRobot;

/**
 * What we know of one enemy: the last history scans of its position, velocity, heading and energy
 * in ring buffers, and how we aim at it and it at us.
 */
public class Opponent {
	protected String name;
	protected AdvancedRobot robot;
	protected Aiming selfAiming;
	protected Aiming opponentAiming;

	/**
	 * The ring size, shared by all the arrays; findIndex reaches back at most this many scans.
	 */
	protected int history = 10;
	/** slot of the newest scan, and how many slots hold one */
	protected int index = -1, count = 0;
	protected long time[] = new long[history];
	protected Position position[] = new Position[history];
	protected double velocity[] = new double[history];
	protected double heading[] = new double[history];
	protected double energy[] = new double[history];

	/**
	 * Stored as ticks; the getters turn them into ticks since.
	 */
	protected long lastSpeedChange = 0;
	protected long lastEnergyDrop = 0;
	/**
	 * Valid only for the tick held in rankTime.
	 */
	protected int scanPriority = -1;
	protected long rankTime = -1;
	/** Energy it lost since the last scan without firing: our hits and collisions, less its gains from hitting us. */
	protected double explainedEnergyLoss = 0;

	public Opponent(String name, AdvancedRobot robot, Aiming selfAiming, Aiming opponentAiming) {
		this.name = name;
		this.robot = robot;
		this.selfAiming = selfAiming;
		this.opponentAiming = opponentAiming;
	}

	/** Records a scan: absolute position, velocity, heading and energy at tick t. */
	public void scanned(long t, Position p, double v, double h, double e) {
		// The first scan records no speed change and no energy drop.
		if (count > 0) {
			// Dated to the scan before the new speed, so the count is 1 right after each change:
			// while it accelerates.
			if (v != velocity[index])
				lastSpeedChange = time[index];
			if (e < energy[index])
				lastEnergyDrop = t;
		}
		// Once all ten slots are filled the oldest is overwritten: the 11th scan goes to slot 0.
		index = (index + 1) % history;
		if (count < history)
			count++;
		time[index] = t;
		position[index] = p;
		velocity[index] = v;
		heading[index] = h;
		energy[index] = e;
	}

	/** Slot of the newest scan at or before t, -1 if the history does not reach back to t. */
	protected int findIndex(long t) {
		for (int i = 0; i < count; i++) {
			// Walks back from the newest, wrapping around; adding history keeps the modulus from
			// going negative.
			int j = (index + history - i) % history;
			// Times fall as the walk goes back, so the first match is the newest scan at or before
			// t.
			if (time[j] <= t)
				return j;
		}
		return -1;
	}

	/** @throws Exception if the history does not reach back to t */
	protected int getIndex(long t) throws Exception {
		int j = findIndex(t);
		if (j == -1)
			throw new Exception("No scan of " + name + " at or before " + t);
		return j;
	}

	/**
	 * Before the first scan index is -1 and this throws, as do the other getters without t.
	 */
	public Position getLastPosition() {
		return position[index];
	}

	public double getLastVelocity() {
		return velocity[index];
	}

	public double getLastHeading() {
		return heading[index];
	}

	public double getLastEnergy() {
		return energy[index];
	}

	public Position getLastPosition(long t) throws Exception {
		return position[getIndex(t)];
	}

	public double getLastVelocity(long t) throws Exception {
		return velocity[getIndex(t)];
	}

	public double getLastHeading(long t) throws Exception {
		return heading[getIndex(t)];
	}

	/** Ticks since it was last scanned. */
	public long lastSeen(long now) {
		return now - time[index];
	}

	/** Ticks since its speed last changed. */
	public long getLastSpeedChange(long now) {
		return now - lastSpeedChange;
	}

	/** Ticks since its energy last dropped, whatever the cause. */
	public long getLastEnergyDrop(long now) {
		return now - lastEnergyDrop;
	}

	/** Its rank in the radar's order, given by tracking each tick; -1 while unranked. */
	public int getScanPriority(long now) {
		// A stale rank reads as -1, so a caller must ask after tracking has taken its turn this
		// tick.
		return rankTime == now ? scanPriority : -1;
	}

	public void setScanPriority(int priority, long now) {
		scanPriority = priority;
		rankTime = now;
	}

	/**
	 * Where it will be when a bullet fired from source at tick t reaches it, by the rules of
	 * SelfTracking.projectPosition.
	 */
	public Position projectPosition(Position source, double bulletVelocity, long t, int timeOffset) {
		// t must be at or after the oldest scan kept; otherwise i is -1 and the arrays throw.
		int i = findIndex(t);
		// The scan before i: the newest one at or before time[i] - 1.
		int prev = findIndex(time[i] - 1);
		// Turn rate per tick between the two scans; none is known from a single scan.
		double dHeading = prev == -1 ? 0 : AngleUtils.difference(heading[i], heading[prev]) / (time[i] - time[prev]);
		// The velocity change over the whole gap, not per tick.
		double dVelocity = prev == -1 ? 0 : velocity[i] - velocity[prev];
		return SelfTracking.projectPosition(new Position(position[i]), velocity[i], dVelocity, heading[i], dHeading,
				source, bulletVelocity, timeOffset);
	}

	public Aiming getSelfAiming() {
		return selfAiming;
	}

	public Aiming getOpponentAiming() {
		return opponentAiming;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}
}
