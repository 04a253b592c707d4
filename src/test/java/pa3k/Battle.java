/*
 * Runs one battle as its own listener, gathering each robot's printed output turn by turn and the
 * final results by team leader name, so tests can scan the output for thrown exceptions and read
 * bullet damage.
 */
package pa3k;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import robocode.BattleResults;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IRobotSnapshot;

/** Runs a battle in the Robocode engine, in-process, with the robots from target/classes. */
class Battle extends BattleAdaptor {
	/** each robot's output, by robot name */
	final Map<String, StringBuilder> output = new LinkedHashMap<String, StringBuilder>();
	/**
	 * Filled by onBattleCompleted, which has run by the time the constructor returns.
	 */
	final Map<String, BattleResults> results = new LinkedHashMap<String, BattleResults>();

	Battle(String robots, int rounds) {
		System.setProperty("ROBOTPATH", "target/classes");
		System.setProperty("WORKINGDIRECTORY", "target/robocode");
		RobocodeEngine.setLogMessagesEnabled(false);
		File home = new File("target/robocode");
		home.mkdirs();
		RobocodeEngine engine = new RobocodeEngine(home);
		engine.addBattleListener(this);
		// Passing true makes runBattle wait until the battle is over, so output and results are
		// complete once the constructor returns.
		engine.runBattle(new BattleSpecification(rounds, new BattlefieldSpecification(800, 600),
				engine.getLocalRepository(robots)), true);
		engine.close();
	}

	void assertNoException() {
		// Output containing "Exception" or a stack-trace line, which starts with a tab and "at ",
		// fails with that robot's full output.
		for (Map.Entry<String, StringBuilder> o : output.entrySet())
			assertFalse(o.getValue().indexOf("Exception") >= 0 || o.getValue().indexOf("\tat ") >= 0,
					o.getKey() + " threw:\n" + o.getValue());
	}

	double bulletDamage(String robot) {
		// Throws NullPointerException for a name with no entry in results.
		return results.get(robot).getBulletDamage();
	}

	@Override
	public void onTurnEnded(TurnEndedEvent e) {
		// Each turn appends each robot's new output, creating its builder on first sight.
		for (IRobotSnapshot r : e.getTurnSnapshot().getRobots())
			output.computeIfAbsent(r.getName(), n -> new StringBuilder()).append(r.getOutputStreamSnapshot());
	}

	@Override
	public void onBattleCompleted(BattleCompletedEvent e) {
		for (BattleResults r : e.getSortedResults())
			results.put(r.getTeamLeaderName(), r);
	}
}
