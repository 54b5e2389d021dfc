/*
 * Shows the outcome of a race: the track tile with its stars, the place and award taken from the
 * results flagged finished, every entrant's position, time and car, and the coin totals.
 * buildLayout reads all of this from the Leaderboard given to the constructor, and in single-race
 * mode adds a restart button that starts a new GameScreen configured from Settings with the
 * leaderboard's award values. resetState requests an interstitial before the base reset, and
 * goToMainMenu picks the screen to return to from the game mode.
 */
package pl.talvolor.racehero.screen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import pl.talvolor.racehero.RaceHeroGame;
import pl.talvolor.racehero.Analytics;
import pl.talvolor.racehero.game.race.RaceConfig;
import pl.talvolor.racehero.game.race.Leaderboard;
import pl.talvolor.racehero.game.race.RaceResult;
import pl.talvolor.racehero.hub.AnalyticsAction;
import pl.talvolor.racehero.hub.Category;
import pl.talvolor.racehero.miscs.GameAssets;
import pl.talvolor.racehero.miscs.GameUtils;
import pl.talvolor.racehero.miscs.Settings;
import pl.talvolor.racehero.miscs.enums.CarType;
import pl.talvolor.racehero.miscs.enums.Difficulty;
import pl.talvolor.racehero.miscs.enums.GameMode;
import pl.talvolor.racehero.miscs.enums.GhostMode;
import pl.talvolor.racehero.miscs.enums.OpponentMode;
import pl.talvolor.racehero.miscs.enums.TrackType;
import pl.talvolor.racehero.screen.carselect.CarButtonBase;
import pl.talvolor.racehero.screen.carselect.StarredTrackTile;
import pl.talvolor.racehero.screen.transition.FadeTransition;
import pl.talvolor.racehero.trackresults.TrackResults;

public class RaceResultsScreen extends AbstractReturnableMenuScreen {

    private static final String CLASS_NAME = RaceResultsScreen.class.getName();

    private CarButtonBase trackCard;

    private Button restartButton;

    /**
     * In this screen firstAward, secondAward and thirdAward are read as the first, second and third place
     * awards.
     */
    Leaderboard raceResult;

    /**
     * Award for the place found in buildLayout; it stays 0 unless a finished result is in places 1
     * to 3, and 0 is shown as "- no award -".
     */
    private int raceAward = 0;

    public RaceResultsScreen(RaceHeroGame game, Leaderboard raceResult, GameMode gameMode) {
        super(game, gameMode, "titleRaceResults");
        this.raceResult = raceResult;
    }

    @Override
    protected final void buildLayout() {
        super.buildLayout();

        Table mainTable = new Table();
        TrackType track = raceResult.track;
        int index = track.getIndex();
        // Star count for the tile is looked up in the stored track results by the race's track.
        int stars = TrackResults.getInstance().getResults().get(track).stars;
        trackCard = new StarredTrackTile(track.getName(), GameAssets.INSTANCE.trackAssets.regions.get(index), stars);

        mainTable.add(trackCard).width(220).height(160);
        mainTable.row().padTop(15);

        // Stays null when no result is finished or none has a place from 1 to 6, and then the
        // "Your result" row is left out.
        String resultText = null;
        // Each finished result overwrites resultText for places 1 to 6 and raceAward for places 1
        // to 3, so with several finished entries the later ones win; places outside 1 to 6 change
        // neither.
        for (RaceResult result : raceResult) {
            if (result.finished) {
                switch (result.position) {
                    case 1:
                        resultText = "1st place!";
                        raceAward = raceResult.firstAward;
                        break;
                    case 2:
                        resultText = "2nd place!";
                        raceAward = raceResult.secondAward;
                        break;
                    case 3:
                        resultText = "3rd place!";
                        raceAward = raceResult.thirdAward;
                        break;
                    case 4:
                        resultText = "4th place";
                        break;
                    case 5:
                        resultText = "5th place";
                        break;
                    case 6:
                        resultText = "6th place";
                        break;
                }
                // Sent once for every finished result, with its place as the event value.
                Analytics.tracker.trackEventWithValue(Category.GAME, AnalyticsAction.RACE_FINISHED, track.getName(), (long) result.position);
            }
        }

        if (resultText != null) {
            mainTable.add(new Label("Your result:   " + resultText, GameAssets.INSTANCE.skin, "default-font", "yellow")).row();
        }

        Table placesTable = new Table();

        placesTable.padTop(15);
        placesTable.columnDefaults(0).padRight(0).padLeft(0).padTop(0);
        placesTable.columnDefaults(1).padRight(0).padLeft(0).padTop(0);
        placesTable.columnDefaults(2).padRight(0).padLeft(0).padTop(0);
        // Every entry is listed in the leaderboard's iteration order; finished ones are drawn
        // yellow and the rest white.
        for (RaceResult result : raceResult) {
            Label positionLabel = new Label(result.position + ".   ", GameAssets.INSTANCE.skin, "default-font", result.finished ? "yellow" : "white");
            Label timeLabel = new Label(GameUtils.formatTime(result.time), GameAssets.INSTANCE.skin, "fontTimer", result.finished ? "yellow" : "white");
            Image carImage = new Image(GameAssets.INSTANCE.carAssets.textures.get(result.car.getIndex()));
            // Origin (20, 20) is the centre of the 40-unit cell the image is sized to below, so
            // the -40 degree rotation turns the car clockwise about its middle.
            carImage.setPosition(25, 25, Align.center);
            carImage.setOriginX(20);
            carImage.setOriginY(20);
            carImage.setRotation(-40);
            carImage.setScaling(Scaling.fit);
            placesTable.add(positionLabel);
            placesTable.add(timeLabel);
            placesTable.add(carImage).top().padBottom(1).padTop(1).padLeft(10).size(40);
            placesTable.row();
        }
        mainTable.add(placesTable).row();

        Table coinsTable = new Table();

        coinsTable.padTop(15);
        coinsTable.columnDefaults(0).padRight(0).padLeft(0).padTop(0);
        coinsTable.columnDefaults(1).padRight(0).padLeft(0).padTop(0);

        // The race award row appears only in single races; gathered and total coins rows are added
        // in every mode.
        if (gameMode == GameMode.SINGLE_RACE) {
            coinsTable.add(new Label("Race award: ", GameAssets.INSTANCE.skin)).padRight(10).right();
            if (raceAward > 0) {
                coinsTable.add(new Label(GameUtils.formatNumber(raceAward), GameAssets.INSTANCE.skin, "default-font", "yellow")).left();
            } else {
                coinsTable.add(new Label("- no award -", GameAssets.INSTANCE.skin, "default-font", "yellow")).left();
            }
            coinsTable.row();
        }
            coinsTable.add(new Label("Gathered coins: ", GameAssets.INSTANCE.skin)).padRight(10).right();
            // coins is what this screen shows as gathered coins.
            coinsTable.add(new Label(GameUtils.formatNumber(raceResult.coins), GameAssets.INSTANCE.skin, "default-font", "yellow")).left();
            coinsTable.row();

        coinsTable.add(new Label("Total coins: ", GameAssets.INSTANCE.skin)).padRight(10).right();
        // The total comes from GameUtils.getCoins rather than from the leaderboard.
        coinsTable.add(new Label(GameUtils.formatNumber(GameUtils.getCoins()), GameAssets.INSTANCE.skin, "default-font", "yellow")).left();
        coinsTable.row();

        mainTable.add(coinsTable);

        mainTable.center().top().padTop(125);
        rootStack.add(mainTable);

        if (gameMode == GameMode.SINGLE_RACE) {

            Table restartTable = new Table();
            restartTable.bottom().right().padRight(2).padBottom(2);

            restartButton = new Button(GameAssets.INSTANCE.skin, "restart");
            restartTable.add(restartButton);

            restartButton.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    loadThenRun(stage, new Runnable() {
                        @Override
                        public void run() {
                            // The new race takes track, car, counts, difficulty and opponent mode
                            // from Settings rather than from the finished race, but reuses the
                            // leaderboard's three award values instead of recomputing them, and
                            // nothing is saved here.
                            RaceResultsScreen.this.game.setScreen(new GameScreen(game,
                                            new RaceConfig(TrackType.findByIndex(Settings.getInstance().selectedTrackIndex),
                                                    CarType.findByIndex(Settings.getInstance().selectedCarIndex),
                                                    gameMode,
                                                    GhostMode.fromValue(Settings.getInstance().raceGhostMode),
                                                    Settings.getInstance().aiOpponentsCount,
                                                    Settings.getInstance().lapsCount,
                                                    Difficulty.fromIndex(Settings.getInstance().selectedDifficultyIndex),
                                                    OpponentMode.fromIndex(Settings.getInstance().aiCarsType),
                                                    raceResult.firstAward,
                                                    raceResult.secondAward,
                                                    raceResult.thirdAward
                                            )),
                                    longTransition());
                        }
                    });
                }
            });

            rootStack.add(restartTable);

        }

    }

    @Override
    protected final void resetState() {
        // Shows an interstitial before the base class resets.
        Analytics.ads.showInterstitial();
        super.resetState();
    }

    @Override
    protected final void goToMainMenu() {
        // Single races return to RaceParamsScreen, multiplayer clients to car selection,
        // multiplayer servers to track selection and any other mode to the main menu, each with a
        // half-second fade.
        switch (gameMode) {
            case SINGLE_RACE:
                game.setScreen(new RaceParamsScreen(game, gameMode), FadeTransition.of(0.5f));
                break;
            case MULTIPLAYER_CLIENT:
                game.setScreen(new SelectCarScreen(game, gameMode), FadeTransition.of(0.5f));
                break;
            case MULTIPLAYER_SERVER:
                game.setScreen(new SelectTrackScreen(game, gameMode), FadeTransition.of(0.5f));
                break;
            default:
                game.setScreen(new MainMenuScreen(game), FadeTransition.of(0.5f));
                break;
        }
    }

}
