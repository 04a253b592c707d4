package pa3k;

import robocode.AdvancedRobot;

/**
 * Keeps a steady direction and uses the previous speed for the first decision.
 */
class StateMomentumDirectionKeep extends StateDirectionKeep {
  protected boolean speeding;
  
  public StateMomentumDirectionKeep(int speed, boolean speeding) {
    super(speed);
    this.speeding = speeding;
  }
    
  @Override
  public Change amIStillHere(AdvancedRobot robot, SelfTracking t,
      Opponent target, long now, State states[], boolean directionChange, long lastOpponentSpeedChange, boolean facingWall,
      long lastOpponentHitDelay, long lastEnergyDropDelay, double lastEnergyDrop)
      throws Exception {
    int velocity = (int)Math.abs(Math.round(target.getLastVelocity(now)));

    // Capped at 8 so the table lookups stay in range.
    if (velocity > 8)
      velocity = 8;
    
    Change c = null;
    if (velocity == this.speed) {
      // Same speed, change to this state
      c = new Change(this, directionChange);
    } else {
      // The previous velocity is rounded like the current one.
      int pVelocity = (int)Math.abs(Math.round(target.getLastVelocity(now - 1)));
      if (pVelocity > 8)
        pVelocity = 8;
      if (pVelocity < velocity) {
        // Accelerating
        c = new Change(states[7 + velocity], directionChange);
      } else {
        c = new Change(states[velocity], directionChange);
      }
    }
    
    // Now check if that change is already present
    c.setValues(robot, target, now, t);
    return checkChanges(c, lastOpponentSpeedChange, facingWall, lastOpponentHitDelay, lastEnergyDropDelay, lastEnergyDrop);
  }
  
  @Override
  public String toString() {
    return "StateDirKeep(" + this.speed + " - " + (this.speeding ? "accel" : "decel") +  ")";
  }
}
