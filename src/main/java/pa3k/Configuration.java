/*
 * Keeps a hit and shot record for each round and turns it into a rating; newRound must be called
 * before hit or shot, because both count into the current game.
 */
package pa3k;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import robocode.AdvancedRobot;

abstract class Configuration {
	protected List<Game> games;
	protected Game currentGame;

	public Configuration() {
		games = new LinkedList<Game>();
	}

	public void newRound() {
		currentGame = new Game();
		games.add(currentGame);
	}

	public void dumpData() {
		Log.log(1, this + ": games played " + games.size());
		Log.log(1, "  last game: " + currentGame);
	}

	public abstract void apply(AdvancedRobot robot, Configurable bc);

	public void hit() {
		currentGame.hit();
	}

	public void shot() {
		currentGame.shot();
	}

	public double getRating() {
		// With no games recorded, the rating is 1.
		if (games.size() == 0)
			return 1;
		int hits = 0;
		int shots = 0;
		Game g = null;
		for (Iterator<Game> i = games.iterator(); i.hasNext();) {
			g = i.next();
			hits += g.getHits();
			shots += g.getShots();
		}
		// the last game gets extra weight
		hits += g.getHits();
		shots += g.getShots();
		hits += g.getHits();
		shots += g.getShots();
		return (hits) / (1.0 * (shots));
	}

	public String toString() {
		return this.getClass().getCanonicalName();
	}
}
