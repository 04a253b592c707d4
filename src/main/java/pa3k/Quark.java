/*
 * Robocode robot that, when constructed, draws one aiming and one evasion configuration at random,
 * weighted by rating, and lets them install its gun and movement. It then gathers coloring,
 * movement, self-tracking, tracking, Monte Carlo and gun into a module array. run stores the
 * battlefield size, initialises the modules and then runs them each tick before execute. Events go
 * to tracking and credit the chosen configurations, whose data is dumped on any robot death and on
 * a win.
 */
package pa3k;

import java.awt.Color;
import java.awt.Graphics2D;

import robocode.AdvancedRobot;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;
import robocode.SkippedTurnEvent;
import robocode.WinEvent;
import robocode.util.Utils;

public class Quark extends AdvancedRobot implements Configurable,
        OpponentCreator {
    protected RobotModule modules[];
    protected Tracking tracking;
    protected Gun gun;
    protected CircleMoving moving;
    protected MonteCarlo mc;
    protected SelfTracking st;

    // Robot configuration
    protected static EvasionConfiguration[] evasion = null;
    /**
     * Static and built only while null, so every later instance reuses these configuration objects
     * and whatever ratings they carry.
     */
    protected static AimingConfiguration[] aiming = null;
    protected EvasionConfiguration currentEvasion;
    protected AimingConfiguration currentAiming;

    public Quark() {
        super();

        if (evasion == null) {
            evasion = new EvasionConfiguration[3];

            evasion[0] = new RandomMoving(false);
            evasion[1] = new RandomMoving(true);
            evasion[2] = new WaveSurfingConfiguration();
        }

        if (aiming == null) {
            aiming = new AimingConfiguration[3];

            aiming[0] = new MCAimingConfiguration();
            aiming[1] = new TronAimingConfiguration();
            aiming[2] = new FastTronAimingConfiguration();
        }

        // Created before tracking and mc, which take it as a dependency.
        st = new SelfTracking(this, 4);
        tracking = new GlobalTracking(this, st, this);
        mc = new MonteCarlo(this, tracking, st);

        // Randomly choose configurations
        currentAiming = (AimingConfiguration) chooseOne(aiming);
        currentEvasion = (EvasionConfiguration) chooseOne(evasion);

        // Inject configuration into modules
        currentAiming.apply(this, this);
        currentEvasion.apply(this, this);
        currentAiming.newRound();
        currentEvasion.newRound();

        // Wire configuration into tracking
        tracking.setMoving(moving);
        tracking.setAimingConfiguration(currentAiming);
        tracking.setEvasiveConfiguration(currentEvasion);

        // Array order is the order RobotModule.init, turn and onPaint receive the modules.
        modules = new RobotModule[6];
        modules[0] = new Coloring(this, new Color(151, 151, 151), new Color(
                204, 204, 204), new Color(151, 151, 151),
                new Color(255, 255, 255), new Color(204, 204, 204));
        modules[1] = moving;
        modules[2] = st;
        modules[3] = tracking;
        modules[4] = mc;
        modules[5] = gun;
    }

    /**
     * Roulette selection: ratings 1, 2, 1 sum to 4, and a draw of 2.5 passes cumulative 1 and
     * stops at 3, picking the second; array[0] is the fallback if the loop finds none.
     */
    public Configuration chooseOne(Configuration[] array) {
        double sum = 0;
        for (Configuration c : array) {
            double r = c.getRating();
            sum += r;
            Log.log(3, c + ": " + r);
        }

        double r = Utils.getRandom().nextDouble() * sum;
        Log.log(3, " random = " + r);
        double p = 0;
        for (Configuration c : array) {
            p += c.getRating();
            if (p >= r)
                return c;
        }
        return array[0];
    }

    public void onBulletMissed(BulletMissedEvent e) {
        tracking.bulletMissed(e);
    }

    public void onScannedRobot(ScannedRobotEvent e) {
        tracking.opponentScanned(e);
    }

    public void onHitByBullet(HitByBulletEvent e) {
        tracking.hitByBullet(e);
        // Being hit counts against the evasion choice; a hit of our own credits the aiming choice.
        currentEvasion.hit();
    }

    public void onBulletHitBullet(BulletHitBulletEvent e) {
        tracking.bulletHitBullet(e);
    }

    public void onBulletHit(BulletHitEvent e) {
        tracking.bulletHit(e);
        currentAiming.hit();
    }

    public void onHitRobot(HitRobotEvent e) {
        moving.onHitRobot(e);
        gun.hitRobot(tracking.getByName(e.getName()));
        tracking.onHitRobot(e);
    }

    public void onRobotDeath(RobotDeathEvent e) {
        tracking.robotDeath(e);
        gun.robotDeath(e);
        mc.dumpData();
        currentAiming.dumpData();
        currentEvasion.dumpData();
    }

    public void onPaint(Graphics2D g) {
        RobotModule.onPaint(modules, g);
        Log.onPaint(g);
    }

    public void onSkippedTurn(SkippedTurnEvent e) {
        Log.log(1, "***********************************");
        Log.log(1, "Turn " + e.getTime() + " skipped!");
    }

    public void onWin(WinEvent e) {
        mc.dumpData();
        currentAiming.dumpData();
        currentEvasion.dumpData();
    }

    public void run() {
        Position.setBattleField(this);
        Log.log(1, "Using  " + currentAiming);
        Log.log(1, "Using  " + currentEvasion);

        RobotModule.init(modules);

        setAdjustGunForRobotTurn(true); // Keep the gun still when we turn
        setAdjustRadarForGunTurn(true); // Radar still when the gun turns
        setAdjustRadarForRobotTurn(true); // And the radar from the body

        // execute sends the queued commands and waits for the next tick.
        while (true) {
            RobotModule.turn(modules);
            execute();
        }
    }

    /**
     * Each new opponent gets the Aiming objects from the current aiming and evasion
     * configurations; RandomMoving supplies null.
     */
    @Override
    public Opponent createOpponent(String name, AdvancedRobot robot) {
        return new Opponent(name, robot, currentAiming.getSelfAiming(this,
                this, name), currentEvasion.getOpponentAiming(this, this, name));
    }

    public MonteCarlo getMonteCarlo() {
        return mc;
    }

    public SelfTracking getSelfTracking() {
        return st;
    }

    public Tracking getTracking() {
        return tracking;
    }

    /**
     * Called by the configurations' apply during construction.
     */
    public void setGun(Gun g) {
        gun = g;
    }

    public void setMoving(CircleMoving m) {
        moving = m;
    }
}
