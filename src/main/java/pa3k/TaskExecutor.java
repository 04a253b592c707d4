package pa3k;

/** What a CalendarMovingTask does when it is due. */
interface TaskExecutor {
	/**
	 * t has already been removed when this runs, and it may add tasks to m, the next one included.
	 */
	public void execute(CalendarMoving m, CalendarMovingTask t);
}
