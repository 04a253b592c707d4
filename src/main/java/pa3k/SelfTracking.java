package pa3k;

import java.awt.Color;

import robocode.AdvancedRobot;
import robocode.Rules;
import robocode.util.Utils;

/**
 * Keeps the last history turns of our own position, velocity and heading in ring buffers, plus a
 * ring of times our energy dropped.
 */
public class SelfTracking extends RobotModule {
  protected int history;
  protected int index;
  protected Position lastPosition[];
  protected double lastVelocity[];
  protected double lastHeading[];
  
  protected int energyIndex;
  protected long lastEnergyDropTime[];
  protected double lastEnergy;
  
  /**
   * Constructs the module for the specified robot.
   * 
   * @param robot Robot to attach to
   * @param history How much history to store
   */
  public SelfTracking(AdvancedRobot robot, int history) {
    super(robot);
    
    this.history = history;
    this.index = 0;
    
    lastPosition = new Position[history];
    lastVelocity = new double[history];
    lastHeading = new double[history];
    lastEnergyDropTime = new long[history];
    energyIndex = 0;
  }
  
  /**
   * Initializes the module for usage
   */
  @Override
  public void init() {
    for (int i = 0; i < history; i++) {
      lastPosition[i] = new Position(robot);
      lastVelocity[i] = robot.getVelocity();
      lastHeading[i] = robot.getHeadingRadians();
    }
    lastEnergy = robot.getEnergy();
  }
  
  /**
   * Should be called before anything else, if you use this module. Otherwise
   * depending modules might use old tracking information.
   */
  @Override
  public void turn() {
    // update history
    index++;
    // Wraps the write slot; with history 3 the slots cycle 1, 2, 0, 1, so index always points at
    // the newest entry.
    index %= history;
    
    // Put in the current data
    lastPosition[index] = new Position(robot);
    lastVelocity[index] = robot.getVelocity();
    lastHeading[index] = robot.getHeadingRadians();
    
    // Energy tracking
    double e = robot.getEnergy();
    // Any drop counts, whatever its cause; only the time is stored, not the amount.
    if (e < lastEnergy) {
      energyIndex++;
      energyIndex %= history;
      lastEnergyDropTime[energyIndex] = robot.getTime();
    }
    lastEnergy = e;
  }
  
  /**
   * Returns the last position of our robot.
   * 
   * @param i How far back in the history to look? 0 is the current position.
   * @return Position
   * @throws Exception Raises an exception if i > history
   */
  public Position getLastPosition(int i) throws Exception {
    // Index 0 is the newest entry; index history maps back onto the newest slot too.
    return lastPosition[getLastIndex(i)];
  }
  
  /**
   * Returns the last velocity of our robot.
   * 
   * @param i How far back in the history to look? 0 is the current velocity.
   * @return Velocity
   * @throws Exception Raises an exception if i > history
   */
  public double getLastVelocity(int i) throws Exception {
    return lastVelocity[getLastIndex(i)];
  }
  
  /**
   * Returns the last heading of our robot in absolute coordinates.
   * 
   * @param i How far back in the history to look? 0 is the current heading.
   * @return Heading
   * @throws Exception Raises an exception if i > history
   */
  public double getLastHeading(int i) throws Exception {
    return lastHeading[getLastIndex(i)];
  }
  
  /**
   * Retrieves the index to use for accessing a value from the history arrays.
   * 
   * @param i Value index, 0 for current index
   * @return Updated index to use
   * @throws Exception Raises an exception if i > history
   */
  private int getLastIndex(int i) throws Exception {
    // Only i > history is rejected; i equal to history wraps to the current entry, and a negative
    // i can produce a negative array index.
    if (i > history) {
      throw new Exception();
    }
    
    // Adding history first keeps the sum non-negative before the modulo; with index 1, history 5,
    // i 3 this gives (1 + 5 - 3) % 5 = 3.
    return (index + history - i) % history;
  }

  /**
   * Projects our position at some point in the future.
   * 
   * @param bulletSource Position where the bullet was fired
   * @param bulletVelocity Velocity of the bullet
   * @param timeOffset Number of turns subtracted from the projection time
   * @return Position Best estimation of our position
   */
  public Position projectPosition(Position bulletSource, double bulletVelocity, int timeOffset) {
    Position r = null;
    double origVelocity = 0, dVelocity = 0, heading = 0, dHeading = 0;
    
    try {
      r = new Position(getLastPosition(0));
      origVelocity = getLastVelocity(0);
      dVelocity = origVelocity - getLastVelocity(1);
      heading = getLastHeading(0);
      // Turn rate of the last turn, later reused every step and clamped to the turn limit for the
      // projected speed.
      dHeading = AngleUtils.difference(getLastHeading(0), getLastHeading(1));
    } catch (Exception e) {
      Thread.dumpStack();
      // r is still null if the first lookup failed, so callers may receive null here.
      return r;
    }
    return projectPosition(r, origVelocity, dVelocity, heading, dHeading, bulletSource, bulletVelocity, timeOffset);
  }

  /**
   * Projects a robot at r, moving with that velocity, velocity change, heading and turn rate,
   * until the bullet reaches it; Opponent projects by the same rules.
   */
  static Position projectPosition(Position r, double origVelocity, double dVelocity, double heading, double dHeading,
      Position bulletSource, double bulletVelocity, int timeOffset) {
    double velocity = origVelocity;
    
    // Autodetect directional changes
    int direction = 1;
    if (velocity > 0 && dVelocity < 0)
      direction = -1;
    if (velocity < 0 && dVelocity > 0)
      direction = -1;
    
    // start with the current position and predict
    for (int i = 0; i < bulletSource.distance(r) / bulletVelocity
        - 1.0 - timeOffset; i++) {
      // velocity accelerating
      if (direction == 1) {
        // Accelerates by one per turn in the current direction of travel.
        if (origVelocity >= 0)
          velocity += 1.0;
        else
          velocity -= 1.0;
      }
      // Velocity changes first and then reverses
      else {
        // Braking uses 2 per turn until the sign flips, then 1 per turn in the new direction.
        if (origVelocity >= 0) {
          if (velocity > 0)
            velocity -= 2.0;
          else
            velocity -= 1.0;
        } else {
          if (velocity < 0)
            velocity += 2.0;
          else
            velocity += 1.0;
        }
      }
      // truncate to the maxVelocity
      if (velocity > Rules.MAX_VELOCITY)
        velocity = Rules.MAX_VELOCITY;
      else if (velocity < -Rules.MAX_VELOCITY)
        velocity = -Rules.MAX_VELOCITY;
      
      // Advance
      if (velocity != 0) {
        // prev is kept so the wall adjustment can work from the position before the step.
        Position prev = new Position(r);
        
        r.check();
        r.modify(1, velocity, heading);
        r.adjustForWalls(prev, 1, null, 0, velocity < 0 ? Utils
            .normalAbsoluteAngle(heading + Math.PI) : heading);
        r.check();
      }
      
      // paint
      Log.paintPoint(3, r, Color.WHITE);
      
      // Rotational speed
      double maxTurnRate = Math.abs(Rules.getTurnRateRadians(Math.abs(velocity)));
      // The turn limit depends on speed, so dHeading can shrink as the projected speed rises, and
      // it never grows back.
      if (dHeading > maxTurnRate)
        dHeading = maxTurnRate;
      if (dHeading < -maxTurnRate)
        dHeading = -maxTurnRate;
      
      heading = Utils.normalAbsoluteAngle(heading + dHeading);
    }
    
    r.check();
    
    return r;
  }
  
  /**
   * Returns the time since the last energy drop.
   * 
   * @param now Current time
   * @return Time
   */
  public long lastEnergyDrop(long now) {
    // Measured from the newest drop; before any drop the stored time is 0, so the result equals now.
    return now - lastEnergyDropTime[energyIndex];
  }
}
