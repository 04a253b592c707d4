/*
 * Tests that Log keeps a queued paintable on screen for its delay plus one frame, then drops it,
 * and that one logged above the log level is never queued.
 */
package pa3k;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class LogTest {

	/** Paints the queue on a fresh black image; true if the point at 50,50 was drawn. */
	private boolean paintsPoint() {
		BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		Log.onPaint(g);
		g.dispose();
		// A fresh RGB image is black, so red at the centre can only come from the painted cross.
		return image.getRGB(50, 50) == Color.RED.getRGB();
	}

	@Test
	void aPaintableQueuedForThreeMoreFramesIsPaintedFourTimesThenDropped() {
		// Resets Log's static queue, so state from other tests cannot leak into this one.
		Log.list = null;
		Log.paintPoint(Log.logLevel, new Position(50, 50), Color.RED, 3);
		for (int frame = 0; frame < 4; frame++)
			assertTrue(paintsPoint(), "frame " + frame);
		assertEquals(0, Log.list.size());
		assertFalse(paintsPoint(), "dropped");
		Log.paintPoint(Log.logLevel + 1, new Position(50, 50), Color.RED, 3);
		assertEquals(0, Log.list.size(), "above the log level");
	}
}
