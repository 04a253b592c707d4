/*
 * A solid disc, filled rather than outlined, centred on its position exactly as Circle centres its
 * outline.
 */
package pa3k;

import java.awt.Color;
import java.awt.Graphics2D;

class FilledCircle extends Circle {
	public FilledCircle(Position p, int radius, Color c, int delay) {
		super(p, radius, c, delay);
	}

	public void paint(Graphics2D g) {
		g.setColor(color);
		g.fillOval((int) p.x - radius, (int) p.y - radius, 2 * radius, 2 * radius);
	}
}
