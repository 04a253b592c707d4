/*
 * Aims at the densest group of positions predicted by the MonteCarlo model. Predicted positions
 * are grouped greedily into clusters, and the heaviest cluster gives both the firing direction and
 * a hit probability. That probability is capped while the shared model has seen few samples.
 */
package pa3k;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import robocode.AdvancedRobot;
import robocode.Rules;

/** Aiming at the largest cluster of Monte Carlo simulated positions. */
public class MonteCarloAiming extends Aiming {
    protected MonteCarlo monteCarlo;
    
	public MonteCarloAiming(AdvancedRobot robot, String opponentName, boolean outgoing, MonteCarlo mc) 
    {
        super(robot, opponentName, outgoing);
        monteCarlo = mc;
    }

    /**
     * Example: 20 positions whose largest cluster weighs 6 give 0.3, but with 100 samples
     * collected the result is capped to 0.1.
     */
    public static double getRandomHitProbability(MonteCarlo mc, double bulletSpeed, Position my) {
        Position[] p = mc.simulatePosition(bulletSpeed, my);
        
        List<Cluster> clusters = getClusters(p);
        if (clusters.size() == 0)
            return 0.0;
        
        Iterator<Cluster> it = clusters.iterator();
        Cluster m = null;
        while (it.hasNext()) {
            Cluster c = it.next();
            // Strict comparison keeps the first of several equally heavy clusters.
            if (m == null || m.getWeight() < c.getWeight())
                m = c;
        }
    
        // cap the probability while only few samples are collected
        double max = 1.0;
        long t = mc.getSamples();
        // Caps by sample count: under 30 gives 0, 30 to 79 gives 0.05, 80 to 149 gives 0.1, and
        // 150 or more leaves the probability uncapped.
        if (t < 150)
            max = 0.1;
        if (t < 80)
            max = 0.05;
        if (t < 30)
            max = 0.0;
        
        double prob = (double)m.getWeight() / p.length;
        return prob > max ? max : prob;
    }
    
    /**
     * Each position joins the first existing cluster that fits it, and starts a new one only if
     * none fits, so the result depends on the order of the positions.
     */
    public static List<Cluster> getClusters(Position[] p) {
        List<Cluster> clusters = new ArrayList<Cluster>(5);
        for (Position pos: p) {
            Log.paintFilledCircle(3, pos, 9, new Color(0, 255, 0, 5), 0);
            boolean fits = false;
            Iterator<Cluster> i = clusters.iterator();
            while (i.hasNext()) {
                Cluster c = i.next();
                if (c.fits(pos)) {
                    fits = true;
                    break;
                }
            }
            if (!fits) {
                clusters.add(new Cluster(pos));
            }
        }
        return clusters;
    }
    
    public BulletTracking getBestAimingAngle(
            Position source, 
            Opponent target, 
            double energy, 
            long currentTime) 
    {
        BulletTracking bt = new BulletTracking(energy, source, target, currentTime);
        // pick a number of samples
        Position[] p = monteCarlo.simulatePosition(Rules.getBulletSpeed(energy), source);
        List<Cluster> clusters = getClusters(p);
        Cluster largest = clusters.get(0);
        Iterator<Cluster> i = clusters.iterator();
        while (i.hasNext()) {
            Cluster c = i.next();
            if (c.getWeight() > largest.getWeight())
                largest = c;
        }
        bt.setFiringAngle(source.getDirectionTo(largest.getPosition()));
        Log.paintFilledCircle(3, largest.getPosition(), 9, new Color(0, 0, 0xff, 80), 4);
        return bt;
    }

    @Override
    public double[] getEscapeBins(BulletTracking bt) {
        // Returns a single zero bin.
        double[] d = new double[1];
        return d;
    }
}
