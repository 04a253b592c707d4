/*
 * Counts hits and shots for one game and formats them as a hit ratio; the counters only ever
 * increase.
 */
package pa3k;

/** Class holding information about a single game */
class Game {

    private int hits = 0;
    private int shots = 0;
    
    public Game() {
        
    }
    
    public int getShots() {
        return shots;
    }
    
    public int getHits() {
        return hits;
    }
    
    public void hit() {
        hits++;
    }
    
    public void shot() {
        shots++;
    }
    
    /**
     * Prints as "hits/shots, percent%"; with zero shots the percentage comes out as NaN or
     * Infinity from the floating division.
     */
    public String toString() {
        return hits + "/" + shots + ", " + (hits * 100.0 / shots) + "%";
    }
}
