package pa3k;

import java.util.ArrayList;
import java.util.List;

import robocode.AdvancedRobot;

/** Circle moving that also runs tasks scheduled for given ticks. */
public class CalendarMoving extends CircleMoving {
	protected List<CalendarMovingTask> tasks = new ArrayList<CalendarMovingTask>();

	public CalendarMoving(AdvancedRobot robot, Tracking tracking) {
		super(robot, tracking);
	}

	public void addTask(CalendarMovingTask task) {
		tasks.add(task);
	}

	/** Runs and drops every task that is due; a task may add the next one while it runs. */
	@Override
	public void turn() {
		long now = robot.getTime();
		// Walks a copy, so a due task can be removed, and a running task can add another, without
		// breaking the loop.
		for (CalendarMovingTask t : new ArrayList<CalendarMovingTask>(tasks)) {
			if (t.time <= now) {
				tasks.remove(t);
				t.executor.execute(this, t);
			}
		}
		// Due tasks run before the circle moving takes its turn, so their changes count this tick.
		super.turn();
	}
}
