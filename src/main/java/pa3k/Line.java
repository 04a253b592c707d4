/*
 * A debug segment from the first to the second of its positions; any further positions go undrawn.
 */
package pa3k;

import java.awt.Color;
import java.awt.Graphics2D;

class Line extends Paintable {
	protected Position[] p;

	public Line(Position[] p, Color c, int delay) {
		super(c, delay);
		this.p = p;
	}

	public void paint(Graphics2D g) {
		g.setColor(color);
		g.drawLine((int) p[0].x, (int) p[0].y, (int) p[1].x, (int) p[1].y);
	}
}
