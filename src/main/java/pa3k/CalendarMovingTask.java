package pa3k;

/** A task for a CalendarMoving, due at the given tick. */
class CalendarMovingTask {
	/**
	 * The tick at or after which CalendarMoving runs it and drops it.
	 */
	protected long time;
	protected TaskExecutor executor;

	public CalendarMovingTask(long time, TaskExecutor executor) {
		this.time = time;
		this.executor = executor;
	}
}
