/*
 * Builds the race screen overlay: stage widgets for steering, camera, control mode, car choice and
 * returning to the car, plus the HUD elements and banner drawn over the race. All parts share the
 * same stage, RaceSession and GameAssets skin, and the RaceConfig game mode decides which widgets
 * exist and what the lap and badge labels show. The constructor adds the camera and control-mode
 * panels to the stage, then calls applyControlScheme, which is also the entry point for later
 * scheme or car changes. dispose only drops references, so any later call, such as
 * applyControlScheme, throws a NullPointerException.
 */
package pl.talvolor.racehero.game.overlay;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Disposable;

import pl.talvolor.racehero.game.RaceWorld;
import pl.talvolor.racehero.game.car.AiCar;
import pl.talvolor.racehero.game.overlay.controls.BackToCarWidget;
import pl.talvolor.racehero.game.overlay.controls.CameraModeWidget;
import pl.talvolor.racehero.game.overlay.controls.CarSelectWidget;
import pl.talvolor.racehero.game.overlay.controls.ControlModeWidget;
import pl.talvolor.racehero.game.overlay.controls.DirectionPadWidget;
import pl.talvolor.racehero.game.overlay.hud.Banner;
import pl.talvolor.racehero.game.overlay.hud.CountdownLabel;
import pl.talvolor.racehero.game.overlay.hud.DebugStats;
import pl.talvolor.racehero.game.overlay.hud.LapTimeLabel;
import pl.talvolor.racehero.game.overlay.hud.ModeBadge;
import pl.talvolor.racehero.game.overlay.hud.Minimap;
import pl.talvolor.racehero.game.overlay.hud.PositionLabel;
import pl.talvolor.racehero.game.overlay.hud.SpeedLabel;
import pl.talvolor.racehero.game.overlay.hud.TrackNameLabel;
import pl.talvolor.racehero.game.race.RaceConfig;
import pl.talvolor.racehero.miscs.GameAssets;
import pl.talvolor.racehero.miscs.RaceSession;
import pl.talvolor.racehero.miscs.enums.ControlScheme;
import pl.talvolor.racehero.miscs.enums.GameMode;

public class RaceHud implements Disposable {

    private static final String TAG = RaceHud.class.getName();

    public static float refreshInterval = 0.1f;

    public Stage stage;
    private RaceSession context;
    private RaceConfig settings;
    private RaceWorld world;

    // Panels
    public DirectionPadWidget controls;
    public BackToCarWidget backToCarPanel;
    public CameraModeWidget cameraPanel;
    public CarSelectWidget singleRaceOverlay;
    public ControlModeWidget controlPanel;


    public DebugStats debugStats;
    public PositionLabel lapCountLabel;
    public LapTimeLabel timerLabel;
    public CountdownLabel countdownLabel;
    public ModeBadge coinBadge;
    public Minimap minimap;
    public SpeedLabel speedLabel;
    public TrackNameLabel badgeLabel;


    public Banner banner;


    public float refreshTimer = 0f;

    public RaceHud(Stage stage, RaceSession context, RaceConfig settings, RaceWorld world) {

        this.stage = stage;
        this.context = context;
        this.settings = settings;
        this.world = world;

        // panels
        this.controls = new DirectionPadWidget(this.stage, this.context, GameAssets.INSTANCE.skin);
        // backToCarPanel is created here but is only added to the stage by applyControlScheme, and only
        // when the player car is an AiCar.
        this.backToCarPanel = new BackToCarWidget(this.stage, this.context, this, GameAssets.INSTANCE.skin);
        this.cameraPanel = new CameraModeWidget(this.stage, this.context, GameAssets.INSTANCE.skin);
        this.cameraPanel.addToStage();

        // The car-select overlay exists only in SINGLE_RACE; in other modes singleRaceOverlay
        // stays null, so callers must check it.
        if( GameMode.SINGLE_RACE == this.settings.gameMode ) {
            this.singleRaceOverlay = new CarSelectWidget(this.stage, this.context, this, GameAssets.INSTANCE.skin);
            this.singleRaceOverlay.addToStage();
        }

        this.controlPanel = new ControlModeWidget(this.stage, this.context, this, GameAssets.INSTANCE.skin);
        this.controlPanel.addToStage();


        // HUD
        this.debugStats = new DebugStats(this.context);
        // Only race modes pass lapCount as the lap cap. Outside them null is passed, and the
        // label shows no "/max" suffix.
        this.lapCountLabel = new PositionLabel(this.context, hasRaceSession() ? this.settings.lapCount : null);
        this.timerLabel = new LapTimeLabel(this.context);
        this.countdownLabel = new CountdownLabel(this.context);
        this.coinBadge = new ModeBadge(this.context);
        this.minimap = new Minimap(this.context, this.world);
        this.speedLabel = new SpeedLabel(this.context);
        // The star time goes to the badge only outside race modes, so race modes get null and the
        // badge shows the place, while other modes show the next star time.
        this.badgeLabel = new TrackNameLabel(this.context, this.settings, !hasRaceSession() ? this.context.nextStarTime : null);

        // banner
        this.banner = new Banner(this.context);

        // apply initial control scheme
        applyControlScheme(context.controlScheme);

    } // constructor ()

    /**
     * True for SINGLE_RACE, MULTIPLAYER_CLIENT and MULTIPLAYER_SERVER; every other mode counts as
     * having no race session.
     */
    private boolean hasRaceSession() {
        return GameMode.SINGLE_RACE == this.settings.gameMode
            || GameMode.MULTIPLAYER_CLIENT == this.settings.gameMode
            || GameMode.MULTIPLAYER_SERVER == this.settings.gameMode;
    }


    /**
     * Can be called again at any time. Removing the pad buttons and the back button first means
     * each call ends with exactly one of the two control sets on the stage, or neither.
     */
    public void applyControlScheme(ControlScheme controlScheme) {

        // remove everything
        this.controls.downButton.remove();
        this.controls.leftButton.remove();
        this.controls.rightButton.remove();
        this.backToCarPanel.backButton.remove();

        // A followed AiCar always gets the back-to-car panel and never the pad, whatever the
        // scheme.
        if( this.context.game.followedCar instanceof AiCar) {
            this.backToCarPanel.addToStage();
        } else {
            // add depending on selected control scheme
            switch (this.context.controlScheme) {
                // The case is picked from the session's scheme, while the pad is given the
                // argument. Any scheme other than these three falls to default and leaves no
                // on-screen buttons.
                case KEYS_RIGHT:
                case KEYS_LEFT:
                case KEYS_TWO_HAND:
                    this.controls.controlMode = controlScheme;
                    // The buttons are laid out for the new mode before they are added, so they
                    // appear at the right positions.
                    this.controls.layoutButtons();
                    this.controls.addAllToStage();
                    break;
                default:
            }

        }

    } // applyControlScheme ()



    @Override
    public void dispose() {
        this.stage = null;
        this.context = null;
        this.world = null;

        // hud stuff
        this.debugStats = null;
        this.lapCountLabel = null;
        this.timerLabel = null;
        this.countdownLabel = null;
        this.coinBadge = null;
        this.minimap = null;
        this.speedLabel = null;
        this.badgeLabel = null;

        this.singleRaceOverlay = null;

        // panels
        this.controlPanel = null;
        this.cameraPanel = null;
        this.controls = null;
        this.backToCarPanel = null;

        // banner
        this.banner = null;
    }


} // class
