/*
 * Collects debug shapes from static calls and draws them on the next paint, and prints log lines
 * tagged with the calling class and method. Every call passes a level, and anything above logLevel
 * is dropped before work is done. Paint calls create the shared list on first use. onPaint drops
 * shapes that should not last as it draws them.
 */
package pa3k;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

/** Responsible for logging and graphic debugging support. */
public class Log {
    
    /** Currently printed debug paints */
    public static ArrayList<Paintable> list = null;
    /** Messages and paints with a higher level are dropped */
    public static final int logLevel = 0;

    /**
     * Each shape is painted once more even when it is being removed, so a shape that should not
     * last still appears on this frame.
     */
    public static void onPaint(Graphics2D g) {
        if (list != null)
            for (int i = 0; i < list.size(); i++) {
                Paintable a = list.get(i);
                if (!a.shouldLast()) {
                    list.remove(a);
                    // Steps the index back because remove shifted the next element into the
                    // current slot; without this every other item would be skipped.
                    i--;
                }
                a.paint(g);
            }
     }
    
    public static void paintArc(
            int level, 
            Position source, 
            double angle, 
            double size, 
            double length, 
            Color c)
    {
        // The default delay of 9 is passed through to the Arc.
        paintArc(level, source, angle, size, length, c, 9);
    }
    
    public static void paintArc(
            int level, 
            Position source, 
            double angle, 
            double size, 
            double length, 
            Color c, 
            int delay) 
    {
        if (level > logLevel)
            return;
        Position p1 = new Position(source);
        Position p2 = new Position(source);
        // Both edge points start at the source and are moved by the same length, at angle and at
        // angle plus size, so together with the source they span a wedge.
        p1.modify(1, length, angle);
        p2.modify(1, length, angle + size);
        if (list == null)
            list = new ArrayList<Paintable>();
        list.add(new Arc(new Position[]{source, p1, p2}, c, delay));
    }
   
    public static void paintLine(int level, Position source, double angle, Color c, int d) {
        if (level > logLevel)
            return;
        Position p1 = new Position(source);
        Position p2 = new Position(source);
        // Draws a ray 1000 units long from the source along the angle, far enough to look
        // unbounded on the battlefield.
        p2.modify(1, 1000, angle);
        if (list == null)
            list = new ArrayList<Paintable>();
        list.add(new Line(new Position[]{p1, p2}, c, d));     
    }
    
    public static void paintLine(int level, Position source, Position target, Color c, int delay) {
        if (level > logLevel)
            return;
        Position p1 = new Position(source);
        Position p2 = new Position(target);
        if (list == null)
            list = new ArrayList<Paintable>();
        list.add(new Line(new Position[]{p1, p2},c,  delay));     
    }
    
    public static void paintPoint(int level, Position p) {
        paintPoint(level, p, Color.WHITE);
    }
   
    public static void paintPoint(int level, Position p, Color c) {
        // A plain point uses delay 0.
        paintPoint(level, p, c, 0);
    }
    
    public static void paintPoint(int level, Position p, Color c, int delay) {
        if (level > logLevel)
            return;
        if (list == null)
            list = new ArrayList<Paintable>();
        // Unlike the circle calls, the point copies the position, so later changes to p do not
        // move what is drawn.
        list.add(new Point(new Position(p), c, delay));     
    }
    
    public static void paintFilledCircle(int level, Position p, int radius, Color c, int delay) {
        if (level > logLevel)
            return;
        if (list == null)
            list = new ArrayList<Paintable>();
        list.add(new FilledCircle(p, radius, c, delay));     
    }
    
    public static void paintCircle(int level, Position p, int radius, Color c, int delay) {
        if (level > logLevel)
            return;
        if (list == null)
            list = new ArrayList<Paintable>();
        list.add(new Circle(p, radius, c, delay));     
    }

    /**
     * Because logLevel is 0, only calls at level 0 or below print; the levels 1 to 4 used
     * elsewhere here are all dropped.
     */
    public static void log(int level, String s) {
        if (level > logLevel)
            return;
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        // Index 0 is getStackTrace and index 1 is log itself, so index 2 is the method that called
        // log.
        StackTraceElement caller = stackTraceElements[2];
        // Splits the fully qualified class name on dots and keeps the last part, the simple class
        // name.
        String[] cls = caller.getClassName().split("\\.");
        System.out.println(cls[cls.length - 1] + "." + caller.getMethodName() + "(): " + s);            
    }
}
