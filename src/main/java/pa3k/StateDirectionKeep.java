/*
 * State for an opponent holding one speed on a fixed heading. advancePosition moves it and keeps
 * the heading, and amIStillHere uses the observed heading and rounded speed to decide whether it
 * still fits or which state it moved to.
 */
package pa3k;

import robocode.AdvancedRobot;
import robocode.util.Utils;

/**
 * Keeps a steady direction.
 */
class StateDirectionKeep extends State {
  public StateDirectionKeep(int speed) {
    super(speed);
  }
  
  // Keep the heading during movement
  @Override
  public double advancePosition(Position p, double heading, double lastHeading, int direction) {
    super.advancePosition(p, heading, lastHeading, direction);
    
    return heading;
  }
  
  @Override
  public Change amIStillHere(AdvancedRobot robot, SelfTracking t,
      Opponent target, long now, State states[], boolean directionChange, long lastOpponentSpeedChange, boolean facingWall,
      long lastOpponentHitDelay, long lastEnergyDropDelay, double lastEnergyDrop)
      throws Exception {
    Position my = new Position(robot);
    Position op = target.getLastPosition();
    // The reference is the heading square to the line from the opponent to us, folded into half a
    // turn so forward and reverse travel compare equal. A diff under 0.2 rad is the case treated
    // as rotating.
    double angle = op.getDirectionTo(my);
    angle = Utils.normalAbsoluteAngle(angle + Math.PI / 2);
    angle %= Math.PI;
    double opp_heading = target.getLastHeading(now) % Math.PI;
    double diff = Math.abs(AngleUtils.difference(angle, opp_heading));

    int velocity = (int)Math.abs(Math.round(target.getLastVelocity(now)));
    
    // No need to check more
    if (velocity == speed && diff > 0.2)
      return null;
    
    // Create the new change
    Change c = null;
    // The target index follows the speed: 0 when stopped, the speed when rotating, otherwise 8
    // plus the speed, so speed 5 with diff 0.5 picks states[13].
    if (velocity == 0)
      c = new Change(states[0]);
    else {
      if (diff < 0.2) // rotating
        c = new Change(states[velocity]);
      else // reverse
        c = new Change(states[8 + velocity]);
    }

    // Now check if that change is already present
    c.setValues(robot, target, now, t);
    return checkChanges(c, lastOpponentSpeedChange, facingWall, lastOpponentHitDelay, lastEnergyDropDelay, lastEnergyDrop);
  }
  
  @Override
  public String toString() {
    return "StateDirKeep(" + this.speed + ")";
  }
}
