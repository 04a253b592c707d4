package pa3k;

import java.awt.Graphics2D;

import robocode.AdvancedRobot;

/**
 * A part of a robot: its movement, gun, tracking and so on. The robot builds an array of modules,
 * initialises them once from run() and lets each take its turn every tick, in array order.
 */
public abstract class RobotModule {
	protected AdvancedRobot robot;

	public RobotModule(AdvancedRobot robot) {
		this.robot = robot;
	}

	/** Called once, from run(), before the first turn. */
	abstract void init();

	/** Called every tick, before the robot executes its commands. */
	abstract void turn();

	/** Debug graphics; nothing by default. */
	public void onPaint(Graphics2D g) {
	}

	/**
	 * Calls follow the array order, so a module that reads another's results from this tick must
	 * come after it.
	 */
	public static void init(RobotModule[] modules) {
		for (RobotModule m : modules)
			m.init();
	}

	public static void turn(RobotModule[] modules) {
		for (RobotModule m : modules)
			m.turn();
	}

	public static void onPaint(RobotModule[] modules, Graphics2D g) {
		for (RobotModule m : modules)
			m.onPaint(g);
	}
}
