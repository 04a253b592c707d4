package pa3k;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import robocode.AdvancedRobot;
import robocode.util.Utils;

/**
 *  A abstract state to be associated with each changing state.
 */
abstract class State {
  /**
   * Outgoing transitions; checkChanges keeps this list at four or fewer entries.
   */
  protected List<Change> changes; // List of changes out transitions
  protected int speed;
  /**
   * Weight for staying in this state, set against the weights of the changes in advance.
   */
  protected double lkh = 0.0;
  
  /**
   * Checks if the target is still in this state.
   * A state is responsible for creating an appropriate change between detected
   * values and return it, so the system can incorporate it.
   *  
   * @param robot The robot to be checked
   * @param t SelfTracking
   * @param target Current target
   * @param now Time to check
   * @param states Possible states
   * @param directionChange Whether the target changed its direction
   * @param lastOpponentSpeedChange Last time the opponent changed speed
   * @throws Exception Indicates a programming error
   * @return null if the target is still in this state, otherwise the change
   *        to another state.
   */
  public abstract Change amIStillHere(AdvancedRobot robot, SelfTracking t,
      Opponent target, long now, State states[], boolean directionChange,
      long lastOpponentSpeedChange, boolean facingWall,
      long lastOpponentHitDelay, long lastEnergyDropDelay, double lastEnergyDrop)
      throws Exception;
  
  public double getLikelihood() {
    return lkh;
  }
  
  public void deleteChange(Change c) {
    changes.remove(c);
  }
  
  /**
   * Creates a new state.
   * 
   * @param speed Speed of the new state
   */
  public State(int speed) {
    changes = new LinkedList<Change>();
    this.speed = speed;
  }
  
  /**
   * Increases the likelihood that we will stay in this state.
   */
  public void increaseNoChangeLikelihood(long lastOpponentSpeedChange, boolean facingWall,
      long lastOpponentHitDelay, long lastEnergyDropDelay, double lastEnergyDrop) {
    lkh += 1.0;
  }
  
  /**
   * Advances the position.
   * 
   * @param p Position
   * @param heading Heading
   * @param lastHeading Previous heading
   * @param direction Direction
   * @return Updated heading
   */
  public double advancePosition(Position p, double heading, double lastHeading, int direction) {
    // Speed or direction 0 means no movement, and the heading is returned unchanged.
    if (this.speed == 0 || direction == 0) {
      // stationary: position stays unchanged
      return heading;
    }
    // advance position
    p.check();
    Position prev = new Position(p);
    
    p.modify(1, this.speed * direction, heading);
    // Walls are checked along the real direction of travel, so backing up uses the reversed
    // heading.
    p.adjustForWalls(prev, 1, null, 0,
        direction == -1 ? Utils.normalAbsoluteAngle(heading + Math.PI) : heading);
    
    return heading;
  }
  
  /**
   * Picks a random applicable change according to the likelihoods, or null
   * if the state is kept.
   * 
   * @param p Position
   * @param lastOpponentSpeedChange 
   * @param lastEnergyDropDelay 
   * @return The chosen change or null
   */
  public Change advance(Position p, long lastOpponentSpeedChange, boolean facingWall,
      long lastOpponentHitDelay, long lastEnergyDropDelay, double lastEnergyDrop) {
    Iterator<Change> i = changes.iterator();
    
    
    // No changes known
    if (changes.isEmpty())
      return null;
    
    // Collect the applicable changes
    List<Change> applicableChanges = new LinkedList<Change>();
    double lkh = 0.0;
    // The stay weight takes the first share of the draw; with lkh 3 and changes 1 and 2, r in
    // [0,3) keeps the state, [3,4] picks the first and (4,6) the second.
    double negLkh = this.lkh;
    while (i.hasNext()) {
      Change c = i.next();
      
      if (c.isApplicable(lastOpponentSpeedChange, facingWall, lastOpponentHitDelay, lastEnergyDropDelay, lastEnergyDrop)) {
        lkh += c.getLikelihood();
        applicableChanges.add(c);
      }
    }
    // With no applicable change the state is always kept, whatever its own weight.
    if (applicableChanges.isEmpty())
      return null;
    
    // First element that gives r as their accumulated lkh
    // The former states part of the distribution is still a chance
    // to keep that state unchanged
    double r = Utils.getRandom().nextDouble() * (negLkh + lkh);
    if (r < negLkh)
      return null;
    
    i = applicableChanges.iterator();
    lkh = negLkh;
    while (i.hasNext()) {
      Change c = i.next();
      
      lkh += c.getLikelihood();
      if (r <= lkh)
        return c;
    }
    
    // For some reason that did not work
    assert(false);
  
    return null;
  }
  
  /**
   * Checks if a specified change already exists for that node or if it should
   * be added.
   * 
   * @param c The new change
   * @return Previously found change or c
   */
  protected Change checkChanges(Change c, long lastOpponentSpeedChange, boolean facingWall,
      long lastOpponentHitDelay, long lastEnergyDropDelay, double lastEnergyDrop) {
    // Search through all known changes
    for (Iterator<Change> i = changes.iterator(); i.hasNext(); ) {
      Change existing = i.next();
      
      // If the new change is a special case of the existing one, we don't need to store it at all.
      if (c.isSpecialCaseOf(existing)) {
        // The first general enough match wins, and the new change is dropped.
        return existing;
      }
    }
    
    // Add ourself to the differences list
    changes.add(c);
    
    // To avoid expanding too much, we try to reduce the changes by simplifying.
    int cutCount = 4;
    // Past four changes, the two with the highest cmp score are merged into one.
    if (changes.size() > cutCount) {
      // Search the two most similar changes.
      LinkedList<Change> newChanges = new LinkedList<Change>();
      ListIterator<Change> i1 = changes.listIterator(), i2;
      Change fav1 = null, fav2 = null;
      double score = 0.0;
      
      while (i1.hasNext()) {
        Change c1 = i1.next();
        // Each change moves to newChanges so it is only compared with the ones after it, and each
        // pair is scored once.
        i1.remove();
        newChanges.add(c1);
        
        i2 = changes.listIterator();
        while (i2.hasNext()) {
          Change c2 = i2.next();
          double s = c1.cmp(c2);
          // Only scores above 0 count; if no pair scores higher, nothing is merged and fav2 stays
          // null.
          if (s > score) {
            fav1 = c1;
            fav2 = c2;
            score = s;
          }
        }
      }
      
      if (fav1 != null) {
        Log.log(3, "Generalizing " + fav1 + " with " + fav2);
        fav1.generalizeWith(fav2);
        Log.log(3, "  result " + fav1);
      }
      
      // Store the list
      changes = newChanges;
      // fav2 is removed after fav1 absorbed it; the caller still gets c, which may have been
      // merged away.
      changes.remove(fav2);
    } else {
      return c;
    }
    
    return c;
  }
  
  public void dumpChanges() {
    Iterator<Change> i = changes.iterator();
    
    while (i.hasNext()) {
      Change c = i.next();
      
      Log.log(4, "  " + c);
    }
  }
  
  public int getSpeed() {
    return this.speed;
  }
}
