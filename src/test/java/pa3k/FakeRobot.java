package pa3k;

import robocode.AdvancedRobot;

/** A robot outside a battle, for the rule tests: it is where the test puts it, and its commands go nowhere. */
class FakeRobot extends AdvancedRobot {
	/**
	 * Starts at the centre of the 800 by 600 field, heading north, standing still, with full
	 * energy.
	 */
	double x = 400, y = 300, heading = 0, velocity = 0, energy = 100;
	long time = 0;

	FakeRobot() {
		// Gives Position this robot's field before any test builds positions.
		Position.setBattleField(this);
	}

	@Override
	public double getBattleFieldWidth() {
		return 800;
	}

	@Override
	public double getBattleFieldHeight() {
		return 600;
	}

	@Override
	public double getX() {
		return x;
	}

	@Override
	public double getY() {
		return y;
	}

	@Override
	public double getHeadingRadians() {
		return heading;
	}

	@Override
	public double getVelocity() {
		return velocity;
	}

	@Override
	public double getEnergy() {
		return energy;
	}

	@Override
	public long getTime() {
		return time;
	}

	@Override
	public double getRadarHeadingRadians() {
		return 0;
	}

	/**
	 * Commands are ignored; tests move the robot by setting its fields.
	 */
	@Override
	public void setTurnRadarRightRadians(double radians) {
	}

	@Override
	public void setAhead(double distance) {
	}

	@Override
	public void setTurnRightRadians(double radians) {
	}
}
