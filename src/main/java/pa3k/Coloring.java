/*
 * Sets the robot's body, gun, radar, bullet and scan-arc colours once, at init, and does nothing
 * per tick.
 */
package pa3k;

import java.awt.Color;

import robocode.AdvancedRobot;

/** Gives the robot its colours. */
public class Coloring extends RobotModule {
	protected Color body, gun, radar, bullet, scanArc;

	public Coloring(AdvancedRobot robot, Color body, Color gun, Color radar, Color bullet, Color scanArc) {
		super(robot);
		this.body = body;
		this.gun = gun;
		this.radar = radar;
		this.bullet = bullet;
		this.scanArc = scanArc;
	}

	public void init() {
		robot.setColors(body, gun, radar, bullet, scanArc);
	}

	/**
	 * Empty, as the colours are set just once.
	 */
	public void turn() {
	}
}
