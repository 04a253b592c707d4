package pa3k;

import java.awt.Color;
import java.awt.Graphics2D;

/** A debug drawing that Log keeps on screen for a number of frames. */
abstract class Paintable {
	protected Color color;
	/** how many more frames it stays after this one */
	protected int delay;

	public Paintable(Color color, int delay) {
		this.color = color;
		this.delay = delay;
	}

	/** Counts one frame down: false once the frames are up. */
	public boolean shouldLast() {
		// Post-decrement: with delay 3 this returns true four times, then false.
		return delay-- > 0;
	}

	public abstract void paint(Graphics2D g);
}
