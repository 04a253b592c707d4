package pa3k;

/**
 * The robot-side operations a Configuration may call to install a movement and gun and reach
 * shared trackers.
 */
interface Configurable {
	// defines the extrernal interface offered by the robot to Configurations

	public void setMoving(CircleMoving moving);

	public void setGun(Gun g);

	public Tracking getTracking();

	public SelfTracking getSelfTracking();

	public MonteCarlo getMonteCarlo();
}
