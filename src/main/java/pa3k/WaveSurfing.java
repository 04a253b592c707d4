/*
 * Movement that reacts to the nearest enemy bullet wave. When a new wave becomes the closest one,
 * it predicts five end positions, maps each to a bin of that wave by angle from its source, and
 * picks the lowest-valued bin. It then sets speed, direction or a moving budget and pivots on the
 * shooter's last position. The pivot is dropped once the wave is evaded, and CalendarMoving's turn
 * does the actual driving.
 */
package pa3k;

import java.awt.Color;

import robocode.AdvancedRobot;

public class WaveSurfing extends CalendarMoving implements TaskExecutor {

	protected BulletTracking wave = null;
	
	public WaveSurfing(AdvancedRobot robot, Tracking tracking) {
		super(robot, tracking);
	}
	
	@Override
	public void turn(){
		Position myPos = new Position(robot);
		BulletTracking b = tracking.getClosestBullet();
		// The choice is made once per new closest wave, and later ticks of the same wave keep it.
		if(b!=wave && b!=null){
			wave = b;
			long t = robot.getTime();
			double[] bins = wave.getEscapeBins();
			Opponent owner = wave.getOwner();
			long timeDelta = wave.getETA(myPos)-t-2;//two ticks to go from the moment they'd realize, till they do the calculation
			double distance = myPos.distance(owner.getLastPosition());
			double angle = owner.getLastPosition().getDirectionTo(myPos);
			// The full-speed projections use one tick less than the stop-flagged ones.
			double positiveProjection = myPos.projectAngle(timeDelta-1, 8, robot.getVelocity(), owner,0,false);
			double negativeProjection = myPos.projectAngle(timeDelta-1, 8, robot.getVelocity(), owner,1,false);
			double stopProjection = myPos.projectAngle(timeDelta, 0, robot.getVelocity(), owner,0,false);
			double positiveProjectionS = myPos.projectAngle(timeDelta, 8, robot.getVelocity(), owner,0,true);
			double negativeProjectionS = myPos.projectAngle(timeDelta, 8, robot.getVelocity(), owner,1,true);
			// candidate positions: ahead, backwards, stop, ahead with stop, backwards with stop
			Position[] escapes = new Position[5];
			for(int i=0; i<escapes.length; i++)
				escapes[i] = new Position(wave.getOwner().getLastPosition());
			// Only when direction is -1 and the robot is standing still does swap become -1; the
			// stop candidate always uses 1.
			int swap = 1;
			if(direction==-1 && robot.getVelocity()==0)
				swap = -1;
			escapes[0].modify(swap, distance, angle+positiveProjection);
			escapes[1].modify(swap, distance, angle+negativeProjection);
			escapes[2].modify(1L, distance, angle+stopProjection);
			escapes[3].modify(swap, distance, angle+positiveProjectionS);
			escapes[4].modify(swap, distance, angle+negativeProjectionS);
			double adv = wave.getAngleAdvance();
			int[] idx = new int[escapes.length];
			for(int i=0; i<idx.length; i++) {
				// Index is the angular offset from the wave's negative edge shifted half a bin,
				// divided by bin width; with adv 0.05 and offset 0.12, (int)2.4 gives bin 2, then
				// it is clamped into range.
				idx[i] = (int)(AngleUtils.difference(wave.getSource().getDirectionTo(escapes[i]), wave.getNegativeAngle()-adv/2)/adv);
				if(idx[i]<0) idx[i] = 0;
				if(idx[i]>=bins.length) idx[i] = bins.length-1;
			}
			int choices = idx.length;
			// Within 250 of the source only the two full-speed candidates compete.
			if(myPos.distance(wave.getSource())<250)
				choices = 2;
			int low = 0; 
			// Strictly lower wins, so ties keep the earlier candidate.
			for(int i=1; i<choices; i++){
				if(bins[idx[i]]<bins[idx[low]])	low = i;
				Log.paintPoint(2, escapes[i], Color.RED,2);
			}
			Log.paintPoint(2, escapes[low], Color.BLACK,4);
			switch (low) {
			case 0:
				setMaxSpeed(8);
				Log.log(3,"Full speed ahead");
				break;
			case 1:
				setMaxSpeed(8);
				direction = -direction;
				Log.log(3,"Full speed backwards");
				break;
			case 2:
				setMaxSpeed(0);
				Log.log(3,"Stop");
				break;
			case 3:
				// The budget is the straight distance to the chosen spot.
				setMovingBudget(myPos.distance(escapes[low]));
				Log.log(3,"Farward with stop");
				break;
			case 4:
				setMovingBudget(myPos.distance(escapes[low]));
				direction = -direction;
				Log.log(3,"Backward with stop");
				break;
			default:
				break;
			}
			setPivot(new Position(owner.getLastPosition()));
		}
		// Checked every tick, even when no new wave was picked.
		if(wave!=null && wave.getEvaded())
			setPivot(null);
		super.turn();
	}
	
	@Override
	public void execute(CalendarMoving m, CalendarMovingTask t) {
		direction *=-1;
	}
}
