/*
 * Runs one race: show builds a RaceController, a GameRenderer and an input chain, then starts the
 * race at once or, in the two multiplayer modes, sends a loaded or ready message and waits. Each
 * render call first advances the race unless the screen is paused. That step moves the physics,
 * fills the followed car's input from the on-screen pad, syncs multiplayer state and copies the
 * followed car's figures into the session. Once the race is over it builds a Leaderboard and posts
 * a task to leave for results. It then draws the frame in a fixed back-to-front order: map,
 * shadows, skid trails, highlight, pickups, cars, ghost, object layer, debug shapes, HUD and
 * stage. hide releases everything, so render, resize and the menu handlers all need show to have
 * run first.
 */
package pl.talvolor.racehero.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;

import pl.talvolor.racehero.Analytics;
import pl.talvolor.racehero.RaceHeroGame;
import pl.talvolor.racehero.game.GameRenderer;
import pl.talvolor.racehero.game.RaceController;
import pl.talvolor.racehero.game.RaceWorld;
import pl.talvolor.racehero.game.MultiplayerJoinTask;
import pl.talvolor.racehero.game.MultiplayerRejoinTask;
import pl.talvolor.racehero.game.car.BaseCar;
import pl.talvolor.racehero.game.car.Car;
import pl.talvolor.racehero.game.car.PlayerCar;
import pl.talvolor.racehero.game.car.LocalPlayerCar;
import pl.talvolor.racehero.game.actor.pickup.Pickup;
import pl.talvolor.racehero.game.debug.draw.DebugShapes;
import pl.talvolor.racehero.game.effects.TrailRenderer;
import pl.talvolor.racehero.game.effects.TrailSegment;
import pl.talvolor.racehero.game.ghost.GhostHolder;
import pl.talvolor.racehero.game.map.TileObject;
import pl.talvolor.racehero.game.map.ShadowLayer;
import pl.talvolor.racehero.game.overlay.RaceHud;
import pl.talvolor.racehero.game.overlay.controls.DirectionPadWidget;
import pl.talvolor.racehero.game.overlay.controls.SteeringInput;
import pl.talvolor.racehero.game.overlay.hud.SpeedLabel;
import pl.talvolor.racehero.game.race.Leaderboard;
import pl.talvolor.racehero.game.race.RaceConfig;
import pl.talvolor.racehero.game.race.RaceResult;
import pl.talvolor.racehero.game.race.RaceSummary;
import pl.talvolor.racehero.hub.AnalyticsAction;
import pl.talvolor.racehero.hub.Category;
import pl.talvolor.racehero.miscs.AudioManager;
import pl.talvolor.racehero.miscs.CameraController;
import pl.talvolor.racehero.miscs.GameAssets;
import pl.talvolor.racehero.miscs.GameConstants;
import pl.talvolor.racehero.miscs.GameUtils;
import pl.talvolor.racehero.miscs.RaceSession;
import pl.talvolor.racehero.miscs.Settings;
import pl.talvolor.racehero.miscs.enums.CameraMode;
import pl.talvolor.racehero.miscs.enums.CarType;
import pl.talvolor.racehero.miscs.enums.GameMode;
import pl.talvolor.racehero.miscs.enums.TrackType;
import pl.talvolor.racehero.multiplayer.MessageSender;
import pl.talvolor.racehero.multiplayer.MultiplayerCarParams;
import pl.talvolor.racehero.multiplayer.MultiplayerManager;
import pl.talvolor.racehero.testing.TestTracksCase;

/**
 * Screen for one race; the controller, renderer and multiplexer are built in show and set to null
 * again in disposeResources, together with the UI stage and config.
 */
public class GameScreen extends AbstractScreen {

    /**
     * Rebuilt on every show and nulled on dispose; render, resize, leaveRace and goToMainMenu
     * dereference it without a null check.
     */
    public RaceController raceController;
    /**
     * Source of the mode, car, lap count and track; cleared in disposeResources, so leaveRace and
     * the dialog callbacks read it only while the screen is still shown.
     */
    RaceConfig raceConfig = null;

    /**
     * Made in the constructor rather than in show; it hosts the confirmation dialogs and is handed
     * to loadThenRun, and it is the first processor in the multiplexer.
     */
    public Stage uiStage;
    /**
     * Returned by getInputProcessor; null before show and after disposeResources.
     */
    public InputMultiplexer inputMultiplexer;
    private GameRenderer renderer;
    /**
     * Gates only the update half of render; while true the last state is still drawn every frame.
     */
    boolean paused = false;
    /**
     * Read only by goToMainMenu in TEST_TRACKS mode, where a null value skips the log line.
     */
    private TestTracksCase testTracksCase = null;

    /**
     * Hands out the multiplexer built in show, so a caller that asks before show gets null.
     */
    @Override
    public final InputProcessor getInputProcessor() {
        return this.inputMultiplexer;
    }

    /**
     * Only the config and the UI stage are set up here; the controller, renderer and input chain
     * wait for show.
     */
    public GameScreen(final RaceHeroGame game, final RaceConfig raceConfig) {
        super(game, raceConfig.gameMode);
        this.raceConfig = raceConfig;
        this.testTracksCase = null;
        this.uiStage = new Stage();
    }

    /**
     * The byte argument is not used. This overload only delegates to the two-argument constructor.
     */
    public GameScreen(final RaceHeroGame game, final RaceConfig raceConfig, final byte ignored) {
        this(game, raceConfig);
    }

    /**
     * Order matters here: the controller is built first, then registered with MultiplayerManager,
     * then wrapped by the renderer, and only then do network messages go out or the race start.
     */
    @Override
    public final void show() {
        super.show();

        Analytics.ads.loadInterstitial();
        // raceController must exist before the renderer and before the input multiplexer registers it, since both take
        // it.
        this.raceController = new RaceController(this, this.uiStage, this.raceConfig);
        // The manager holds the new controller before any message below is sent.
        MultiplayerManager.setGame(this.raceController);
        this.renderer = new GameRenderer(this.raceController);
        (this.inputMultiplexer = new InputMultiplexer()).addProcessor(this.uiStage);
        this.inputMultiplexer.addProcessor(this);
        this.inputMultiplexer.addProcessor(this.raceController);
        // On Android the back key is then passed to the input processors instead of closing the
        // app.
        Gdx.input.setCatchBackKey(true);

        // Only the non-multiplayer modes start the race here; in both multiplayer modes the race
        // is left to later network messages and a toast tells the player to wait.
        switch (this.gameMode) {
            case MULTIPLAYER_CLIENT: {
                // The client reports its car together with the p and r values of its own
                // MultiplayerManager params.
                MessageSender.instance.sendClientLoaded(this.raceConfig.car, MultiplayerManager.getLocalParams().p,
                        MultiplayerManager.getLocalParams().r);
                Analytics.gameServices.showToast("Waiting for other player...");
                break;
            }
            case MULTIPLAYER_SERVER: {
                // Track and car come from the saved Settings indices, while the lap count comes
                // from the config; p and r are taken from the remote player's params.
                MessageSender.instance.sendServerReady(TrackType.findByIndex(Settings.getInstance().selectedTrackIndex),
                        this.raceConfig.lapCount,
                        CarType.findByIndex(Settings.getInstance().selectedCarIndex),
                        MultiplayerManager.remotePlayer().p,
                        MultiplayerManager.remotePlayer().r);
                Analytics.gameServices.showToast("Waiting for other player...");
                break;
            }
            default: {
                // Every mode other than the two multiplayer ones, TEST_TRACKS and TIME_TRIAL
                // included, starts at once.
                this.raceController.start();
                break;
            }
        }
    }

    /**
     * Banner ads are hidden whenever the base class resets state for this screen.
     */
    @Override
    protected final void resetState() {
        Analytics.ads.hideBanners();
    }

    /**
     * Hiding the screen releases all of its resources immediately instead of waiting for dispose.
     */
    @Override
    public final void hide() {
        this.disposeResources();
    }

    /**
     * renderer and raceController are disposed without a null check, so this needs show to have
     * run; uiStage and inputMultiplexer are checked because they can already be null.
     */
    @Override
    public final void disposeResources() {
        // Release goes in reverse order of creation in show: renderer first, then the controller
        // it was built from.
        this.renderer.dispose();
        this.renderer = null;
        this.raceController.dispose();
        this.raceController = null;
        if (this.uiStage != null) {
            this.uiStage.dispose();
        }
        this.uiStage = null;
        if (this.inputMultiplexer != null) {
            // Clearing removes the three processors so the multiplexer no longer refers to the
            // stage, this screen or the controller.
            this.inputMultiplexer.clear();
        }
        this.inputMultiplexer = null;
        this.raceConfig = null;
        // The superclass part is released last, after every field of this class has been cleared.
        super.disposeResources();
    }

    /**
     * The world camera's viewport does not follow the window: it is always 25 units high and
     * GameConstants.defaultDistance wide. The HUD stage uses referenceWidth by 800 world units,
     * and its camera becomes the projection the HUD is drawn with in render.
     */
    @Override
    public final void resize(final int width, final int height) {
        GameUtils.resize(width, height);
        renderer.worldCamera.viewportHeight = 25.0f;
        renderer.worldCamera.viewportWidth = GameConstants.defaultDistance;
        renderer.controller.stage.getViewport().setWorldSize(GameConstants.referenceWidth, 800.0f);
        // The cast expects the stage viewport to carry an OrthographicCamera.
        renderer.hudCamera = (com.badlogic.gdx.graphics.OrthographicCamera) renderer.controller.stage.getViewport().getCamera();
        final RaceHud hud = this.raceController.hud;
        // The third argument centres the HUD camera, so every widget below lays itself out against
        // the updated camera.
        hud.stage.getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
        hud.banner.onResize(hud.stage.getViewport().getCamera());
        hud.debugStats.onResize(hud.stage.getViewport().getCamera());
        hud.countdownLabel.onResize(hud.stage.getViewport().getCamera());
        hud.badgeLabel.onResize(hud.stage.getViewport().getCamera());
        hud.lapCountLabel.onResize(hud.stage.getViewport().getCamera());
        hud.timerLabel.onResize(hud.stage.getViewport().getCamera());
        hud.minimap.onResize(hud.stage.getViewport().getCamera());
        hud.speedLabel.onResize(hud.stage.getViewport().getCamera());
        hud.coinBadge.onResize(hud.stage.getViewport().getCamera());
        hud.controlPanel.onResize(hud.stage.getViewport().getCamera());
        hud.cameraPanel.onResize(hud.stage.getViewport().getCamera());
        // The single-race overlay is optional and only resized when present; the other HUD parts
        // are resized unconditionally.
        if (hud.singleRaceOverlay != null) {
            hud.singleRaceOverlay.onResize(hud.stage.getViewport().getCamera());
        }
        hud.controls.onResize(hud.stage.getViewport().getCamera());
        hud.backToCarPanel.onResize(hud.stage.getViewport().getCamera());
        // Integer division sets the trail line width in pixels from the window height: 720 gives
        // 4, 1080 gives 6, and any height under 160 gives 0.
        this.raceController.gameWorld.trails.width = height / 160;
    }

    @Override
    public final void render(final float delta) {
        // a finished multiplayer race leaves this block early, skipping the camera and HUD update
        update: {
            // While paused, neither the simulation nor the HUD widgets update, but everything
            // after this block still draws the frame.
            if (!this.paused) {
                final RaceController controller = this.raceController;
                // The world only simulates while session.finished is true; the single-race results
                // branch below clears it, and goToMainMenu clears it outside multiplayer, which
                // freezes the world.
                if (controller.session.finished) {
                    // Box2D step with the raw frame delta, 8 velocity iterations and 3 position
                    // iterations.
                    controller.physicsWorld.step(delta, 8, 3);
                    // The followed car's input is disabled and reset each frame, then refilled
                    // only in the three key schemes; other schemes get no value from this block.
                    final SteeringInput input = controller.gameWorld.followedCar;
                    if (input != null) {
                        input.disable();
                        input.reset();
                        switch (controller.session.controlScheme) {
                            case KEYS_RIGHT:
                            case KEYS_LEFT:
                            case KEYS_TWO_HAND: {
                                final DirectionPadWidget steeringPad = controller.hud.controls;
                                // Left alone gives -1 and right alone gives 1; both held or
                                // neither held gives 0.
                                input.applyHorizontal(steeringPad.leftButton.isPressed() && !steeringPad.rightButton.isPressed() ? -1.0f
                                        : !steeringPad.leftButton.isPressed() && steeringPad.rightButton.isPressed() ? 1.0f : 0.0f);
                                final DirectionPadWidget throttlePad = controller.hud.controls;
                                // pressing both steering buttons reverses
                                input.applyVertical(!throttlePad.downButton.isPressed()
                                        && (!throttlePad.leftButton.isPressed() || !throttlePad.rightButton.isPressed()) ? 1.0f : -1.0f);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    // The keyboard controls below exist only on desktop builds.
                    if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                        // keyboard camera controls for debugging
                        final CameraController camera = controller.camera;
                        final Car player = controller.gameWorld.followedCar;
                        // Free panning is offered only while the camera is not locked onto the
                        // followed car.
                        if (!(camera.hasTarget() && camera.car.equals(player))) {
                            // The step is 5 per second of delta, or 25 with Keys.SHIFT_LEFT held. For
                            // example, delta 0.016 gives 0.08 or 0.4.
                            float moveStep = 5.0f * delta;
                            if (Gdx.input.isKeyPressed(Keys.SHIFT_LEFT)) {
                                moveStep *= 5.0f;
                            }
                            if (Gdx.input.isKeyPressed(Keys.LEFT)) {
                                controller.moveCamera(-moveStep, 0.0f);
                            }
                            if (Gdx.input.isKeyPressed(Keys.RIGHT)) {
                                controller.moveCamera(moveStep, 0.0f);
                            }
                            if (Gdx.input.isKeyPressed(Keys.UP)) {
                                controller.moveCamera(0.0f, moveStep);
                            }
                            if (Gdx.input.isKeyPressed(Keys.DOWN)) {
                                controller.moveCamera(0.0f, -moveStep);
                            }
                            // BACKSPACE jumps the camera back to the world origin.
                            if (Gdx.input.isKeyPressed(Keys.BACKSPACE)) {
                                controller.camera.setPosition(0.0f, 0.0f);
                            }
                        }
                        // The zoom step is 1 per second of delta, also multiplied by 5 with Keys.SHIFT_LEFT
                        // held.
                        float zoomStep = 1.0f * delta;
                        if (Gdx.input.isKeyPressed(Keys.SHIFT_LEFT)) {
                            zoomStep *= 5.0f;
                        }
                        // COMMA passes a positive step to zoomBy and PERIOD a negative one; SLASH
                        // sets the scale back to exactly 1.
                        if (Gdx.input.isKeyPressed(Keys.COMMA)) {
                            controller.camera.zoomBy(zoomStep);
                        }
                        if (Gdx.input.isKeyPressed(Keys.PERIOD)) {
                            controller.camera.zoomBy(-zoomStep);
                        }
                        if (Gdx.input.isKeyPressed(Keys.SLASH)) {
                            controller.camera.setScale(1.0f);
                        }
                    }
                    // Forces applied to bodies are cleared once per frame, after the step that
                    // used them.
                    controller.physicsWorld.clearForces();
                    final RaceWorld raceWorld = controller.gameWorld;
                    // The player highlight switches itself off once highlightTime passes 7.5
                    // seconds; the timer is not reset here.
                    if (raceWorld.highlightPlayer) {
                        raceWorld.highlightTime += delta;
                        if (raceWorld.highlightTime > 7.5f) {
                            raceWorld.highlightPlayer = false;
                        }
                    }
                    // Each trail segment's width doubles as its remaining life and shrinks by one
                    // per second, so a segment of width 10 is gone after 10 seconds.
                    if (raceWorld.highQuality) {
                        final TrailRenderer trails = raceWorld.trails;
                        // Walking from the end keeps removals from shifting segments that have not
                        // yet been visited.
                        for (int i = trails.segments.size - 1; i >= 0; i--) {
                            final TrailSegment segment = trails.segments.get(i);
                            segment.width -= delta;
                            if (segment.width < 0.0f) {
                                trails.segments.removeValue(segment, true);
                            }
                        }
                    }
                    // Decides per mode whether the race is over and, in multiplayer, sends this
                    // frame's state.
                    switch (raceWorld.trackSettings.gameMode) {
                        case MULTIPLAYER_SERVER:
                        case MULTIPLAYER_CLIENT: {
                            // The first entry of cars is what is sent to the other player, while
                            // the local MultiplayerManager copy is taken from getPlayerCar(); the
                            // time goes out in whole milliseconds.
                            MessageSender.instance.sendClientRaceParams(raceWorld.cars.get(0).position, raceWorld.cars.get(0).rotation,
                                    raceWorld.cars.get(0).getDistance(), (long) raceWorld.session.currentTime);
                            MultiplayerManager.updateLocalCar(raceWorld.getPlayerCar().position,
                                    raceWorld.getPlayerCar().rotation, raceWorld.getPlayerCar().getDistance(),
                                    (long) raceWorld.session.currentTime);
                            // The finish time is recorded and sent only on the first frame a
                            // LocalPlayerCar is finished, because setting raceOver blocks the
                            // branch after that.
                            for (final Car car : raceWorld.cars) {
                                if (car instanceof LocalPlayerCar) {
                                    final PlayerCar player = (PlayerCar) car;
                                    if (player.isFinished() && !raceWorld.raceOver) {
                                        MultiplayerManager.setLocalFinishTime(player.getFinishTime().longValue());
                                        MessageSender.instance.sendFinishTime(player.getFinishTime().longValue());
                                        raceWorld.raceOver = true;
                                    }
                                }
                            }
                            break;
                        }
                        case SINGLE_RACE:
                            // In a single race the cars are sorted every frame, and the race is
                            // over as soon as any LocalPlayerCar reports finished.
                            raceWorld.cars.sort();
                            for (final Car car : raceWorld.cars) {
                                if (car instanceof LocalPlayerCar && ((LocalPlayerCar) car).isFinished()) {
                                    raceWorld.raceOver = true;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    // The session place is the 1-based index in the sorted list, compared by
                    // identity: the leader gets 1, and a car missing from the list gets 0 because
                    // indexOf returns -1.
                    if (raceWorld.followedCar != null) {
                        switch (raceWorld.trackSettings.gameMode) {
                            case MULTIPLAYER_SERVER:
                            case MULTIPLAYER_CLIENT:
                                MultiplayerManager.cars.sort();
                                raceWorld.controller.session.place = MultiplayerManager.cars.indexOf(
                                        MultiplayerManager.getLocalParams(), true) + 1;
                                break;
                            case SINGLE_RACE:
                                raceWorld.controller.session.place = raceWorld.cars.indexOf(raceWorld.followedCar, true) + 1;
                                break;
                            default:
                                break;
                        }
                        final RaceSession playerSession = raceWorld.controller.session;
                        // A null lap from the followed car is shown as lap 0.
                        final Integer lap = raceWorld.followedCar.getLap();
                        if (lap == null) {
                            playerSession.lap = 0;
                        } else {
                            playerSession.lap = lap;
                        }
                        raceWorld.controller.session.startTime = raceWorld.followedCar.getLapStartTime();
                        raceWorld.controller.session.finishTime = raceWorld.followedCar.getBestLap();
                        raceWorld.controller.session.nitroTime = raceWorld.followedCar.nitroTime;
                        raceWorld.controller.session.coins = raceWorld.followedCar.coins;
                        final SpeedLabel speedLabel = raceWorld.controller.hud.speedLabel;
                        // smooth the displayed speed
                        speedLabel.speed = (int) (raceWorld.followedCar.getSpeed() + speedLabel.speed) / 2;
                        // Sound is heard from the followed car, or from the camera position when
                        // no car is followed.
                        AudioManager.INSTANCE.car = raceWorld.followedCar;
                        AudioManager.INSTANCE.setListenerPosition(raceWorld.followedCar.position);
                    } else {
                        AudioManager.INSTANCE.car = null;
                        AudioManager.INSTANCE.setListenerPosition(raceWorld.controller.camera.position);
                    }
                    // Cars advance with the delta argument, while pickups below use
                    // Gdx.graphics.getDeltaTime().
                    for (int i = 0; i < raceWorld.cars.size; i++) {
                        raceWorld.cars.get(i).update(delta);
                    }
                    for (int i = 0; i < raceWorld.pickups.size; i++) {
                        raceWorld.pickups.get(i).update(Gdx.graphics.getDeltaTime());
                    }
                    final RaceSession session = controller.session;
                    // currentTime counts milliseconds as a float; a delta of 0.016 adds 16.
                    session.currentTime = 1000.0f * delta + session.currentTime;
                    // Multiplayer results wait until every player has finished; a single race ends
                    // as soon as raceOver is set.
                    if (controller.gameWorld.raceOver) {
                        switch (controller.raceConfig.gameMode) {
                            case MULTIPLAYER_CLIENT:
                            case MULTIPLAYER_SERVER:
                                if (MultiplayerManager.allFinished()) {
                                    final RaceWorld finishedWorld = controller.gameWorld;
                                    if (finishedWorld.getPlayerCar().isFinished()) {
                                        // The local finish time is stored again before sorting, so
                                        // the player's own entry carries it.
                                        MultiplayerManager.setLocalFinishTime(finishedWorld.getPlayerCar().getFinishTime().longValue());
                                    }
                                    MultiplayerManager.cars.sort();
                                    // Multiplayer leaderboards have all three awards at 0; only
                                    // the player's coins are passed in.
                                    final Leaderboard leaderboard = new Leaderboard(MultiplayerManager.trackType,
                                            finishedWorld.getPlayerCar().coins, 0, 0, 0);
                                    for (final MultiplayerCarParams params : MultiplayerManager.cars) {
                                        CarType carType;
                                        // A player without a car type is listed as CAR_07.
                                        if (params.carType != null) {
                                            carType = params.carType;
                                        } else {
                                            carType = CarType.CAR_07;
                                        }
                                        final long finishTime = params.getFinishTime();
                                        final String name = carType.getName();
                                        final boolean isPlayer = params.isPlayer;
                                        leaderboard.addResult(new RaceResult(carType, finishTime, name, isPlayer));
                                    }
                                    // A win is recorded when the first leaderboard entry is marked
                                    // finished.
                                    if (leaderboard.get(0).finished) {
                                        RaceController.recordWin();
                                    }
                                    finishedWorld.controller.awardCoins();
                                    // postRunnable runs the task on the render thread at the start
                                    // of a later frame, not inside this one.
                                    Gdx.app.postRunnable(new MultiplayerJoinTask(controller, leaderboard));
                                    break update;
                                }
                                break;
                            default: {
                                final RaceWorld finishedWorld = controller.gameWorld;
                                finishedWorld.cars.sort();
                                // Race length in whole milliseconds, used to estimate the cars
                                // that have not finished.
                                final long raceTime = (long) finishedWorld.session.currentTime;
                                for (final BaseCar baseCar : finishedWorld.cars) {
                                    if (baseCar instanceof Car) {
                                        final PlayerCar car = (PlayerCar) baseCar;
                                        // The estimate adds the remaining fraction of the distance
                                        // times the race time, scaled by a random factor between
                                        // 0.9 and 1.1. For example, total 1000, distance 750 and
                                        // raceTime 60000 give 60000 + 0.25 × 60000 × factor, which
                                        // is between 73500 and 76500.
                                        if (car.getFinishTime() == null) {
                                            // estimate the finish time of cars still racing from their remaining distance
                                            car.setFinishTime(Long.valueOf((long) (Math.abs((car.getTotalDistance() - car.getDistance())
                                                    / car.getTotalDistance())
                                                    * (1.0f + (GameUtils.getInstance().random.nextFloat() - 0.5f) / 5.0f)
                                                    * raceTime) + raceTime));
                                        }
                                    }
                                }
                                // Sorted again now that every car has a finish time, before places
                                // are counted.
                                finishedWorld.cars.sort();
                                // A single race passes the track's first, second and third awards,
                                // which the place switch below pays out.
                                final Leaderboard leaderboard = new Leaderboard(finishedWorld.trackSettings.track,
                                        finishedWorld.getPlayerCar().coins, finishedWorld.trackSettings.firstAward,
                                        finishedWorld.trackSettings.secondAward, finishedWorld.trackSettings.thirdAward);
                                // index is a 1-based place that counts every BaseCar, not only
                                // Cars. playerPlace stays 0 when no LocalPlayerCar is found, which
                                // falls to the awardCoins branch.
                                int index = 0;
                                int playerPlace = 0;
                                for (final BaseCar baseCar : finishedWorld.cars) {
                                    index++;
                                    if (baseCar instanceof Car) {
                                        final PlayerCar car = (PlayerCar) baseCar;
                                        // getFinishTime is no longer null for any Car here, since
                                        // the loop above filled in the missing ones.
                                        leaderboard.addResult(new RaceResult(car.carType, car.getFinishTime().longValue(),
                                                car.carType.getName(), car instanceof LocalPlayerCar));
                                        if (car instanceof LocalPlayerCar) {
                                            playerPlace = index;
                                        }
                                    }
                                }
                                // Places 1 to 3 receive the matching prize and only place 1 counts
                                // as a win; any other place, 0 included, only receives the coins.
                                switch (playerPlace) {
                                    case 1:
                                        RaceController.recordWin();
                                        finishedWorld.controller.awardPrize(leaderboard.firstAward);
                                        break;
                                    case 2:
                                        finishedWorld.controller.awardPrize(leaderboard.secondAward);
                                        break;
                                    case 3:
                                        finishedWorld.controller.awardPrize(leaderboard.thirdAward);
                                        break;
                                    default:
                                        finishedWorld.controller.awardCoins();
                                        break;
                                }
                                // The single-race results go through MultiplayerRejoinTask, posted
                                // the same way as in the multiplayer branch.
                                Gdx.app.postRunnable(new MultiplayerRejoinTask(controller, leaderboard));
                                // Stops the race, so the prize, the win and the results are handled once.
                                controller.session.finished = false;
                                break;
                            }
                        }
                    }
                    // The camera follows the simulation only while it runs; otherwise it moves
                    // only in the branch below.
                    controller.camera.update(delta);
                } else if ((long) controller.session.currentTime == 0L) {
                    // Before any whole millisecond has been counted, the camera still updates even
                    // though the world is not simulating.
                    controller.camera.update(delta);
                }
                // The banner updates every frame, but the other widgets update only when
                // refreshTimer runs out. The timer is then reset to refreshInterval without
                // carrying the overshoot, and each widget receives only the current frame's delta.
                final RaceHud hud = controller.hud;
                hud.banner.update(delta);
                hud.refreshTimer -= delta;
                if (hud.refreshTimer <= 0.0f) {
                    hud.debugStats.update(delta);
                    hud.refreshTimer = RaceHud.refreshInterval;
                    hud.badgeLabel.update(delta);
                    hud.lapCountLabel.update(delta);
                    hud.timerLabel.update(delta);
                    hud.minimap.update(delta);
                    hud.countdownLabel.update(delta);
                    hud.speedLabel.update(delta);
                    hud.coinBadge.update(delta);
                }
            }
        }
        // Every frame starts by clearing to a dark green.
        Gdx.gl.glClearColor(0.0f, 0.2f, 0.0f, 1.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        final SpriteBatch batch = renderer.batch;
        final CameraController cameraController = renderer.controller.camera;
        final com.badlogic.gdx.graphics.OrthographicCamera camera = renderer.worldCamera;
        // The controller's position and scale are copied into the OrthographicCamera, with zoom
        // equal to the controller's scale.
        camera.position.x = cameraController.position.x;
        camera.position.y = cameraController.position.y;
        camera.zoom = 1.0f * cameraController.scale;
        camera.update();
        // Rotating direction about its own axis leaves it unchanged, so only up turns; the amount
        // is worked out from the angle CameraController.getAngle reports for the camera and the
        // controller's own angle.
        final float angle = -CameraController.getAngle(camera) - cameraController.angle;
        final Vector3 direction = camera.direction;
        camera.direction.rotate(direction, angle);
        camera.up.rotate(direction, angle);
        final RaceWorld raceWorld = renderer.controller.gameWorld;
        final com.badlogic.gdx.graphics.OrthographicCamera worldCamera = renderer.worldCamera;
        final com.badlogic.gdx.maps.tiled.renderers.BatchTiledMapRenderer mapRenderer = raceWorld.mapRenderer;
        final Matrix4 combined = worldCamera.combined;
        // The map view is a fixed 60 by 60 unit square centred on the camera, whatever the zoom,
        // and the same bounds are cached below for culling.
        final float left = worldCamera.position.x - 30.0f;
        final float bottom = worldCamera.position.y - 30.0f;
        mapRenderer.getBatch().setProjectionMatrix(combined);
        mapRenderer.getViewBounds().set(left, bottom, 60.0f, 60.0f);
        raceWorld.mapRenderer.render(raceWorld.trackLayerIndices);
        // The edges are stored on the world so the trail, pickup, car and highlight culling below
        // test against the map's view.
        raceWorld.viewBounds = raceWorld.mapRenderer.getViewBounds();
        raceWorld.viewLeft = raceWorld.viewBounds.x;
        raceWorld.viewRight = raceWorld.viewLeft + raceWorld.viewBounds.width;
        raceWorld.viewBottom = raceWorld.viewBounds.y;
        raceWorld.viewTop = raceWorld.viewBottom + raceWorld.viewBounds.height;
        // The shadow pass receives the object layers and whether the camera is in FOLLOW mode.
        raceWorld.mapRenderer.renderShadowPass(raceWorld.objectLayerIndex, CameraMode.FOLLOW == raceWorld.controller.session.cameraType);
        // Skid trails are drawn only in high quality, matching the only place they age.
        if (raceWorld.highQuality) {
            final TrailRenderer trails = raceWorld.trails;
            final float minX = raceWorld.viewLeft;
            final float minY = raceWorld.viewBottom;
            final float maxX = raceWorld.viewRight;
            final float maxY = raceWorld.viewTop;
            // The GL line width is set for the trails and put back to 1 afterwards so later line
            // drawing is not affected.
            Gdx.gl20.glLineWidth(trails.width);
            trails.renderer.setProjectionMatrix(worldCamera.combined);
            trails.renderer.begin(com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType.Line);
            // Blending has to be on for the fading alpha of each trail to show.
            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            for (int i = 0; i < trails.segments.size; i++) {
                // A segment is culled by its start point alone. Its alpha is width × 0.025 + 0.25,
                // so a segment of width 10 is drawn at 0.5 and fades to 0.25 as its width nears 0.
                if (trails.segments.get(i).start.x >= minX && trails.segments.get(i).start.y >= minY
                        && trails.segments.get(i).start.x <= maxX && trails.segments.get(i).start.y <= maxY) {
                    // trails fade out as their life runs down
                    trails.renderer.setColor(0.0f, 0.0f, 0.0f, trails.segments.get(i).width * 0.25f / 10.0f + 0.25f);
                    final com.badlogic.gdx.graphics.glutils.ShapeRenderer shapes = trails.renderer;
                    final Vector2 start = trails.segments.get(i).start;
                    final Vector2 end = trails.segments.get(i).end;
                    shapes.line(start.x, start.y, end.x, end.y, shapes.getColor(), shapes.getColor());
                }
            }
            trails.renderer.end();
            Gdx.gl20.glLineWidth(1.0f);
        }
        // World sprites use the same combined matrix as the map, so they line up with the tiles.
        batch.setProjectionMatrix(renderer.worldCamera.combined);
        batch.begin();
        final RaceWorld drawnWorld = renderer.controller.gameWorld;
        // The highlight pulses on a cosine whose period is 1 / 0.344, about 2.9 seconds. Its alpha
        // swings between 0.05 and 0.45, starting at 0.45 when highlightTime is 0. It is a 6 by 6
        // sprite centred on the car, and the pulse value also serves as its rotation in degrees.
        if (drawnWorld.highlightPlayer) {
            for (final Car car : drawnWorld.cars) {
                if (car instanceof LocalPlayerCar && car.position.x > drawnWorld.viewLeft && car.position.x < drawnWorld.viewRight
                        && car.position.y > drawnWorld.viewBottom && car.position.y < drawnWorld.viewTop) {
                    final PlayerCar player = (PlayerCar) car;
                    final float pulse = MathUtils.cosDeg(drawnWorld.highlightTime * 0.344f * 360.0f);
                    batch.setColor(0.0f, 0.58f, 0.8f, 0.25f + 0.2f * pulse);
                    batch.draw(GameAssets.INSTANCE.carAssets.playerHighlight.getTexture(), player.position.x - 3.0f, player.position.y - 3.0f,
                            3.0f, 3.0f, 6.0f, 6.0f, player.scale.x, player.scale.y, pulse + 0.0f,
                            GameAssets.INSTANCE.carAssets.playerHighlight.getRegionX(), GameAssets.INSTANCE.carAssets.playerHighlight.getRegionY(),
                            GameAssets.INSTANCE.carAssets.playerHighlight.getRegionWidth(), GameAssets.INSTANCE.carAssets.playerHighlight.getRegionHeight(), false, false);
                    // The tint is reset so the shadows and sprites drawn after it are not coloured
                    // blue.
                    batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                }
            }
        }
        // Shadows are drawn before any pickup or car so they end up beneath them.
        if (drawnWorld.shadowsEnabled) {
            for (final Pickup pickup : drawnWorld.pickups) {
                if (pickup.position.x > drawnWorld.viewLeft && pickup.position.x < drawnWorld.viewRight
                        && pickup.position.y > drawnWorld.viewBottom && pickup.position.y < drawnWorld.viewTop) {
                    pickup.drawShadow(batch);
                }
            }
            for (final Car car : drawnWorld.cars) {
                if (car.position.x > drawnWorld.viewLeft && car.position.x < drawnWorld.viewRight
                        && car.position.y > drawnWorld.viewBottom && car.position.y < drawnWorld.viewTop) {
                    car.drawShadow(batch);
                }
            }
        }
        for (final Pickup pickup : drawnWorld.pickups) {
            if (pickup.position.x > drawnWorld.viewLeft && pickup.position.x < drawnWorld.viewRight
                    && pickup.position.y > drawnWorld.viewBottom && pickup.position.y < drawnWorld.viewTop) {
                pickup.render(batch);
            }
        }
        // Unlike pickups, cars are drawn without a view-bounds check.
        for (final Car car : drawnWorld.cars) {
            car.render(batch);
        }
        // The ghost is drawn only in multiplayer, and only while its holder has one.
        if (drawnWorld.trackSettings.gameMode == GameMode.MULTIPLAYER_CLIENT
                || drawnWorld.trackSettings.gameMode == GameMode.MULTIPLAYER_SERVER) {
            final GhostHolder ghost = drawnWorld.ghost;
            if (ghost.ghost != null && ghost.hasGhost) {
                ghost.ghost.draw(batch);
            }
        }
        batch.end();
        final RaceWorld layerWorld = renderer.controller.gameWorld;
        // Object-layer shadows are drawn by hand from the first object layer: each tile region is
        // offset by its shadowHeightScale right and down and rotated by the negated tile rotation.
        // The object layers themselves are then rendered on top.
        if (layerWorld.effectsEnabled) {
            final ShadowLayer objectRenderer = layerWorld.mapRenderer;
            final int layerIndex = layerWorld.objectLayerIndex[0];
            objectRenderer.getBatch().begin();
            // The layer is stored on the renderer's mapLayer field before its objects are walked.
            objectRenderer.mapLayer = objectRenderer.getMap().getLayers().get(layerIndex);
            for (final com.badlogic.gdx.maps.MapObject mapObject : objectRenderer.mapLayer.getObjects()) {
                if (mapObject instanceof TileObject) {
                    final TileObject tile = (TileObject) mapObject;
                    objectRenderer.spriteX = tile.getX();
                    objectRenderer.spriteY = tile.getY();
                    // The cull box reaches cullMargin past the left and bottom edges and twice
                    // cullMargin past the right and top edges; tiles without a region are skipped.
                    if (tile.region != null && tile.screenX >= objectRenderer.getViewBounds().x - ShadowLayer.cullMargin
                            && tile.screenY >= objectRenderer.getViewBounds().y - ShadowLayer.cullMargin
                            && tile.screenX <= objectRenderer.getViewBounds().x + objectRenderer.getViewBounds().width + ShadowLayer.cullMargin * 2
                            && tile.screenY <= objectRenderer.getViewBounds().y + objectRenderer.getViewBounds().height + ShadowLayer.cullMargin * 2) {
                        objectRenderer.getBatch().draw(tile.region, objectRenderer.spriteX + tile.shadowHeightScale, objectRenderer.spriteY - tile.shadowHeightScale,
                                0.0f, 0.0f, objectRenderer.shadowScale, objectRenderer.shadowScale, 1.0f, 1.0f, -tile.getRotation());
                    }
                }
            }
            objectRenderer.getBatch().end();
            layerWorld.mapRenderer.render(layerWorld.objectLayerIndex);
        }
        // The Box2D debug view draws each car's debug shapes, flushes DebugShapes and then the
        // physics bodies, all in world coordinates.
        if (renderer.box2dDebug) {
            final RaceWorld debugWorld = renderer.controller.gameWorld;
            final com.badlogic.gdx.graphics.OrthographicCamera debugCamera = renderer.worldCamera;
            // Every entry of cars is cast to PlayerCar here.
            for (final BaseCar baseCar : debugWorld.cars) {
                ((PlayerCar) baseCar).drawDebug(batch, debugCamera);
            }
            DebugShapes.flush();
            // Box2DDebugRenderer outlines the physics world with the world camera's matrix.
            renderer.debugRenderer.render(renderer.controller.gameWorld.physicsWorld, renderer.worldCamera.combined);
        }
        final SpriteBatch hudBatch = renderer.batch;
        // The HUD is drawn with hudCamera, the stage viewport camera set in resize(int, int), and not
        // with the world camera used above.
        hudBatch.setProjectionMatrix(renderer.hudCamera.combined);
        hudBatch.begin();
        final RaceHud hud = renderer.controller.hud;
        // The FPS and debug stats are drawn only when the showFpsCounter setting is on.
        if (Settings.getInstance().showFpsCounter) {
            hud.debugStats.draw(hudBatch);
        }
        hud.badgeLabel.draw(hudBatch);
        hud.countdownLabel.draw(hudBatch);
        hud.coinBadge.draw(hudBatch);
        hud.speedLabel.draw(hudBatch);
        hud.lapCountLabel.draw(hudBatch);
        hud.timerLabel.draw(hudBatch);
        hud.minimap.draw(hudBatch);
        // The banner is drawn last in this batch, so it lies over the other HUD labels.
        hud.banner.draw(hudBatch);
        hudBatch.end();
        final RaceHud stageHud = renderer.controller.hud;
        // The stage acts and draws outside the update block, so dialogs shown while paused still
        // animate and take input, and they are drawn over everything else.
        stageHud.stage.act(Gdx.graphics.getDeltaTime());
        stageHud.stage.draw();
    }

    /**
     * In either multiplayer mode an app pause leaves paused false, so the race keeps updating once
     * rendering resumes.
     */
    @Override
    public final void pause() {
        super.pause();
        if (this.gameMode == GameMode.MULTIPLAYER_CLIENT || this.gameMode == GameMode.MULTIPLAYER_SERVER) {
            return;
        }
        this.paused = true;
    }

    /**
     * Resuming always clears paused, including a pause set by goToMainMenu while its dialog is
     * still open.
     */
    @Override
    public final void resume() {
        super.resume();
        this.paused = false;
    }

    /**
     * Leaves for the results screen through loadThenRun on the UI stage, with a short transition.
     */
    public final void showResults(final Leaderboard leaderboard) {
        this.loadThenRun(this.uiStage, new Runnable() {
            @Override
            public void run() {
                game.setScreen(new RaceResultsScreen(game, leaderboard, gameMode), GameScreen.shortTransition());
            }
        });
    }

    /**
     * Coins are awarded and MultiplayerManager is reset in every mode, but only the two
     * multiplayer modes change screen and notify the other player: the client returns to car
     * selection and the server to track selection.
     */
    public final void leaveRace() {
        this.raceController.awardCoins();
        MultiplayerManager.reset();
        if (this.raceConfig.gameMode == GameMode.MULTIPLAYER_CLIENT) {
            final RaceHeroGame game = this.game;
            final GameMode gameMode = this.gameMode;
            this.loadThenRun(this.uiStage, new Runnable() {
                @Override
                public void run() {
                    game.setScreen(new SelectCarScreen(game, gameMode), GameScreen.longTransition());
                }
            });
            // The cancel message goes out right after the screen change is handed to loadThenRun.
            MessageSender.instance.sendClientCanceled();
        } else if (this.raceConfig.gameMode == GameMode.MULTIPLAYER_SERVER) {
            final RaceHeroGame game = this.game;
            final GameMode gameMode = this.gameMode;
            this.loadThenRun(this.uiStage, new Runnable() {
                @Override
                public void run() {
                    game.setScreen(new SelectTrackScreen(game, gameMode), GameScreen.longTransition());
                }
            });
            MessageSender.instance.sendRaceCanceled();
        }
    }

    /**
     * Does nothing once the banner reports finished. Outside multiplayer it also does nothing
     * while the session is paused, and otherwise it pauses this screen and clears session.finished
     * so the world stops simulating behind the dialog. In multiplayer the race keeps running while
     * the dialog is open.
     */
    @Override
    public final void goToMainMenu() {
        if (this.raceController.hud.banner.finished) {
            return;
        }
        if (this.gameMode != GameMode.MULTIPLAYER_CLIENT && this.gameMode != GameMode.MULTIPLAYER_SERVER) {
            if (this.raceController.session.paused) {
                return;
            }
            this.paused = true;
            this.raceController.session.finished = false;
        }
        switch (this.gameMode) {
            case MULTIPLAYER_CLIENT:
            case MULTIPLAYER_SERVER: {
                // Enter answers yes and Escape answers no; a yes logs the cancel for the current
                // side and leaves through leaveRace.
                new Dialog("CANCEL RACE", GameAssets.INSTANCE.skin, "dialog") {
                    @Override
                    protected void result(final Object object) {
                        // paused is cleared whichever button is chosen.
                        GameScreen.this.paused = false;
                        if (object.equals(true)) {
                            if (GameScreen.this.gameMode == GameMode.MULTIPLAYER_SERVER) {
                                Analytics.tracker.trackEventWithLabel(Category.GAME, AnalyticsAction.MULTIPLAYER_SERVER_CANCELED, GameScreen.this.raceConfig.track.getName());
                            } else if (GameScreen.this.gameMode == GameMode.MULTIPLAYER_CLIENT) {
                                Analytics.tracker.trackEventWithLabel(Category.GAME, AnalyticsAction.MULTIPLAYER_CLIENT_CANCELED, GameScreen.this.raceConfig.track.getName());
                            }
                            GameScreen.this.leaveRace();
                        } else {
                            GameScreen.this.paused = false;
                        }
                    }
                }
                        .text("\n   Cancel current race?   \n").button("     Yes     ", true)
                        .button("      No      ", false).key(Keys.ENTER, true).key(Keys.ESCAPE, false)
                        .show(this.uiStage).setMovable(false);
                break;
            }
            // Test tracks skip the dialog and go straight to PlayMenuScreen with no transition.
            case TEST_TRACKS: {
                final TestTracksCase testTracksCase = this.testTracksCase;
                if (testTracksCase != null) {
                    Gdx.app.log(TestTracksCase.TAG, "TestTracksCase canceled after " + testTracksCase.completedTests + "/" + testTracksCase.tests.size + " tests.");
                }
                this.game.setScreen(new PlayMenuScreen(this.game), null);
                break;
            }
            // A yes ends the time trial and shows its summary: whole-millisecond race time, finish
            // time, elapsed time, lap count and coins. A no calls resetHud.
            case TIME_TRIAL: {
                new Dialog("FINISH TIME TRIAL", GameAssets.INSTANCE.skin, "dialog") {
                    @Override
                    protected void result(final Object object) {
                        GameScreen.this.paused = false;
                        if (object.equals(true)) {
                            // The lap reached is logged as the event value.
                            Analytics.tracker.trackEventWithValue(Category.GAME, AnalyticsAction.TIME_TRIAL_END,
                                    GameScreen.this.raceConfig.track.getName(), Long.valueOf(GameScreen.this.raceController.session.lap));
                            GameScreen.this.raceController.awardCoins();
                            final RaceWorld gameWorld = GameScreen.this.raceController.gameWorld;
                            final RaceHeroGame game = GameScreen.this.game;
                            final RaceSummary summary = new RaceSummary(gameWorld.trackSettings.track,
                                    gameWorld.trackSettings.car,
                                    (long) gameWorld.session.currentTime,
                                    gameWorld.session.finishTime,
                                    gameWorld.session.getElapsedTime(),
                                    gameWorld.session.lap,
                                    gameWorld.getPlayerCar().coins);
                            final GameMode mode = GameScreen.this.gameMode;
                            GameScreen.this.loadThenRun(GameScreen.this.uiStage, new Runnable() {
                                @Override
                                public void run() {
                                    game.setScreen(new TimeTrialResultsScreen(game, summary, mode), GameScreen.longTransition());
                                }
                            });
                        } else {
                            GameScreen.this.raceController.resetHud();
                        }
                    }
                }
                        .text("\n     Finish current time trial?   \n").button("     Yes     ", true)
                        .button("      No      ", false).key(Keys.ENTER, true).key(Keys.ESCAPE, false)
                        .show(this.uiStage).setMovable(false);
                break;
            }
            // Every other mode asks before cancelling; a yes logs RACE_CANCELED, awards coins and
            // returns to RaceParamsScreen, and a no calls resetHud.
            default: {
                new Dialog("CANCEL RACE", GameAssets.INSTANCE.skin, "dialog") {
                    @Override
                    protected void result(final Object object) {
                        GameScreen.this.paused = false;
                        if (object.equals(true)) {
                            Analytics.tracker.trackEventWithLabel(Category.GAME, AnalyticsAction.RACE_CANCELED, GameScreen.this.raceConfig.track.getName());
                            GameScreen.this.raceController.awardCoins();
                            final RaceHeroGame game = GameScreen.this.game;
                            final GameMode mode = GameScreen.this.gameMode;
                            GameScreen.this.loadThenRun(GameScreen.this.uiStage, new Runnable() {
                                @Override
                                public void run() {
                                    game.setScreen(new RaceParamsScreen(game, mode), GameScreen.longTransition());
                                }
                            });
                        } else {
                            GameScreen.this.raceController.resetHud();
                        }
                    }
                }
                        .text("\n   Cancel current race?   \n").button("     Yes     ", true)
                        .button("      No      ", false).key(Keys.ENTER, true).key(Keys.ESCAPE, false)
                        .show(this.uiStage).setMovable(false);
                break;
            }
        }
    }
}
