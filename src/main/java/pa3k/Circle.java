/*
 * An outline circle of a given radius around a position, kept on screen as a debug drawing.
 */
package pa3k;

import java.awt.Color;
import java.awt.Graphics2D;

class Circle extends Paintable {
	protected Position p;
	protected int radius;

	public Circle(Position p, int radius, Color c, int delay) {
		super(c, delay);
		this.p = p;
		this.radius = radius;
	}

	public void paint(Graphics2D g) {
		g.setColor(color);
		// A box at p minus radius, 2 * radius wide, centres the oval on p: p 50,50 and radius 6
		// give 44,44, 12 by 12.
		g.drawOval((int) p.x - radius, (int) p.y - radius, 2 * radius, 2 * radius);
	}
}
