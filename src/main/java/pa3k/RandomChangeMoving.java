/*
 * Movement that flips direction at random intervals and, unless fullSpeed is set, also caps its
 * maximum speed to random values, both through scheduled CalendarMoving tasks. Each task schedules
 * its successor, so both chains keep running.
 */
package pa3k;

import robocode.AdvancedRobot;
import robocode.util.Utils;

public class RandomChangeMoving extends CalendarMoving {

    protected BulletTracking seenAlready;
    protected int timeToDirChange = 0;

    protected boolean fullSpeed;

    public RandomChangeMoving(AdvancedRobot robot, Tracking tracking,
            boolean fullSpeed) {
        super(robot, tracking);
        this.fullSpeed = fullSpeed;
        seenAlready = null;
    }

    @Override
    public void init() {
        super.init();

        // The first flip comes 10 ticks after init and the first slow spell after 20.
        scheduleDirectionChange(10);
        if (!fullSpeed)
            scheduleSlowSpell(20);
    }

    @Override
    public void turn() {
        super.turn();
    }

    protected void scheduleSlowSpell(long delta) {
        Log.log(3, "Scheduling slow spell in " + delta + " turns");
        long currentTime = robot.getTime();

        CalendarMovingTask tt = new CalendarMovingTask(currentTime + delta,
                new TaskExecutor() {

                    public void execute(CalendarMoving m, CalendarMovingTask t) {
                        // Speed 0–19 goes to setMaxSpeed, and the next spell comes 4–13 ticks
                        // later.
                        int speed = Utils.getRandom().nextInt(20);
                        m.setMaxSpeed(speed);
                        scheduleSlowSpell(Utils.getRandom().nextInt(10) + 4);
                    }
                });
        addTask(tt);
    }

    protected void scheduleDirectionChange(long delta) {
        Log.log(3, "Scheduling direction change in " + delta
                + " turns");
        long currentTime = robot.getTime();

        CalendarMovingTask tt = new CalendarMovingTask(currentTime + delta,
                new TaskExecutor() {

                    public void execute(CalendarMoving m, CalendarMovingTask t) {
                        // Flips the inherited direction; the next flip comes 10–39 ticks later.
                        direction *= -1;
                        scheduleDirectionChange(Utils.getRandom().nextInt(30) + 10);
                    }
                });
        addTask(tt);
    }

}
