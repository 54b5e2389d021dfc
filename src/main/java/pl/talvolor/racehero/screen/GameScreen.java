package pl.talvolor.racehero.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.b_2;
import com.badlogic.gdx.graphics.g2d.w;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.ac;
import com.badlogic.gdx.math.am;
import com.badlogic.gdx.p;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.q;
import com.badlogic.gdx.scenes.scene2d.j;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;

import pl.talvolor.racehero.Analytics;
import pl.talvolor.racehero.RaceHeroGame;
import pl.talvolor.racehero.game.GameRenderer;
import pl.talvolor.racehero.game.RaceController;
import pl.talvolor.racehero.game.RaceWorld;
import pl.talvolor.racehero.game.ShowMultiplayerResultsTask;
import pl.talvolor.racehero.game.ShowRaceResultsTask;
import pl.talvolor.racehero.game.car.BaseCar;
import pl.talvolor.racehero.game.car.Car;
import pl.talvolor.racehero.game.car.PlayerCar;
import pl.talvolor.racehero.game.actor.pickup.Pickup;
import pl.talvolor.racehero.game.debug.draw.DebugShapes;
import pl.talvolor.racehero.game.effects.TrailRenderer;
import pl.talvolor.racehero.game.effects.TrailSegment;
import pl.talvolor.racehero.game.ghost.GhostHolder;
import pl.talvolor.racehero.game.map.TileObject;
import pl.talvolor.racehero.game.map.TrackMapRenderer;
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

public class GameScreen extends AbstractScreen {

    public RaceController game2;
    RaceConfig raceConfig = null;

    public j uiStage;
    public p stage;
    private GameRenderer renderer;
    boolean paused = false;
    private TestTracksCase testTracksCase = null;

    @Override
    public final q getInputProcessor() {
        return this.stage;
    }

    private GameScreen(final RaceHeroGame game, final RaceConfig raceConfig) {
        super(game, raceConfig.difficulty);
        this.raceConfig = raceConfig;
        this.testTracksCase = null;
        this.uiStage = new j();
    }

    /**
     * The byte argument is not used. This overload only delegates to the private constructor.
     */
    public GameScreen(final RaceHeroGame game, final RaceConfig raceConfig, final byte ignored) {
        this(game, raceConfig);
    }

    @Override
    public final void c() {
        super.c();

        Analytics.prepare();
        // game2 must exist before the renderer and before the stage registers it, since both take
        // it.
        this.game2 = new RaceController(this, this.uiStage, this.raceConfig);
        MultiplayerManager.setGame(this.game2);
        this.renderer = new GameRenderer(this.game2);
        (this.stage = new p()).a(this.uiStage);
        this.stage.a(this);
        this.stage.a(this.game2);
        Gdx.input.setCatchBackKey(true);

        // Only non-multiplayer modes start the race at once. The two multiplayer modes first
        // announce their state to the other side and show a waiting message.
        switch (this.transitionType) {
            case MULTIPLAYER_CLIENT: {
                MessageSender.instance.sendClientLoaded(this.raceConfig.car, MultiplayerManager.getLocalParams().position,
                        MultiplayerManager.getLocalParams().angle);
                Analytics.AdsManager.showMessage((CharSequence) "Waiting for other player...");
                break;
            }
            case MULTIPLAYER_SERVER: {
                MessageSender.instance.sendServerReady(TrackType.findByIndex(Settings.getInstance().selectedTrackIndex),
                        this.raceConfig.timeLimit,
                        CarType.findByIndex(Settings.getInstance().selectedCarIndex),
                        MultiplayerManager.getServerParams().position,
                        MultiplayerManager.getServerParams().angle);
                Analytics.AdsManager.showMessage((CharSequence) "Waiting for other player...");
                break;
            }
            default: {
                this.game2.start();
                break;
            }
        }
    }

    @Override
    protected final void resetState() {
        Analytics.events.flush();
    }

    @Override
    public final void d() {
        this.disposeResources();
    }

    @Override
    public final void disposeResources() {
        this.renderer.dispose();
        this.renderer = null;
        this.game2.dispose();
        this.game2 = null;
        if (this.uiStage != null) {
            this.uiStage.dispose();
        }
        this.uiStage = null;
        if (this.stage != null) {
            this.stage.a.d();
        }
        this.stage = null;
        this.raceConfig = null;
        super.disposeResources();
    }

    @Override
    public final void a(final int width, final int height) {
        final GameRenderer renderer = this.renderer;
        GameUtils.setScreenSize(width, height);
        // Every HUD element below is resized against the HUD stage camera. The minimap is optional
        // and is skipped when absent.
        renderer.uiCamera.k = 25.0f;
        renderer.uiCamera.j = GameConstants.defaultDistance;
        renderer.controller.stage.b.a(GameConstants.referenceHeight, 800.0f);
        renderer.gameCamera = (com.badlogic.gdx.graphics.h) renderer.controller.stage.b.a;
        final RaceHud hud = this.game2.hud;
        hud.stage.b.a(Gdx.graphics.a(), Gdx.graphics.b());
        hud.overlay.resize(hud.stage.b.a);
        hud.fpsLabel.resize(hud.stage.b.a);
        hud.conditionLabel.resize(hud.stage.b.a);
        hud.positionLabel.resize(hud.stage.b.a);
        hud.lapLabel.resize(hud.stage.b.a);
        hud.lapTimeLabel.resize(hud.stage.b.a);
        hud.raceTimeLabel.resize(hud.stage.b.a);
        hud.speedLabel.resize(hud.stage.b.a);
        hud.scoreLabel.resize(hud.stage.b.a);
        hud.pauseButton.resize(hud.stage.b.a);
        hud.cameraButton.resize(hud.stage.b.a);
        if (hud.minimap != null) {
            hud.minimap.resize(hud.stage.b.a);
        }
        hud.directionPad.resize(hud.stage.b.a);
        hud.pedals.resize(hud.stage.b.a);
        // Integer division ties the trail line width to screen height. For example, 720 gives 4
        // and 1080 gives 6, and any height under 160 gives 0.
        this.game2.gameWorld.carModel.width = height / 160;
    }

    @Override
    public final void a(final float delta) {
        // a finished multiplayer race leaves this block early, skipping the camera and HUD update
        update: {
            if (!this.paused) {
                final RaceController controller = this.game2;
                if (controller.session.finished) {
                    final World world = controller.world;
                    // The physics world steps only while session.finished is true, with 8 velocity
                    // and 3 position iterations. goToMainMenu sets the flag to false, which
                    // freezes the simulation behind its dialog.
                    world.jniStep(world.c, delta, 8, 3);
                    final SteeringInput input = controller.gameWorld.playerCar;
                    if (input != null) {
                        input.clearSteering();
                        input.clearThrottle();
                        switch (controller.session.controls) {
                            case KEYS_RIGHT:
                            case KEYS_LEFT:
                            case KEYS_TWO_HAND: {
                                final DirectionPadWidget steeringPad = controller.hud.directionPad;
                                // Left alone gives -1 and right alone gives 1. Both buttons or
                                // neither give 0.
                                input.setSteering(steeringPad.leftButton.isPressed() && !steeringPad.rightButton.isPressed() ? -1.0f
                                        : !steeringPad.leftButton.isPressed() && steeringPad.rightButton.isPressed() ? 1.0f : 0.0f);
                                final DirectionPadWidget throttlePad = controller.hud.directionPad;
                                // pressing both steering buttons reverses
                                input.setThrottle(!throttlePad.brakeButton.isPressed()
                                        && (!throttlePad.leftButton.isPressed() || !throttlePad.rightButton.isPressed()) ? 1.0f : -1.0f);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    if (Gdx.app.e() == b_2.b) {
                        // keyboard camera controls for debugging
                        final CameraController camera = controller.camera;
                        final Car player = controller.gameWorld.playerCar;
                        // Free camera movement is ignored while the camera follows the player car.
                        // Zoom keys below work either way.
                        if (!(camera.isFollowing() && camera.target.equals(player))) {
                            // The step is 5 per second of delta, or 25 with key 59 held. For
                            // example, delta 0.016 gives 0.08 or 0.4.
                            float moveStep = 5.0f * delta;
                            if (Gdx.input.isKeyPressed(59)) {
                                moveStep *= 5.0f;
                            }
                            if (Gdx.input.isKeyPressed(21)) {
                                controller.moveCamera(-moveStep, 0.0f);
                            }
                            if (Gdx.input.isKeyPressed(22)) {
                                controller.moveCamera(moveStep, 0.0f);
                            }
                            if (Gdx.input.isKeyPressed(19)) {
                                controller.moveCamera(0.0f, moveStep);
                            }
                            if (Gdx.input.isKeyPressed(20)) {
                                controller.moveCamera(0.0f, -moveStep);
                            }
                            if (Gdx.input.isKeyPressed(67)) {
                                controller.camera.setPosition(0.0f, 0.0f);
                            }
                        }
                        // The zoom step is 1 per second of delta, also multiplied by 5 with key 59
                        // held.
                        float zoomStep = 1.0f * delta;
                        if (Gdx.input.isKeyPressed(59)) {
                            zoomStep *= 5.0f;
                        }
                        if (Gdx.input.isKeyPressed(55)) {
                            controller.camera.zoomBy(zoomStep);
                        }
                        if (Gdx.input.isKeyPressed(56)) {
                            controller.camera.zoomBy(-zoomStep);
                        }
                        if (Gdx.input.isKeyPressed(76)) {
                            controller.camera.setZoom(1.0f);
                        }
                    }
                    // Forces are cleared after the step. Forces applied by the car updates further
                    // down therefore act in the next frame's step.
                    final World physicsWorld = controller.world;
                    physicsWorld.jniClearForces(physicsWorld.c);
                    final RaceWorld raceWorld = controller.gameWorld;
                    if (raceWorld.highlightPlayer) {
                        raceWorld.highlightTime += delta;
                        // The highlight lasts 7.5 of accumulated delta and then switches off for
                        // good.
                        if (raceWorld.highlightTime > 7.5f) {
                            raceWorld.highlightPlayer = false;
                        }
                    }
                    if (raceWorld.trailsEnabled) {
                        final TrailRenderer trails = raceWorld.carModel;
                        for (final TrailSegment segment : trails.segments) {
                            segment.life -= delta;
                            if (segment.life < 0.0f) {
                                trails.segments.c(segment, true);
                            }
                        }
                    }
                    switch (raceWorld.trackSettings.difficulty) {
                        case MULTIPLAYER_SERVER:
                        case MULTIPLAYER_CLIENT: {
                            MessageSender.instance.sendCarState(raceWorld.cars.a(0).position, raceWorld.cars.a(0).velocity,
                                    raceWorld.cars.a(0).getDistance(), (long) raceWorld.raceSettings.raceTime);
                            MultiplayerManager.updateLocalCar(raceWorld.getTimeTrialCar().position,
                                    raceWorld.getTimeTrialCar().velocity, raceWorld.getTimeTrialCar().getDistance(),
                                    (long) raceWorld.raceSettings.raceTime);
                            for (final Car car : raceWorld.cars) {
                                if (car instanceof PlayerCar) {
                                    final PlayerCar player = (PlayerCar) car;
                                    // raceOver is set right after the first send, so the finish
                                    // time goes out only once per race.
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
                            raceWorld.cars.e();
                            for (final Car car : raceWorld.cars) {
                                if (car instanceof PlayerCar && ((PlayerCar) car).isFinished()) {
                                    raceWorld.raceOver = true;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    if (raceWorld.playerCar != null) {
                        switch (raceWorld.trackSettings.difficulty) {
                            case MULTIPLAYER_SERVER:
                            case MULTIPLAYER_CLIENT:
                                MultiplayerManager.cars.e();
                                raceWorld.controller.session.position = MultiplayerManager.cars.b(
                                        MultiplayerManager.getLocalParams(), true) + 1;
                                break;
                            case SINGLE_RACE:
                                raceWorld.controller.session.position = raceWorld.cars.b(raceWorld.playerCar, true) + 1;
                                break;
                            default:
                                break;
                        }
                        final RaceSession playerSession = raceWorld.controller.session;
                        final Integer lap = raceWorld.playerCar.getLap();
                        // A null lap is shown as lap 0.
                        if (lap == null) {
                            playerSession.lap = 0;
                        } else {
                            playerSession.lap = lap;
                        }
                        raceWorld.controller.session.lapTime = raceWorld.playerCar.getLapTime();
                        raceWorld.controller.session.raceTime = raceWorld.playerCar.getRaceTime();
                        raceWorld.controller.session.condition = raceWorld.playerCar.condition;
                        raceWorld.controller.session.score = raceWorld.playerCar.score;
                        final SpeedLabel speedLabel = raceWorld.controller.hud.speedLabel;
                        // smooth the displayed speed
                        speedLabel.displayedSpeed = (int) (raceWorld.playerCar.getSpeed() + speedLabel.displayedSpeed) / 2;
                        AudioManager.instance.listener = raceWorld.playerCar;
                        AudioManager.instance.setListenerPosition(raceWorld.playerCar.position);
                    } else {
                        AudioManager.instance.listener = null;
                        AudioManager.instance.setListenerPosition(raceWorld.controller.camera.position);
                    }
                    for (int i = 0; i < raceWorld.cars.b; i++) {
                        raceWorld.cars.a(i).update(delta);
                    }
                    for (int i = 0; i < raceWorld.pickups.b; i++) {
                        raceWorld.pickups.a(i).update(Gdx.graphics.c());
                    }
                    final RaceSession session = controller.session;
                    // currentTime accumulates delta scaled by 1000. For example, a 0.016 frame
                    // adds 16.
                    session.currentTime = 1000.0f * delta + session.currentTime;
                    if (controller.gameWorld.raceOver) {
                        switch (controller.raceConfig.difficulty) {
                            case MULTIPLAYER_CLIENT:
                            case MULTIPLAYER_SERVER:
                                // Until every multiplayer car has finished, nothing happens here.
                                // The race keeps running, and this check repeats every frame.
                                if (MultiplayerManager.allFinished()) {
                                    final RaceWorld finishedWorld = controller.gameWorld;
                                    if (finishedWorld.getTimeTrialCar().isFinished()) {
                                        MultiplayerManager.setLocalFinishTime(finishedWorld.getTimeTrialCar().getFinishTime().longValue());
                                    }
                                    MultiplayerManager.cars.e();
                                    final Leaderboard leaderboard = new Leaderboard(MultiplayerManager.track,
                                            finishedWorld.getTimeTrialCar().score, 0, 0, 0);
                                    for (final MultiplayerCarParams params : MultiplayerManager.cars) {
                                        CarType carType;
                                        if (params.carType != null) {
                                            carType = params.carType;
                                        } else {
                                            // A car whose type is not known falls back to CAR_07
                                            // for the leaderboard entry.
                                            carType = CarType.CAR_07;
                                        }
                                        final long finishTime = params.getFinishTime();
                                        final String name = carType.getName();
                                        final boolean isPlayer = params.isPlayer;
                                        leaderboard.a(new RaceResult(carType, finishTime, name, isPlayer));
                                    }
                                    if (((RaceResult) leaderboard.a(0)).player) {
                                        RaceController.recordWin();
                                    }
                                    finishedWorld.controller.awardCoins();
                                    Gdx.app.a(new ShowMultiplayerResultsTask(controller, leaderboard));
                                    break update;
                                }
                                break;
                            default: {
                                final RaceWorld finishedWorld = controller.gameWorld;
                                finishedWorld.cars.e();
                                final long raceTime = (long) finishedWorld.raceSettings.raceTime;
                                for (final BaseCar baseCar : finishedWorld.cars) {
                                    if (baseCar instanceof Car) {
                                        final Car car = (Car) baseCar;
                                        if (car.getFinishTime() == null) {
                                            // estimate the finish time of cars still racing from their remaining distance
                                            car.setFinishTime(Long.valueOf((long) (Math.abs((car.getTotalDistance() - car.getDistance())
                                                    / car.getTotalDistance())
                                                    * (1.0f + (GameUtils.getInstance().random.nextFloat() - 0.5f) / 5.0f)
                                                    * raceTime) + raceTime));
                                        }
                                    }
                                }
                                finishedWorld.cars.e();
                                final Leaderboard leaderboard = new Leaderboard(finishedWorld.trackSettings.track,
                                        finishedWorld.getTimeTrialCar().score, finishedWorld.trackSettings.firstPrize,
                                        finishedWorld.trackSettings.secondPrize, finishedWorld.trackSettings.thirdPrize);
                                // index is a 1-based place that counts every BaseCar, not only
                                // Cars. playerPlace stays 0 when no PlayerCar is found, which
                                // falls to the awardCoins branch.
                                int index = 0;
                                int playerPlace = 0;
                                for (final BaseCar baseCar : finishedWorld.cars) {
                                    index++;
                                    if (baseCar instanceof Car) {
                                        final Car car = (Car) baseCar;
                                        // The loop above gave every Car without a finish time an
                                        // estimate, so longValue never sees null here.
                                        leaderboard.a(new RaceResult(car.carType, car.getFinishTime().longValue(),
                                                car.carType.getName(), car instanceof PlayerCar));
                                        if (car instanceof PlayerCar) {
                                            playerPlace = index;
                                        }
                                    }
                                }
                                // Only places 1 to 3 award a prize, and only first place also
                                // records a win. Any other place awards coins instead.
                                switch (playerPlace) {
                                    case 1:
                                        RaceController.recordWin();
                                        finishedWorld.controller.awardPrize(leaderboard.firstPrize);
                                        break;
                                    case 2:
                                        finishedWorld.controller.awardPrize(leaderboard.secondPrize);
                                        break;
                                    case 3:
                                        finishedWorld.controller.awardPrize(leaderboard.thirdPrize);
                                        break;
                                    default:
                                        finishedWorld.controller.awardCoins();
                                        break;
                                }
                                Gdx.app.a(new ShowRaceResultsTask(controller, leaderboard));
                                break;
                            }
                        }
                    }
                    controller.camera.update(delta);
                } else if ((long) controller.session.currentTime == 0L) {
                    controller.camera.update(delta);
                }
                final RaceHud hud = controller.hud;
                hud.overlay.update(delta);
                // Labels refresh only once per refreshInterval, while the overlay updates every
                // frame.
                hud.refreshTimer -= delta;
                if (hud.refreshTimer <= 0.0f) {
                    hud.fpsLabel.update(delta);
                    hud.refreshTimer = RaceHud.refreshInterval;
                    hud.positionLabel.update(delta);
                    hud.lapLabel.update(delta);
                    hud.lapTimeLabel.update(delta);
                    hud.raceTimeLabel.update(delta);
                    hud.conditionLabel.update(delta);
                    hud.speedLabel.update(delta);
                    hud.scoreLabel.update(delta);
                }
            }
        }
        Gdx.gl.glClearColor(0.0f, 0.2f, 0.0f, 1.0f);
        Gdx.gl.glClear(16384);
        final GameRenderer renderer = this.renderer;
        final w batch = renderer.batch;
        final CameraController cameraController = renderer.controller.camera;
        final com.badlogic.gdx.graphics.h camera = renderer.uiCamera;
        camera.a.a = cameraController.position.x;
        camera.a.b = cameraController.position.y;
        camera.m = 1.0f * cameraController.zoom;
        camera.a();
        final float angle = -CameraController.getAngle(camera) - cameraController.angleOffset;
        final am direction = camera.b;
        camera.b.a(direction, angle);
        camera.c.a(direction, angle);
        final RaceWorld raceWorld = renderer.controller.gameWorld;
        final com.badlogic.gdx.graphics.h worldCamera = renderer.uiCamera;
        final com.badlogic.gdx.e.b.a.a_2 mapRenderer = raceWorld.mapRenderer;
        final Matrix4 combined = worldCamera.f;
        // The map view is a 60 × 60 square centred on the camera. For example, a camera at (100,
        // 50) gives x 70 to 130 and y 20 to 80. The view bounds cached below are used to cull
        // everything drawn after this.
        final float left = worldCamera.a.a - 30.0f;
        final float bottom = worldCamera.a.b - 30.0f;
        mapRenderer.c.a(combined);
        mapRenderer.d.set(left, bottom, 60.0f, 60.0f);
        raceWorld.mapRenderer.a(raceWorld.groundLayers);
        raceWorld.viewBounds = raceWorld.mapRenderer.d;
        raceWorld.viewLeft = raceWorld.viewBounds.x;
        raceWorld.viewRight = raceWorld.viewLeft + raceWorld.viewBounds.width;
        raceWorld.viewBottom = raceWorld.viewBounds.y;
        raceWorld.viewTop = raceWorld.viewBottom + raceWorld.viewBounds.height;
        raceWorld.mapRenderer.renderLayers(raceWorld.topLayers, CameraMode.FOLLOW == raceWorld.controller.session.cameraMode);
        if (raceWorld.trailsEnabled) {
            final TrailRenderer trails = raceWorld.carModel;
            final float minX = raceWorld.viewLeft;
            final float minY = raceWorld.viewBottom;
            final float maxX = raceWorld.viewRight;
            final float maxY = raceWorld.viewTop;
            Gdx.gl20.glLineWidth(trails.width);
            trails.shapeRenderer.a(worldCamera.f);
            trails.shapeRenderer.a(com.badlogic.gdx.graphics.glutils.o.Line);
            Gdx.gl.glEnable(3042);
            Gdx.gl.glBlendFunc(770, 771);
            for (int i = 0; i < trails.segments.b; i++) {
                // Only segments whose start point lies inside the view, edges included, are drawn.
                if (trails.segments.a(i).start.x >= minX && trails.segments.a(i).start.y >= minY
                        && trails.segments.a(i).start.x <= maxX && trails.segments.a(i).start.y <= maxY) {
                    // trails fade out as their life runs down
                    trails.shapeRenderer.a(0.0f, 0.0f, 0.0f, trails.segments.a(i).life * 0.25f / 10.0f + 0.25f);
                    final com.badlogic.gdx.graphics.glutils.n shapes = trails.shapeRenderer;
                    final Vector2 start = trails.segments.a(i).start;
                    final Vector2 end = trails.segments.a(i).end;
                    shapes.a(start.x, start.y, end.x, end.y, shapes.c, shapes.c);
                }
            }
            trails.shapeRenderer.a();
            Gdx.gl20.glLineWidth(1.0f);
        }
        batch.a(renderer.uiCamera.f);
        batch.a();
        final RaceWorld drawnWorld = renderer.controller.gameWorld;
        if (drawnWorld.highlightPlayer) {
            for (final Car car : drawnWorld.cars) {
                if (car instanceof PlayerCar && car.position.x > drawnWorld.viewLeft && car.position.x < drawnWorld.viewRight
                        && car.position.y > drawnWorld.viewBottom && car.position.y < drawnWorld.viewTop) {
                    final PlayerCar player = (PlayerCar) car;
                    final float pulse = ac.d(drawnWorld.highlightTime * 0.344f * 360.0f);
                    // Alpha swings between 0.05 and 0.45 around 0.25 as the pulse moves.
                    batch.a(0.0f, 0.58f, 0.8f, 0.25f + 0.2f * pulse);
                    batch.a(GameAssets.INSTANCE.sprites.playerHighlight.A, player.position.x - 3.0f, player.position.y - 3.0f,
                            3.0f, 3.0f, 6.0f, 6.0f, player.scale.x, player.scale.y, pulse + 0.0f,
                            GameAssets.INSTANCE.sprites.playerHighlight.g(), GameAssets.INSTANCE.sprites.playerHighlight.h(),
                            GameAssets.INSTANCE.sprites.playerHighlight.F, GameAssets.INSTANCE.sprites.playerHighlight.G, false);
                    // The batch colour is reset to white so the shadows, pickups and cars drawn
                    // next are not tinted.
                    batch.a(1.0f, 1.0f, 1.0f, 1.0f);
                }
            }
        }
        // Shadows go first, then pickups, then cars, so each layer draws over the previous one.
        if (drawnWorld.drawShadows) {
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
                pickup.draw(batch);
            }
        }
        // Cars are drawn without the view test used for pickups and shadows.
        for (final Car car : drawnWorld.cars) {
            car.draw(batch);
        }
        // The ghost car is drawn only in the two multiplayer modes, and only while it exists and
        // is visible.
        if (drawnWorld.trackSettings.difficulty == GameMode.MULTIPLAYER_CLIENT
                || drawnWorld.trackSettings.difficulty == GameMode.MULTIPLAYER_SERVER) {
            final GhostHolder ghost = drawnWorld.ghost;
            if (ghost.car != null && ghost.visible) {
                ghost.car.draw(batch);
            }
        }
        batch.b();
        final RaceWorld layerWorld = renderer.controller.gameWorld;
        if (layerWorld.drawObjects) {
            final TrackMapRenderer objectRenderer = layerWorld.mapRenderer;
            // Only the first top layer is scanned for tile objects.
            final int layerIndex = layerWorld.topLayers[0];
            objectRenderer.a();
            objectRenderer.layer = objectRenderer.a.a.a(layerIndex);
            for (final com.badlogic.gdx.e.g mapObject : objectRenderer.layer.d) {
                if (mapObject instanceof TileObject) {
                    final TileObject tile = (TileObject) mapObject;
                    objectRenderer.offsetX = tile.offsetX;
                    objectRenderer.offsetY = tile.offsetY;
                    // Tiles are culled against the map view widened by margin. The far edges are
                    // widened by twice the margin.
                    if (tile.region != null && tile.x >= objectRenderer.d.x - TrackMapRenderer.margin
                            && tile.y >= objectRenderer.d.y - TrackMapRenderer.margin
                            && tile.x <= objectRenderer.d.x + objectRenderer.d.width + TrackMapRenderer.margin * 2
                            && tile.y <= objectRenderer.d.y + objectRenderer.d.height + TrackMapRenderer.margin * 2) {
                        // Tile rotation is negated before drawing.
                        objectRenderer.c.a(tile.region, objectRenderer.offsetX + tile.inset, objectRenderer.offsetY - tile.inset,
                                0.0f, 0.0f, objectRenderer.objectScale, objectRenderer.objectScale, 1.0f, 1.0f, -tile.rotation);
                    }
                }
            }
            objectRenderer.b();
            layerWorld.mapRenderer.a(layerWorld.topLayers);
        }
        if (renderer.debug) {
            final RaceWorld debugWorld = renderer.controller.gameWorld;
            final com.badlogic.gdx.graphics.h debugCamera = renderer.uiCamera;
            for (final BaseCar baseCar : debugWorld.cars) {
                ((Car) baseCar).drawDebug(batch, debugCamera);
            }
            DebugShapes.flush();
            renderer.debugRenderer.a(renderer.controller.gameWorld.world, renderer.uiCamera.f);
        }
        final w hudBatch = renderer.batch;
        // The HUD is drawn with gameCamera, the stage viewport camera set in a(int, int), and not
        // with the world camera used above.
        hudBatch.a(renderer.gameCamera.f);
        hudBatch.a();
        final RaceHud hud = renderer.controller.hud;
        if (Settings.getInstance().showFps) {
            hud.fpsLabel.draw(hudBatch);
        }
        hud.positionLabel.draw(hudBatch);
        hud.conditionLabel.draw(hudBatch);
        hud.scoreLabel.draw(hudBatch);
        hud.speedLabel.draw(hudBatch);
        hud.lapLabel.draw(hudBatch);
        hud.lapTimeLabel.draw(hudBatch);
        hud.raceTimeLabel.draw(hudBatch);
        hud.overlay.draw(hudBatch);
        hudBatch.b();
        final RaceHud stageHud = renderer.controller.hud;
        final com.badlogic.gdx.utils.c.c viewport = renderer.controller.stage.b;
        // The HUD stage is updated and drawn last, so its widgets sit on top of everything else.
        stageHud.stage.a(Gdx.graphics.c());
        stageHud.stage.a();
    }

    @Override
    public final void e() {
        super.e();
        // In multiplayer modes the paused flag is left unset, so the simulation and network
        // updates keep running.
        if (this.transitionType == GameMode.MULTIPLAYER_CLIENT || this.transitionType == GameMode.MULTIPLAYER_SERVER) {
            return;
        }
        this.paused = true;
    }

    @Override
    public final void a() {
        super.a();
        this.paused = false;
    }

    /**
     * Results move to their own screen with the short transition. The cancel paths use the long
     * one.
     */
    public final void showResults(final Leaderboard leaderboard) {
        this.loadThenRun(this.uiStage, new Runnable() {
            @Override
            public void run() {
                game.changeScreen(new RaceResultsScreen(game, leaderboard, transitionType), GameScreen.shortTransition());
            }
        });
    }

    /**
     * Coins are awarded and multiplayer state is reset in every mode. Only the two multiplayer
     * modes change screen and notify the other side.
     */
    public final void leaveRace() {
        this.game2.awardCoins();
        MultiplayerManager.reset();
        if (this.raceConfig.difficulty == GameMode.MULTIPLAYER_CLIENT) {
            final RaceHeroGame game = this.game;
            final GameMode transitionType = this.transitionType;
            this.loadThenRun(this.uiStage, new Runnable() {
                @Override
                public void run() {
                    game.changeScreen(new SelectCarScreen(game, transitionType), GameScreen.longTransition());
                }
            });
            // The cancel message is sent after the screen change is scheduled through loadThenRun.
            MessageSender.instance.sendClientCanceled();
        } else if (this.raceConfig.difficulty == GameMode.MULTIPLAYER_SERVER) {
            final RaceHeroGame game2 = this.game;
            final GameMode transitionType2 = this.transitionType;
            this.loadThenRun(this.uiStage, new Runnable() {
                @Override
                public void run() {
                    game2.changeScreen(new SelectTrackScreen(game2, transitionType2), GameScreen.longTransition());
                }
            });
            MessageSender.instance.sendRaceCanceled();
        }
    }

    @Override
    protected final void goToMainMenu() {
        // Nothing happens while the overlay is dimmed. Outside multiplayer, it also does nothing
        // while the session is paused.
        if (this.game2.hud.overlay.dimmed) {
            return;
        }
        if (this.transitionType != GameMode.MULTIPLAYER_CLIENT && this.transitionType != GameMode.MULTIPLAYER_SERVER) {
            if (this.game2.session.paused) {
                return;
            }
            // Outside multiplayer, the local flag and session.finished are both switched off,
            // which stops updating and physics while the dialog is open. In multiplayer, the race
            // keeps running under the dialog.
            this.paused = true;
            this.game2.session.finished = false;
        }
        switch (this.transitionType) {
            case MULTIPLAYER_CLIENT:
            case MULTIPLAYER_SERVER: {
                new Dialog("CANCEL RACE", GameAssets.INSTANCE.skin, "dialog") {
                    @Override
                    protected void result(final Object o) {
                        // paused is cleared whichever button is chosen.
                        GameScreen.this.paused = false;
                        if (o.equals(true)) {
                            if (GameScreen.this.transitionType == GameMode.MULTIPLAYER_SERVER) {
                                Analytics.tracker.trackEvent(Category.GAME, AnalyticsAction.MULTIPLAYER_SERVER_CANCELED, GameScreen.this.raceConfig.track.getName());
                            } else if (GameScreen.this.transitionType == GameMode.MULTIPLAYER_CLIENT) {
                                Analytics.tracker.trackEvent(Category.GAME, AnalyticsAction.MULTIPLAYER_CLIENT_CANCELED, GameScreen.this.raceConfig.track.getName());
                            }
                            GameScreen.this.leaveRace();
                        } else {
                            GameScreen.this.paused = false;
                        }
                    }
                }
                        .text("\n   Cancel current race?   \n").button("     Yes     ", true)
                        .button("      No      ", false).key(66, true).key(131, false)
                        .show(this.uiStage).setMovable(false);
                break;
            }
            case TEST_TRACKS: {
                final TestTracksCase testTracksCase = this.testTracksCase;
                Gdx.app.a(TestTracksCase.TAG, "TestTracksCase canceled after " + testTracksCase.completedTests + "/" + testTracksCase.tests.b + " tests.");
                testTracksCase.game.changeScreen(new PlayMenuScreen(testTracksCase.game), null);
                break;
            }
            case TIME_TRIAL: {
                new Dialog("FINISH TIME TRIAL", GameAssets.INSTANCE.skin, "dialog") {
                    @Override
                    protected void result(final Object o) {
                        GameScreen.this.paused = false;
                        if (o.equals(true)) {
                            Analytics.tracker.trackEvent(Category.GAME, AnalyticsAction.TIME_TRIAL_END,
                                    GameScreen.this.raceConfig.track.getName(), Long.valueOf(GameScreen.this.game2.session.lap));
                            GameScreen.this.game2.awardCoins();
                            final RaceWorld gameWorld = GameScreen.this.game2.gameWorld;
                            final RaceHeroGame game = GameScreen.this.game;
                            final RaceSummary summary = new RaceSummary(gameWorld.trackSettings.track,
                                    gameWorld.trackSettings.car,
                                    (long) gameWorld.raceSettings.raceTime,
                                    gameWorld.raceSettings.bestLapTime,
                                    gameWorld.raceSettings.getCompletedLaps(),
                                    gameWorld.raceSettings.collisions,
                                    gameWorld.getTimeTrialCar().score);
                            final GameMode mode = GameScreen.this.transitionType;
                            GameScreen.this.loadThenRun(GameScreen.this.uiStage, new Runnable() {
                                @Override
                                public void run() {
                                    game.changeScreen(new TimeTrialResultsScreen(game, summary, mode), GameScreen.longTransition());
                                }
                            });
                        } else {
                            // On No, the HUD is reset and the race stays on this screen.
                            GameScreen.this.game2.resetHud();
                        }
                    }
                }
                        .text("\n     Finish current time trial?   \n").button("     Yes     ", true)
                        .button("      No      ", false).key(66, true).key(131, false)
                        .show(this.uiStage).setMovable(false);
                break;
            }
            default: {
                new Dialog("CANCEL RACE", GameAssets.INSTANCE.skin, "dialog") {
                    @Override
                    protected void result(final Object o) {
                        GameScreen.this.paused = false;
                        if (o.equals(true)) {
                            Analytics.tracker.trackEvent(Category.GAME, AnalyticsAction.RACE_CANCELED, GameScreen.this.raceConfig.track.getName());
                            GameScreen.this.game2.awardCoins();
                            final RaceHeroGame game = GameScreen.this.game;
                            final GameMode mode = GameScreen.this.transitionType;
                            GameScreen.this.loadThenRun(GameScreen.this.uiStage, new Runnable() {
                                @Override
                                public void run() {
                                    game.changeScreen(new RaceParamsScreen(game, mode), GameScreen.longTransition());
                                }
                            });
                        } else {
                            GameScreen.this.game2.resetHud();
                        }
                    }
                }
                        .text("\n   Cancel current race?   \n").button("     Yes     ", true)
                        .button("      No      ", false).key(66, true).key(131, false)
                        .show(this.uiStage).setMovable(false);
                break;
            }
        }
    }
}
