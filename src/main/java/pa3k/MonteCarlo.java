/*
 * Learns a state machine of how the opponent that last hit us moves, and draws forward simulations
 * from it. Each turn it derives direction change, wall facing and speed and energy timings from
 * tracking. It asks the current state which transition fits, moves to that state and strengthens
 * that transition. Then it drops simulations that no longer match and adds new ones, which
 * simulatePosition turns into predicted positions for aiming.
 */
package pa3k;

import java.awt.Color;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import robocode.AdvancedRobot;
import robocode.KeyEvent;
import robocode.Rules;

/** 
 * Module tracking opponent states and drawing simulations on them. 
 */
public class MonteCarlo extends RobotModule
{
	protected Tracking tracking;
	protected Opponent target;
	protected SelfTracking selfTracking;
	
    // array of all possible states, shared by all instances
    protected static State[] states = null;
    protected static long samples = 0;
    protected State currentState;
    /**
     * The last non-zero opponent velocity, used to spot reversals.
     */
    protected double lastVelocity;
    protected List<Simulation> simulations;
    
	public MonteCarlo(AdvancedRobot robot, Tracking tracking, SelfTracking st)
	{
		super(robot);
		selfTracking = st;
		this.tracking = tracking;
		lastVelocity = 0;
        if (states == null) {
            states = new State[16];
            int i;
            // States 0 to 7 take parameters 0 to 7 with false, and states 8 to 15 take parameters
            // 1 to 8 with true; for i = 1 the index is 1 + 7 = 8.
            for (i = 0; i < 8; i++) {
               states[i] = new StateMomentumDirectionKeep(i, false);
            }
            for (i = 1; i <= 8; i++) {
               states[i + 7] = new StateMomentumDirectionKeep(i, true);
            }
        }
        currentState = states[0];
        simulations = new LinkedList<Simulation>();
    }

    public void turn()
    {
		// Only the opponent that last hit us is modelled; nothing is learned until such an
		// opponent exists and the time is past 5.
		target = tracking.getLastHitBy();
        long now = robot.getTime();
        if (target == null || now <= 5)
            return;
        boolean directionChange = false;
        try {
            double v = target.getLastVelocity();
            // A direction change needs opposite signs, and because lastVelocity only keeps
            // non-zero speeds, moving forward, stopping and then backing up still counts as a
            // reversal.
            directionChange = (lastVelocity > 0 && v < 0) || (lastVelocity < 0 && v > 0);
            if (v != 0) 
                lastVelocity = v;
            long lastOpponentSpeedChange = target.getLastSpeedChange(now - 1);
            long lastEnergyDropDelay = target.getLastEnergyDrop(now - 1);
            long lastOpponentHitDelay = 0;
            double lastEnergyDrop = 0;
                Position f = new Position(target.getLastPosition());
                // Probes 140 units ahead in the direction of motion along the heading; if that
                // point is off the battlefield, the opponent counts as facing a wall.
                f.modify(1,
                         140 * (target.getLastVelocity() > 0 ? 1 : -1),
                         target.getLastHeading());
            
                boolean facingWall = !f.isInBattlefield();

            Change c = currentState.amIStillHere(robot, selfTracking, target, now, states, directionChange, lastOpponentSpeedChange, 
                    facingWall, lastOpponentHitDelay, lastEnergyDropDelay, lastEnergyDrop);
            samples++;
        
            if (c != null) {
                // An inconsistent change is deleted from the current state, but the state still
                // moves to its target and the change's likelihood is still raised.
                if (!c.checkConsistency(currentState)) {
                    Log.log(2, "Inconsistent change: " + c);
                    currentState.deleteChange(c);
                }
                currentState = c.getTargetState();
                c.increaseLikelihood();
            }
            else {
                assert false;
                currentState.increaseNoChangeLikelihood(lastOpponentSpeedChange, facingWall, lastOpponentHitDelay, lastEnergyDropDelay, lastEnergyDrop);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            assert false;
        }
        
        // drop invalid simulations and generate some extra ones for the future
        Position my = new Position(robot);
        Iterator<Simulation> i = simulations.iterator();
        while (i.hasNext()) {
            Simulation s = i.next();
            if (!s.isStillValid(now, currentState, directionChange)) {
                i.remove();
            }
            else {
                // Rules.getBulletSpeed(1.8) is 20 - 3 × 1.8 = 14.6 per tick.
                Position p = s.expectedPosition(states, now, Rules.getBulletSpeed(1.8), my, target);
                Log.paintFilledCircle(3, p, 9, new Color(0, 0xff, 0, 30), 0);
            }
        }
        
        int k = simulations.size();
        int m = 0;
        // At most 4 new simulations per turn, and at most 15 in total: with 13 kept, 2 are added;
        // with 5 kept, 4 are added, giving 9.
        while (k < 15 && m < 4) {
            Simulation sim = new Simulation(states, currentState, now, Rules.getBulletSpeed(1.8), my, target);
            simulations.add(sim);
            k++; m++;
        }
        
        if (now % 20 == 0) {
            dumpData();
        }
    }
    
    /** Returns the expected positions of the target for all simulations */
    public Position[] simulatePosition(double bulletSpeed, Position my) {
        Position[] result = new Position[simulations.size()];
        long now = robot.getTime();
        Iterator<Simulation> it = simulations.iterator();
        for (int i = 0; i < result.length; i++) {
            // Positions are predicted from the next tick, now + 1, when a bullet fired now would
            // first move.
            result[i] = it.next().expectedPosition(states, now + 1, bulletSpeed, my, target);
        }
        return result;
    }

    @Override
    public void init() {
        // noop
    }
    
    public void dumpData() {
        for (State s : states) {
            Log.log(4, s + ":");
            Log.log(4, "  stay: " + s.getLikelihood());
            s.dumpChanges();
        }
    }
    
    public void onOkey(KeyEvent e) {
        dumpData();
    }
    
    public long getSamples() {
        return samples;
    }
}
