package pa3k;

/**
 * Handler for the stop task.
 */
class Stop implements TaskExecutor {
  @Override
  public void execute(CalendarMoving m, CalendarMovingTask t) {
    // Stopping is done only by setting the top speed to zero.
    m.setMaxSpeed(0.0);
  }
}
