/*
 * A robot that builds its modules once in the constructor, passes robocode events to tracking,
 * movement and gun, and drives every module each tick. Tracking and the MonteCarlo model share one
 * SelfTracking. The gun aims using that model's simulations. Opponents created through
 * createOpponent get Monte Carlo aiming for shots we fire at them and Tron aiming for their shots
 * at us.
 */
package pa3k;

import java.awt.Color;
import java.awt.Graphics2D;

import robocode.AdvancedRobot;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.DeathEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;
import robocode.SkippedTurnEvent;

/** Uses Monte Carlo simulations to predict enemy position. */
public class Manta extends AdvancedRobot implements OpponentCreator 
{                
    protected RobotModule[] modules;
    protected Tracking tracking;
    protected Gun gun;
    protected CircleMoving moving;
    protected MonteCarlo mc;

    public Manta() {
        // The one SelfTracking instance goes to both the global tracking and the MonteCarlo model,
        // so both work from the same record of our own motion.
        SelfTracking st = new SelfTracking(this, 4);
        tracking = new GlobalTracking(this, st, this);
        mc = new MonteCarlo(this, tracking, st);
        gun = new MonteCarloGun(this, tracking, mc);
        moving = new RandomChangeMoving(this, tracking, false);
        // Tracking needs the moving module, which itself needs tracking, so the link is made after
        // both exist.
        tracking.setMoving(moving);
        // This array is what init, turn and paint are given.
        modules = new RobotModule[6];
        modules[0] = new Coloring(this, new Color(0xff, 120, 120), new Color(0xff, 0xff, 120), Color.BLACK, new Color(200, 200, 40), Color.WHITE);
        modules[1] = moving; 
		modules[2] = st;
		modules[3] = tracking;
		modules[4] = mc;
		modules[5] = gun;
  }

    public void onBulletMissed(BulletMissedEvent e) {
        tracking.bulletMissed(e);
    }
    
    public void onScannedRobot(ScannedRobotEvent e) {
        tracking.opponentScanned(e);
    }
    
    public void onHitByBullet(HitByBulletEvent e) {
        tracking.hitByBullet(e);
    }
    
    public void onBulletHitBullet(BulletHitBulletEvent e) {
        tracking.bulletHitBullet(e);
    }
    
    public void onBulletHit(BulletHitEvent e) {
        tracking.bulletHit(e);
    }

    public void onHitRobot(HitRobotEvent e) {
        // Movement and gun react before tracking.onHitRobot records the collision.
        moving.onHitRobot(e);
        gun.hitRobot(tracking.getByName(e.getName()));
        tracking.onHitRobot(e);
    }
    
    public void onRobotDeath(RobotDeathEvent e) {
        tracking.robotDeath(e);
        gun.robotDeath(e);
    }
    
    public void onPaint(Graphics2D g) {        
        RobotModule.onPaint(modules, g);
        Log.onPaint(g);     
    }

    public void onSkippedTurn(SkippedTurnEvent e) {
        Log.log(1, "***********************************");
        Log.log(1, "Turn " + e.getTime() + " skipped!");
    }
    
    public void onDeath(DeathEvent e) {
        mc.dumpData();
    }

    public void run() {
        // The battlefield size is set on Position before any module initialises.
        Position.setBattleField(this);
        RobotModule.init(modules);
        // These three flags let gun, radar and body turn on their own, so each module can steer
        // its own part.
        setAdjustGunForRobotTurn(true);
        setAdjustRadarForGunTurn(true);
        setAdjustRadarForRobotTurn(true);
        // Each loop runs all modules for the tick, then execute commits the queued actions and
        // waits for the next tick.
        while (true) {
            RobotModule.turn(modules);
            execute();
        }
    }
    
	public Opponent createOpponent(String name, AdvancedRobot robot) {
		// Shots we fire at this opponent are aimed with the shared MonteCarlo model (outgoing
		// true); its shots at us use TronAiming (outgoing false).
		return new Opponent(name, robot, 
				new MonteCarloAiming(robot, name, true, mc), 
				new TronAiming(robot, name, false));
	}
}
