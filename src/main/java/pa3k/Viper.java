/*
 * Robot built from cooperating modules: the constructor wires self-tracking, global opponent
 * tracking, a gun and wave-surfing movement that all share one Tracking, and hands the movement
 * back to tracking through setMoving. Robocode events are forwarded mostly to tracking, with robot
 * collisions also going to movement and gun, and deaths also to the gun. run sets up the
 * battlefield and modules, lets gun and radar turn independently, then each tick asks the modules
 * to act and commits their orders.
 */
package pa3k;

import java.awt.Color;
import java.awt.Graphics2D;

import robocode.AdvancedRobot;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;
import robocode.SkippedTurnEvent;

public class Viper extends AdvancedRobot implements OpponentCreator {

	protected RobotModule[] modules;
	
	protected Tracking tracking;
	protected Gun gun;
	protected CircleMoving moving;

	
	public Viper(){
		SelfTracking st = new SelfTracking(this,10);
		// The robot is passed twice, as the robot and as the OpponentCreator, so opponents that
		// tracking creates come from createOpponent below.
		tracking = new GlobalTracking(this,st, this);
		gun = new NoAccelGun(this, tracking);
		moving = new WaveSurfing(this, tracking);
		tracking.setMoving(moving);
		// The same movement, self-tracking, tracking and gun objects held in fields are also
		// listed here, so the static RobotModule helpers reach them too.
		modules = new RobotModule[5];
		modules[0] = new Coloring(this, new Color(202,196,227), new Color(20,20,111), Color.BLACK, Color.BLACK, Color.WHITE);
		modules[1] = moving;
		modules[2] = st;
		modules[3] = tracking;
		modules[4] = gun;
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
			moving.onHitRobot(e);
			// The opponent is looked up before tracking.onHitRobot runs, so the gun sees tracking
			// state from before this collision.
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
		
	public void onSkippedTurn(SkippedTurnEvent e){
    	Log.log(1,"Turn "+e.getTime()+" skipped!");
    }
	
	@Override
	public void run() {
		Position.setBattleField(this);
		RobotModule.init(modules);
		
		// Decoupling gun from body and radar from gun and body lets each module aim its part
		// without the others' turns adding to it.
		setAdjustGunForRobotTurn(true);
		setAdjustRadarForGunTurn(true);
		setAdjustRadarForRobotTurn(true);
		while(true){
			RobotModule.turn(modules);
		  	// execute commits every set call the modules queued this tick and ends the turn.
		  	execute();
		}
	}

	@Override
	public Opponent createOpponent(String name, AdvancedRobot robot) {
		return new Opponent(name, robot, new TronAiming(robot, name,true), new TronAiming(robot, name,false));
	}
	
}
