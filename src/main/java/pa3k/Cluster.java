/*
 * Groups nearby positions: a position within 36 units joins the cluster, moving its centre to the
 * running mean and adding one to its weight.
 */
package pa3k;

class Cluster {
  protected Position p;
  private int weight; // no. of samples covered
  public Cluster(Position p) { this.p = new Position(p); weight = 1; }
  public boolean fits(Position n) { 
    if (p.distance(n) < 6*6) {
      p.x = (p.x*weight+n.x)/(weight+1);
      p.y = (p.y*weight+n.y)/(weight+1);
      weight++;
      return true;
    }
    return false;
  }
  public Position getPosition() { return p; }
  public int getWeight() { return weight; }
};
