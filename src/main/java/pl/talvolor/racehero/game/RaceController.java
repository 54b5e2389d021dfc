/*
 * Runs one race. init() builds the physics world, the session, the RaceWorld, the HUD and the
 * camera in a fixed order. Checkpoint callbacks from the world then show banners and score laps
 * against the track's stored results. checkLapResult pays coin bonuses into the local car when a
 * lap sets a record or reaches a star time, and it keeps session.nextStarTime at the next
 * threshold to beat. dispose() tears the world down piece by piece, queues static bodies with
 * DeferredDestroyer and flushes them, and only then disposes the Box2D world.
 */
package pl.talvolor.racehero.game;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.scenes.scene2d.Stage;

import pl.talvolor.racehero.Analytics;
import pl.talvolor.racehero.hub.AnalyticsAction;
import pl.talvolor.racehero.hub.Category;
import pl.talvolor.racehero.game.car.PlayerCar;
import pl.talvolor.racehero.game.car.LocalPlayerCar;
import pl.talvolor.racehero.game.actor.pickup.Pickup;
import pl.talvolor.racehero.game.collision.DeferredDestroyer;
import pl.talvolor.racehero.game.ghost.GhostHolder;
import pl.talvolor.racehero.game.map.PrioritizedPosition;
import pl.talvolor.racehero.game.overlay.RaceHud;
import pl.talvolor.racehero.game.overlay.hud.Banner;
import pl.talvolor.racehero.game.race.RaceConfig;
import pl.talvolor.racehero.game.checkpoint.CheckpointListener;
import pl.talvolor.racehero.miscs.AudioManager;
import pl.talvolor.racehero.miscs.CameraController;
import pl.talvolor.racehero.miscs.GameAssets;
import pl.talvolor.racehero.miscs.GameUtils;
import pl.talvolor.racehero.miscs.RaceSession;
import pl.talvolor.racehero.miscs.Settings;
import pl.talvolor.racehero.miscs.enums.CameraMode;
import pl.talvolor.racehero.miscs.enums.ControlScheme;
import pl.talvolor.racehero.screen.GameScreen;
import pl.talvolor.racehero.trackresults.TrackResult;
import pl.talvolor.racehero.trackresults.TrackResults;

/**
 * Sets up and owns the race world, HUD, camera and physics world, and reacts to checkpoint events and debug keys.
 */
public final class RaceController extends InputAdapter implements InputProcessor, Disposable, CheckpointListener {
    private boolean ready = false;

    public RaceHud hud;
    public GameScreen screen;

    public RaceSession session;

    public CameraController camera;

    public RaceWorld gameWorld;
    public Stage stage;

    public World physicsWorld;

    public RaceConfig raceConfig;

    /**
     * screen, stage and raceConfig must be stored before init(), because RaceWorld and RaceHud are
     * built from them.
     */
    public RaceController(GameScreen screen, Stage stage, RaceConfig raceConfig) {
        this.stage = stage;
        this.raceConfig = raceConfig;
        this.screen = screen;

        this.init();
    }

    private void init() {
        // A zero gravity vector means bodies feel no constant pull; the true flag lets resting
        // bodies sleep.
        this.physicsWorld = new World(new Vector2(0f, 0f), true);
        this.session = new RaceSession();

        // Camera and control choices are copied from Settings into the session before RaceWorld
        // receives it.
        this.session.cameraType = CameraMode.fromValue(Settings.getInstance().cameraType);
        this.session.controlScheme = ControlScheme.fromValue(Settings.getInstance().controlType);

        this.gameWorld = new RaceWorld(this.physicsWorld, this, this.raceConfig, this.session);
        // The session and the world point at each other; keyUp later reaches the camera through
        // session.game.controller.
        this.session.game = this.gameWorld;

        // Runs with a null car, so no coins, banner or sound happen here. It only seeds
        // session.nextStarTime with the next star threshold. This is why it can run before the HUD
        // is created.
        this.checkLapResult(null, 0L);

        this.hud = new RaceHud(this.stage, this.session, this.raceConfig, this.gameWorld);

        this.camera = new CameraController(this.session);
        // The camera starts at the map centre, so a 200 by 120 map gives (100, 60); a camera
        // marker, when the map has one, replaces that position.
        this.camera.setPosition(this.gameWorld.mapSize.x / 2f, this.gameWorld.mapSize.y / 2f);

        if (this.gameWorld.cameraMarker != null) {
            PrioritizedPosition cameraMarker = this.gameWorld.cameraMarker;
            this.camera.setPosition(cameraMarker.position.x, cameraMarker.position.y);
        }
        this.camera.setTarget(this.gameWorld.followedCar);
        this.camera.game = this.gameWorld;

        this.session.selectNextCar();
    }

    /**
     * Awards bonus coins for a new best lap or a newly reached star time and lowers the session's
     * reference time to the next star threshold; returns true when that time was lowered.
     */
    private boolean checkLapResult(final PlayerCar car, final long lapTime) {
        // Only LocalPlayerCar laps, or the null seeding call, are scored; any other car changes
        // nothing and returns false.
        if (car != null && !(car instanceof LocalPlayerCar)) {
            return false;
        }
        // A lap counts as a record only when it equals entry 0 and entry 1 is slower, so a record
        // bonus is paid only if the lap just driven already sits at the top of these stored
        // results.
        final TrackResult result = TrackResults.getInstance().getResults().get(this.raceConfig.track);
        // Missing entries count as Long.MAX_VALUE. With no stored results, best1 exceeds every
        // threshold and time becomes the one-star time.
        long best1 = Long.MAX_VALUE;
        long best2 = Long.MAX_VALUE;

        if (result.results.size > 0) {
            best1 = result.results.get(0).time;
        }
        if (result.results.size > 1) {
            best2 = result.results.get(1).time;
        }

        boolean newTimeBest = false;
        // The lapTime > 0 test excludes the seeding call. With stored times 61000 and 63000 and a
        // lap of 61000, the car gets 50 coins.
        if (car != null && lapTime > 0 && best1 == lapTime && best2 > lapTime) {
            car.addCoins(50);
            newTimeBest = true;
            this.hud.banner.show(GameAssets.INSTANCE.raceTextAssets.raceTextNewRecord, "LAP TIME: " + GameUtils.formatTime(lapTime),
                    "BONUS: " + GameUtils.formatNumber(50) + " COINS");
        }

        // time becomes the first star threshold, checked from one star down, that best1 has not
        // beaten; if best1 beats all three, time stays at best1. With thresholds of 90000, 80000
        // and 70000 and best1 at 85000, time is 80000.
        long time = best1;
        if (best1 > this.raceConfig.track.getTimeOneStarLong()) {
            time = this.raceConfig.track.getTimeOneStarLong();
        } else if (best1 > this.raceConfig.track.getTimeTwoStarLong()) {
            time = this.raceConfig.track.getTimeTwoStarLong();

            // One star is paid only if the previous best (best2) was slower than the one-star time
            // and this lap reaches it.
            if (car != null && lapTime > 0 && best2 > this.raceConfig.track.getTimeOneStarLong()
                    && this.raceConfig.track.getTimeOneStarLong() >= lapTime) {
                int coins = result.trackType.getAwardOneStar();
                // When this lap is entry 0, the record branch has already added 50, so subtracting
                // 50 makes the car's total gain equal the coins shown on the banner.
                car.addCoins(coins - 50);
                this.hud.banner.show(GameAssets.INSTANCE.raceTextAssets.raceText1StarTime, "LAP TIME: " + GameUtils.formatTime(lapTime),
                        "BONUS: " + GameUtils.formatNumber(coins) + " COINS");
                newTimeBest = true;
            }
        } else if (best1 > this.raceConfig.track.getTimeThreeStarLong()) {
            time = this.raceConfig.track.getTimeThreeStarLong();
            if (car != null && lapTime > 0 && best2 > this.raceConfig.track.getTimeTwoStarLong()
                    && this.raceConfig.track.getTimeTwoStarLong() >= lapTime) {
                int coins = result.trackType.getAwardTwoStar();
                // Awards stack: if best2 had not reached one star either, a lap that reaches two
                // stars also earns the one-star award.
                if (best2 > this.raceConfig.track.getTimeOneStarLong()) {
                    coins += result.trackType.getAwardOneStar();
                }
                car.addCoins(coins - 50);
                this.hud.banner.show(GameAssets.INSTANCE.raceTextAssets.raceText2StarsTime, "LAP TIME: " + GameUtils.formatTime(lapTime),
                        "BONUS: " + GameUtils.formatNumber(coins) + " COINS");
                newTimeBest = true;
            }
        } else if (car != null && lapTime > 0 && best2 > this.raceConfig.track.getTimeThreeStarLong()
                && this.raceConfig.track.getTimeThreeStarLong() >= lapTime) {
            int coins = result.trackType.getAwardThreeStar();
            if (best2 > this.raceConfig.track.getTimeTwoStarLong()) {
                coins += result.trackType.getAwardTwoStar();
            }
            if (best2 > this.raceConfig.track.getTimeOneStarLong()) {
                coins += result.trackType.getAwardOneStar();
            }
            car.addCoins(coins - 50);
            this.hud.banner.show(GameAssets.INSTANCE.raceTextAssets.raceText3StarsTime, "LAP TIME: " + GameUtils.formatTime(lapTime),
                    "BONUS: " + GameUtils.formatNumber(coins) + " COINS");
            newTimeBest = true;
        }

        // One sound plays per call, even when both the record bonus and a star bonus fired,
        // because only the flag is checked.
        if (newTimeBest && car != null) {
            AudioManager.INSTANCE.playSoundAt(GameAssets.INSTANCE.soundAssets.achievement, 1f, car.position);
        }

        // nextStarTime only ever moves down. When it is null it takes the first value, so the
        // seeding call in init() always sets it.
        if (this.session.nextStarTime == null || this.session.nextStarTime > time) {
            this.session.nextStarTime = time;
            return true;
        }
        return false;
    }

    /**
     * Moves the camera by an offset relative to where it is now.
     */
    public final void moveCamera(final float x, final float y) {
        this.camera.setPosition(this.camera.position.x + x, this.camera.position.y + y);
    }

    @Override
    public final boolean keyUp(final int keycode) {
        // R: rebuild the race
        if (keycode == Input.Keys.R) {
            // Reruns init(), which builds a fresh physics world, session, RaceWorld, HUD and
            // camera.
            this.init();
        // Enter: toggle following the player's car
        } else if (keycode == Input.Keys.ENTER) {
            // After the lines that follow, the camera has no target and followedCar and viewType
            // are null, whatever the camera was doing before.
            this.camera.setTarget(this.camera.hasTarget() ? null : this.gameWorld.followedCar);
            RaceSession session = this.session;
            RaceWorld game = session.game;
            game.followedCar = null;
            game.controller.camera.setTarget(null);
            session.viewType = null;
        }
        // Returning false lets other input processors see the key as well.
        return false;
    }

    @Override
    public final void onCarFinish(final PlayerCar car, final long lapTime) {
        // Only the car the camera follows gets banners. The fields are set directly to make a
        // centred finish banner at full scale that lasts 2.5 s and has one text line.
        if (this.gameWorld.followedCar == car) {
            Banner banner = this.hud.banner;
            String title = "LAP TIME: " + GameUtils.formatTime(lapTime);
            banner.visible = true;
            banner.fadingIn = true;
            banner.centered = true;
            banner.showing = false;
            banner.timeLeft = 2.5f;
            banner.scale = 1f;
            banner.image = GameAssets.INSTANCE.raceTextAssets.raceTextFinish;
            banner.line1 = title;
            banner.line2 = null;
        }
        // Entering a timed section with a LocalPlayerCar pauses the session.
        if (car instanceof LocalPlayerCar) {
            // This applies to any LocalPlayerCar, whether or not the camera follows it.
            this.session.paused = true;
        }
    }

    @Override
    public final void onCarFinalLap(final PlayerCar car, final long lapTime) {
        if (this.gameWorld.followedCar == car) {
            this.hud.banner.show(GameAssets.INSTANCE.raceTextAssets.raceTextFinalLap, "LAP TIME: " + GameUtils.formatTime(lapTime), null);
        }
        // Scoring runs for every car, and checkLapResult ignores cars that are not local. A bonus
        // banner shown there may replace the final-lap banner above.
        this.checkLapResult(car, lapTime);
    }

    @Override
    public final void onCarLap(final PlayerCar car, final long lapTime) {
        if (this.gameWorld.followedCar == car) {
            this.hud.banner.show(GameAssets.INSTANCE.raceTextAssets.raceTextNextLap, "LAP TIME: " + GameUtils.formatTime(lapTime), null);
        }
        // As with the final lap, the lap banner comes first, so a bonus banner from scoring is
        // shown after it.
        this.checkLapResult(car, lapTime);
    }

    @Override
    public final void onCarWrongWay(final PlayerCar car) {
        if (this.gameWorld.followedCar == car) {
            this.hud.banner.show(GameAssets.INSTANCE.raceTextAssets.raceTextWrongTurn, null, null);
        }
    }

    @Override
    public final void onCarCheckpoint(final PlayerCar car) {
        if (this.gameWorld.followedCar == car) {
            // An image-only checkpoint banner, not centred, at 0.75 scale for 3 s; both text lines
            // are cleared so earlier lap text does not carry over.
            Banner banner = this.hud.banner;
            banner.line1 = null;
            banner.line2 = null;
            banner.visible = true;
            banner.centered = false;
            banner.fadingIn = true;
            banner.showing = false;
            banner.timeLeft = 3f;
            banner.scale = 0.75f;
            banner.image = GameAssets.INSTANCE.raceTextAssets.raceTextCheckpoint;
        }
    }

    public final void resetHud() {
        this.hud.banner.showFinish();
    }

    public final void applyGhostImpulse(final Vector2 direction, final float forceMagnitude) {
        // gameWorld.ghost must not be null here; only the ghost inside it is checked.
        GhostHolder ghostHolder = this.gameWorld.ghost;
        if (ghostHolder.ghost != null) {
            ghostHolder.ghost.setTarget(direction, forceMagnitude);
        }
    }

    public final void start() {
        // Shows the ready banner and then logs a game-start event to analytics.
        this.hud.banner.showReady();
        Analytics.tracker.trackEvent(Category.GAME, AnalyticsAction.START);
    }

    /**
     * Adds the coins to the stored total and writes the store at once, so each award is saved
     * separately.
     */
    private static void addCoins(final int coins) {
        TrackResults.getInstance().getGameUserData().incCoins(coins);
        TrackResults.getInstance().saveToStore();
    }

    public static void recordWin() {
        TrackResults.getInstance().getGameUserData().incRaceWins();
    }

    public final void awardCoins() {
        // Coins paid out equal the local-player car's coins, which the lap bonuses above add
        // to.
        addCoins(this.gameWorld.getPlayerCar().coins);
    }

    public final void awardPrize(final int extra) {
        // Pays the car's coins plus the extra, so a car holding 120 coins with an extra of 30 adds
        // 150.
        addCoins(this.gameWorld.getPlayerCar().coins + extra);
    }

    @Override
    public final void dispose() {
        // Order matters here. World parts are released first, then the static bodies are queued
        // and flushed, and physicsWorld is disposed last, because bodies must be destroyed while
        // their Box2D world still exists.
        RaceWorld world = this.gameWorld;
        world.followedCar = null;
        world.controller = null;
        world.tiledMap.dispose();
        world.tiledMap = null;
        world.mapRenderer.dispose();
        world.mapRenderer = null;
        world.mapSize = null;
        world.viewBounds = null;
        world.spawnPoints = null;
        for (Body body : world.staticBodies) {
            // Bodies are queued rather than destroyed here; the flush near the end destroys them
            // while physicsWorld is still alive.
            DeferredDestroyer.getInstance().addBody(body);
        }
        world.staticBodies.clear();
        world.staticBodies = null;
        for (PlayerCar car : world.cars) {
            car.dispose();
        }
        world.cars.clear();
        world.cars = null;
        for (Pickup prop : world.pickups) {
            prop.dispose();
        }
        world.pickups.clear();
        world.pickups = null;
        world.trails.dispose();
        world.trails = null;
        world.contactHandler.dispose();
        world.contactHandler = null;
        world.checkpoints.dispose();
        world.checkpoints = null;
        world.trackPath.dispose();
        world.trackPath = null;
        world.cameraMarker = null;
        if (world.ghost != null) {
            world.ghost.dispose();
        }
        world.ghost = null;
        // Clears the audio manager's car reference, since the cars it could point to were disposed
        // above.
        AudioManager.INSTANCE.car = null;
        this.gameWorld = null;
        this.hud.dispose();
        this.hud = null;
        this.screen = null;
        this.session.dispose();
        this.session = null;
        this.camera = null;
        this.stage = null;
        this.raceConfig = null;
        // Destroys every queued body, including the static bodies added above, before the World
        // itself is disposed.
        DeferredDestroyer.getInstance().flush();

        if (this.physicsWorld != null) {
            this.physicsWorld.dispose();
            this.physicsWorld = null;
        }
    }
}
