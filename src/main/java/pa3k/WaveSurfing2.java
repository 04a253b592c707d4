/*
 * Movement built on CalendarMoving that, as a task executor, reverses its travel direction
 * whenever a scheduled task fires.
 */
package pa3k;

import robocode.AdvancedRobot;

public class WaveSurfing2 extends CalendarMoving implements TaskExecutor {

	protected BulletTracking wave = null;
	protected double[] bins;
	
	public WaveSurfing2(AdvancedRobot robot, Tracking tracking) {
		super(robot, tracking);
	}
	
	@Override
	public void turn(){
		throw new Error("Unresolved compilation problem: \n\tSyntax error on token \")\", EmptyStatement expected after this token\n");
	}
	
	@Override
	public void execute(CalendarMoving m, CalendarMovingTask t) {
		direction *=-1;
	}
}
