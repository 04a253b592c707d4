package pa3k;

import robocode.AdvancedRobot;
import robocode.util.Utils;

/**
 * Keeps a steady turn rate.
 */
class StateCircling extends State {
  public StateCircling(int speed) {
    super(speed);
  }
  
  // Keep relative heading during movement
  @Override
  public double advancePosition(Position p, double heading, double lastHeading, int direction) {
    super.advancePosition(p, heading, lastHeading, direction);
    
    // Adds the last turn again, so the turn rate stays constant.
    return Utils.normalAbsoluteAngle(heading + AngleUtils.difference(heading, lastHeading));
  }
  
  @Override
  public Change amIStillHere(AdvancedRobot robot, SelfTracking t,
      Opponent target, long now, State states[], boolean directionChange, long lastOpponentSpeedChange, boolean facingWall,
      long lastOpponentHitDelay, long lastEnergyDropDelay, double lastEnergyDrop)
      throws Exception {
    Position my = new Position(robot);
    Position op = target.getLastPosition();
    
    // Check if we keep the direction relative to the movement direction
    double angle = op.getDirectionTo(my);
    angle = Utils.normalAbsoluteAngle(angle + Math.PI / 2);
    // Modulo pi makes the perpendicular angle and the heading independent of travel direction.
    angle %= Math.PI;
    double opp_heading = target.getLastHeading(now) % Math.PI;
    double diff = Math.abs(AngleUtils.difference(angle, opp_heading));

    // Speed is rounded to a whole number so it can index the states table.
    int velocity = (int)Math.abs(Math.round(target.getLastVelocity(now)));
    
    // No need to check more
    if (velocity == speed && (diff < 0.2 || speed == 0))
      return null;
    
    // Create the new change
    Change c = null;
    if (velocity == 0)
      c = new Change(states[0]);
    else {
      // Indices 1 to 8 are the states chosen when the target moves perpendicular to us; 9 to 16
      // are the others.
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
    return "StateCircling(" + this.speed + ")";
  }
}
