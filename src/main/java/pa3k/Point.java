/*
 * A debug cross of size 6 marking one position, drawn by Position.drawCross.
 */
package pa3k;

import java.awt.Color;
import java.awt.Graphics2D;

class Point extends Paintable {
	protected Position p;

	public Point(Position p, Color c, int delay) {
		super(c, delay);
		this.p = p;
	}

	public void paint(Graphics2D g) {
		g.setColor(color);
		p.drawCross(g, 6);
	}
}
