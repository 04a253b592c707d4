/*
 * Simulates an opponent's movement turn by turn through a chain of State objects until a bullet
 * fired at startTime could reach it. The constructor seeds turn 0 from the opponent's last known
 * position and headings and runs the first stretch. expectedPosition reads the run back and
 * extends it when needed, and isStillValid checks it against observed behaviour. Index k of the
 * three parallel lists holds turn startTime + k, and heading, direction and the delay counters
 * carry over between extensions.
 */
package pa3k;

import java.util.ArrayList;
import java.util.List;

import robocode.util.Utils;

class Simulation {
  protected List<State> states = new ArrayList<State>(15);
  protected List<Position> position = new ArrayList<Position>(15);
  protected List<Boolean> dirChange = new ArrayList<Boolean>(15);
  protected long startTime;
  
  private double heading;
  private double lastHeading;
  private int direction;
  private long lastOpponentSpeedChange;
  private long lastOpponentHitDelay;
  private long lastEnergyDropDelay;
  private double lastEnergyDrop;
  
  public Simulation(State[] states, State currentState, long startTime,
      double bulletSpeed, Position my, Opponent target) {
    Position p = target.getLastPosition();
    Log.log(4, p.toString());
    p.check();
    
    this.position.add(new Position(p));
    this.states.add(currentState);
    this.dirChange.add(false);
    this.startTime = startTime;
    
    // A velocity of exactly 0 counts as direction -1.
    direction = target.getLastVelocity() > 0 ? 1 : -1;
    lastOpponentSpeedChange = target.getLastSpeedChange(startTime);
    lastEnergyDropDelay = -1;
    lastOpponentHitDelay = 0;
    lastEnergyDrop = 0.0;
    heading = 0.0;
    lastHeading = 0.0;
    
    try {
      // Heading and previous heading seed the turn rate that the circling state repeats.
      heading = target.getLastHeading(startTime);
      lastHeading = target.getLastHeading(startTime - 1);
    } catch (Exception e) {
      e.printStackTrace();
      assert(false);
    }
    
    simulateUntilHit(states, 0, bulletSpeed, my, target);
  }
  
  public boolean isStillValid(long now, State s, boolean dirCh) {
    int idx = (int)(now - startTime);
    // Predictions more than five turns old are rejected. Turns past the simulated range cannot
    // contradict the run, so they count as valid; otherwise the recorded state must be the same
    // object and the direction-change flag must match.
    if (idx > 5)
      return false;
    
    if (idx >= this.states.size()) {
      return true;
    } else {
      if (this.states.get(idx) == s
          && this.dirChange.get(idx) == dirCh) {
        return true;
      } else {
        return false;
      }
    }
  }
  
  public Position expectedPosition(State[] states, long now, double bulletSpeed, Position my, Opponent target) {
    int turns = 0;
    int phaseOffset = (int) (now - startTime);
    Position p = position.get(turns);
    
    // Stops at the first turn where a bullet fired phaseOffset turns after startTime has flown far
    // enough; for example, speed 11, phaseOffset 2 and turns 5 give 33 units.
    while (p.distance(my) > bulletSpeed * (turns - phaseOffset)) {
      turns++;
      if (turns >= position.size()) {
        simulateUntilHit(states, phaseOffset, bulletSpeed, my, target);
      }
      
      p = position.get(turns);
    }
    
    return p;
  }
  
  private void simulateUntilHit(State[] states, int phaseOffset, double bulletSpeed, Position my, Opponent target) {
    // Position hit?
    int turns = this.position.size() - 1;
    // The walk resumes from a copy of the last stored position, so new entries extend the run
    // without altering earlier ones.
    Position p = new Position(position.get(turns));
    State s = this.states.get(turns);
    while (p.distance(my) > bulletSpeed * (turns - phaseOffset)) {
      
  
      // advance the position one turn in the old state
      double nHeading = s.advancePosition(p, heading, lastHeading, direction);
      lastHeading = heading;
      heading = nHeading;
      
      // Check whether we are moving towards a wall
      Position f = new Position(p);
      // The wall test probes a point 140 units ahead along the travel direction, not where the
      // robot ends up this turn.
      f.modify(1, 140 * direction, heading);
      boolean facingWall = !f.isInBattlefield();
      
      // Advance to the new state
      Change c = s.advance(p, lastOpponentSpeedChange, facingWall, lastOpponentHitDelay, lastEnergyDropDelay, lastEnergyDrop);
      boolean dirCh = false;
      if (c != null) {
        s = c.getTargetState();
        if (c.isChangingDirection()) {
          direction *= -1;

          // Mirror lastHeading around the current heading
          lastHeading = Utils.normalAbsoluteAngle(lastHeading + 2 * AngleUtils.difference(heading, lastHeading)); 
          
          dirCh = true;
        }
      }
      
      // Each simulated turn also ages the timing counters that State.advance uses to decide which
      // changes apply.
      turns++;
      lastOpponentSpeedChange++;
      lastOpponentHitDelay++;
      lastEnergyDropDelay++;
      
      // Store the data
      this.position.add(new Position(p));
      this.states.add(s);
      this.dirChange.add(dirCh);
    }
  }
}
