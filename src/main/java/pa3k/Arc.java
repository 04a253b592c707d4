package pa3k;

import java.awt.Color;
import java.awt.Graphics2D;

/** A wedge from its first position out to the other two. */
class Arc extends Paintable {
	protected Position[] p;

	public Arc(Position[] p, Color c, int delay) {
		super(c, delay);
		this.p = p;
	}

	public void paint(Graphics2D g) {
		g.setColor(color);
		// Coordinates are truncated to whole pixels, and the three positions close into a triangle
		// outline.
		g.drawPolygon(new int[] { (int) p[0].x, (int) p[1].x, (int) p[2].x },
				new int[] { (int) p[0].y, (int) p[1].y, (int) p[2].y }, 3);
	}
}
