/*
 * Shows the outcome of a finished time-trial race and lets the player restart or leave. The
 * constructor keeps the RaceSummary, and buildLayout reads it to fill a tile for the selected
 * track with its star count and a grid of lap, time and coin rows. It then adds a restart button
 * in the bottom-right corner, and both tables go onto the base class's rootStack. Restart loads
 * and then opens a new GameScreen whose track, car and ghost mode come from Settings at that
 * moment. Leaving goes to track selection in time-trial mode and to the main menu otherwise, each
 * with a half-second fade, and resetting the screen first shows an interstitial ad.
 */
package pl.talvolor.racehero.screen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import pl.talvolor.racehero.Analytics;
import pl.talvolor.racehero.RaceHeroGame;
import pl.talvolor.racehero.game.race.RaceConfig;
import pl.talvolor.racehero.game.race.RaceSummary;
import pl.talvolor.racehero.miscs.GameAssets;
import pl.talvolor.racehero.miscs.GameUtils;
import pl.talvolor.racehero.miscs.Settings;
import pl.talvolor.racehero.miscs.enums.CarType;
import pl.talvolor.racehero.miscs.enums.GameMode;
import pl.talvolor.racehero.miscs.enums.GhostMode;
import pl.talvolor.racehero.miscs.enums.TrackType;
import pl.talvolor.racehero.screen.carselect.CarButtonBase;
import pl.talvolor.racehero.screen.carselect.StarredTrackTile;
import pl.talvolor.racehero.screen.transition.FadeTransition;
import pl.talvolor.racehero.trackresults.TrackResults;

public class TimeTrialResultsScreen extends AbstractReturnableMenuScreen {

    private static final String TAG = TimeTrialResultsScreen.class.getName();

    private Button restartButton;
    private RaceSummary results;

    public TimeTrialResultsScreen(RaceHeroGame game, RaceSummary results, GameMode mode) {
        super(game, mode, "titleTimeTrialResults");
        this.results = results;
    }

    private CarButtonBase summaryCard;

    @Override
    protected final void buildLayout() {
        super.buildLayout();

        Table levelSummary = new Table();
        // The track comes from the index saved in Settings, and its own index then picks the
        // matching preview region from trackAssets.regions.
        TrackType trackType = TrackType.findByIndex(Settings.getInstance().selectedTrackIndex);
        int trackIndex = trackType.getIndex();
        // Expects TrackResults to hold an entry for this track; its stars value is passed straight
        // to the tile.
        int stars = TrackResults.getInstance().getResults().get(trackType).stars;
        summaryCard = new StarredTrackTile(trackType.getName(), GameAssets.INSTANCE.trackAssets.regions.get(trackIndex), stars);
        levelSummary.add(summaryCard).width(220).height(160).row();

        Table infoRows = new Table();

        infoRows.padTop(15);
        // Both columns default to zero padding; each caption cell below adds its own padRight(10)
        // to separate caption from value.
        infoRows.columnDefaults(0).padRight(0).padLeft(0).padTop(0);
        infoRows.columnDefaults(1).padRight(0).padLeft(0).padTop(0);

        infoRows.add(new Label("Finished laps: ", GameAssets.INSTANCE.skin)).padRight(10).right();
        infoRows.add(new Label(results.lapCount + "", GameAssets.INSTANCE.skin, "default-font", "yellow")).left();
        infoRows.row();

        infoRows.add(new Label("Total time: ", GameAssets.INSTANCE.skin)).padRight(10).right();
        infoRows.add(new Label(results.timeText, GameAssets.INSTANCE.skin, "fontTimer", "yellow")).colspan(2);
        // The padTop(15) on this row and on the row before the coin rows splits the grid into
        // three groups: laps and total time, best and average lap, then coins.
        infoRows.row().padTop(15);
        infoRows.add(new Label("Best lap time: ", GameAssets.INSTANCE.skin)).padRight(10).right();
        infoRows.add(new Label(results.bestText, GameAssets.INSTANCE.skin, "fontTimer", "yellow")).left();
        infoRows.row();

        infoRows.add(new Label("Avarage lap time: ", GameAssets.INSTANCE.skin)).padRight(10).right();
        infoRows.add(new Label(results.averageLapText, GameAssets.INSTANCE.skin, "fontTimer", "yellow")).left();

        infoRows.row().padTop(15);
        infoRows.add(new Label("Gathered coins: ", GameAssets.INSTANCE.skin)).padRight(10).right();
        infoRows.add(new Label(GameUtils.formatNumber(results.coins), GameAssets.INSTANCE.skin, "default-font", "yellow")).left();
        infoRows.row();
        infoRows.add(new Label("Total coins: ", GameAssets.INSTANCE.skin)).padRight(10).right();
        // Unlike the gathered coins taken from the race summary, this is the balance GameUtils
        // reports when the layout is built.
        String totalCoins = GameUtils.formatNumber(GameUtils.getCoins());
        infoRows.add(new Label(totalCoins, GameAssets.INSTANCE.skin, "default-font", "yellow")).left();
        infoRows.row();

        levelSummary.add(infoRows);

        levelSummary.center().top().padTop(125);

        Table resultsActions = new Table();
        // Anchors the restart button to the bottom-right corner with a 2-pixel margin.
        resultsActions.bottom().right().padRight(2).padBottom(2);

        restartButton = new Button(GameAssets.INSTANCE.skin, "restart");
        resultsActions.add(restartButton);
        restartButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Track, car and ghost mode are read from Settings when the runnable runs, and
                // gameMode is passed on as the race mode.
                TimeTrialResultsScreen.this.loadThenRun(TimeTrialResultsScreen.this.stage, new Runnable() {
                    @Override
                    public void run() {
                        game.setScreen(new GameScreen(game, new RaceConfig(TrackType.findByIndex(Settings.getInstance().selectedTrackIndex), CarType.findByIndex(Settings.getInstance().selectedCarIndex), gameMode, GhostMode.fromValue(Settings.getInstance().timeTrialGhostMode))), longTransition());
                    }
                });
            }
        });
        // Both tables fill the same stack, so the summary and the action corner overlay each
        // other; the actions table is added last and so sits on top.
        rootStack.add(levelSummary);
        rootStack.add(resultsActions);
    }

    @Override
    protected final void resetState() {
        // An interstitial is shown before the base class resets its state.
        Analytics.ads.showInterstitial();
        super.resetState();
    }


    @Override
    protected final void goToMainMenu() {
        // In TIME_TRIAL mode the player returns to track selection with the same mode; any other
        // mode leads to the main menu.
        switch (this.gameMode) {
            case TIME_TRIAL:
                game.setScreen(new SelectTrackScreen(game, gameMode), FadeTransition.of(0.5f));
                break;
            default:
                game.setScreen(new MainMenuScreen(game), FadeTransition.of(0.5f));
        }
    }
}
