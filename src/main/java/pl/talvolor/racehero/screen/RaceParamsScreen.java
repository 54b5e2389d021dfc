/*
 * Lets the player set difficulty, opponent car type, opponent count and lap count for a single
 * race while previewing the coin awards those choices pay. buildLayout creates the widgets and
 * wires listeners, and each select box change or accepted plus/minus press calls updateAwards,
 * which recomputes the three award fields and their labels. The two counts are written straight
 * into the shared Settings instance as they change, while the two select box choices reach
 * Settings only through saveSettings. show restores the select boxes from Settings and computes
 * the awards, and the go button saves and then starts a GameScreen whose RaceConfig is read back
 * from Settings plus the award fields.
 */
package pl.talvolor.racehero.screen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import pl.talvolor.racehero.RaceHeroGame;
import pl.talvolor.racehero.game.race.RaceConfig;
import pl.talvolor.racehero.miscs.GameAssets;
import pl.talvolor.racehero.miscs.GameUtils;
import pl.talvolor.racehero.miscs.Settings;
import pl.talvolor.racehero.miscs.enums.CarType;
import pl.talvolor.racehero.miscs.enums.Difficulty;
import pl.talvolor.racehero.miscs.enums.GameMode;
import pl.talvolor.racehero.miscs.enums.GhostMode;
import pl.talvolor.racehero.miscs.enums.OpponentMode;
import pl.talvolor.racehero.miscs.enums.TrackType;
import pl.talvolor.racehero.screen.transition.FadeTransition;

public class RaceParamsScreen extends AbstractReturnableMenuScreen {

    private static final String CLASS_NAME = RaceParamsScreen.class.getName();

    /**
     * Their selected index, not the enum value, is what updateAwards turns back into an enum with
     * fromIndex and what saveSettings stores.
     */
    private SelectBox<Difficulty> difficultySelect;
    private SelectBox<OpponentMode> aiCarsSelect;

    private TextButton aiCountPlusButton;
    private TextButton aiCountMinusButton;
    private TextButton lapsPlusButton;
    private TextButton lapsMinusButton;
    Label aiCountLabel;
    Label lapsLabel;

    private Label awardsTitle;
    private Label firstPlaceAwardLabel;
    private Label secondPlaceAwardLabel;
    private Label thirdPlaceAwardLabel;

    private Button goButton;

    /**
     * Last computed place awards in coins; updateAwards sets them and the go button copies them
     * into RaceConfig, so they hold 0 until updateAwards first runs.
     */
    int firstAward = 0;
    int secondAward = 0;
    int thirdAward = 0;

    @Override
    protected final void buildLayout() {

        super.buildLayout();

        Table mainTable = new Table();

        mainTable.center().top().padTop(160);

        Table awardsTable = new Table();
        awardsTitle = new Label("Awards:", GameAssets.INSTANCE.skin);
        awardsTable.add(awardsTitle).row();
        Table awardsDetailsTable = new Table();
        awardsDetailsTable.padLeft(70);
        awardsDetailsTable.columnDefaults(0).right();
        awardsDetailsTable.columnDefaults(1).width(150).left().padLeft(10);
        awardsDetailsTable.add(new Label("1st place:", GameAssets.INSTANCE.skin));
        firstPlaceAwardLabel = new Label("", GameAssets.INSTANCE.skin, "default-font", "yellow");
        awardsDetailsTable.add(firstPlaceAwardLabel);
        awardsDetailsTable.row();
        awardsDetailsTable.add(new Label("2nd place:", GameAssets.INSTANCE.skin));
        secondPlaceAwardLabel = new Label("", GameAssets.INSTANCE.skin, "default-font", "yellow");
        awardsDetailsTable.add(secondPlaceAwardLabel);
        awardsDetailsTable.row();
        awardsDetailsTable.add(new Label("3rd place:", GameAssets.INSTANCE.skin));
        thirdPlaceAwardLabel = new Label("", GameAssets.INSTANCE.skin, "default-font", "yellow");
        awardsDetailsTable.add(thirdPlaceAwardLabel);
        awardsDetailsTable.row();

        // A blank label row used only as vertical spacing, as are the ones added to awardsTable
        // and mainTable below.
        awardsDetailsTable.add(new Label("  ", GameAssets.INSTANCE.skin)).row();

        Table settingsTable = new Table();

        settingsTable.add(new Label("Difficulty level: ", GameAssets.INSTANCE.skin)).colspan(2).pad(8).right();
        difficultySelect = new SelectBox<>(GameAssets.INSTANCE.skin);
        difficultySelect.setItems(Difficulty.values());
        // Both select boxes share changeListener, so any new selection re-runs updateAwards with
        // the new index.
        difficultySelect.addListener(changeListener);
        settingsTable.add(difficultySelect).colspan(4).width(240).padBottom(20).padLeft(10);
        settingsTable.row();
        settingsTable.add(new Label("AI opponents cars: ", GameAssets.INSTANCE.skin)).colspan(2).pad(8).right();
        aiCarsSelect = new SelectBox<>(GameAssets.INSTANCE.skin);
        aiCarsSelect.setItems(OpponentMode.values());
        aiCarsSelect.addListener(changeListener);
        settingsTable.add(aiCarsSelect).colspan(4).width(240).padBottom(20).padLeft(10);
        settingsTable.row();

        settingsTable.add(new Label("AI opponents count: ", GameAssets.INSTANCE.skin)).colspan(2).pad(8).right();
        aiCountMinusButton = new TextButton("   -    ", GameAssets.INSTANCE.skin);
        settingsTable.add(aiCountMinusButton).left();
        // Text comes from Settings when the layout is built; after that only the plus and minus
        // listeners update it.
        aiCountLabel = new Label(GameUtils.format(Settings.getInstance().aiOpponentsCount), GameAssets.INSTANCE.skin);
        settingsTable.add(aiCountLabel).center();
        aiCountPlusButton = new TextButton("   +    ", GameAssets.INSTANCE.skin);
        settingsTable.add(aiCountPlusButton).right();


        aiCountMinusButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Lower bound of one opponent; a press at the limit changes nothing and skips the
                // award update.
                if (Settings.getInstance().aiOpponentsCount > 1) {
                    Settings.getInstance().aiOpponentsCount--;
                    aiCountLabel.setText(GameUtils.format(Settings.getInstance().aiOpponentsCount));
                    updateAwards();
                }
            }
        });

        aiCountPlusButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Upper bound of five opponents, so with the minus button the count stays within 1
                // to 5 if it started there.
                if (Settings.getInstance().aiOpponentsCount < 5) {
                    Settings.getInstance().aiOpponentsCount++;
                    aiCountLabel.setText(GameUtils.format(Settings.getInstance().aiOpponentsCount));
                    updateAwards();
                }
            }
        });

        settingsTable.row();

        settingsTable.add(new Label("Laps count: ", GameAssets.INSTANCE.skin)).colspan(2).pad(8).right();
        lapsMinusButton = new TextButton("   -    ", GameAssets.INSTANCE.skin);
        settingsTable.add(lapsMinusButton).left();
        lapsLabel = new Label(GameUtils.format(Settings.getInstance().lapsCount), GameAssets.INSTANCE.skin);
        settingsTable.add(lapsLabel).center();
        lapsPlusButton = new TextButton("   +    ", GameAssets.INSTANCE.skin);
        settingsTable.add(lapsPlusButton).right();

        lapsMinusButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // At least one lap; a press at 1 is ignored.
                if (Settings.getInstance().lapsCount > 1) {
                    Settings.getInstance().lapsCount--;
                    lapsLabel.setText(GameUtils.format(Settings.getInstance().lapsCount));
                    updateAwards();
                }
            }
        });

        lapsPlusButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // At most ten laps, so with the minus button lapsCount stays within 1 to 10 if it
                // started there.
                if (Settings.getInstance().lapsCount < 10) {
                    Settings.getInstance().lapsCount++;
                    lapsLabel.setText(GameUtils.format(Settings.getInstance().lapsCount));
                    updateAwards();
                }
            }
        });

        settingsTable.row();

        awardsTable.add(awardsDetailsTable);
        awardsTable.row();
        awardsTable.add(new Label("  ", GameAssets.INSTANCE.skin)).row();
        awardsTable.row();
        awardsTable.add(settingsTable);

        mainTable.add(awardsTable).row();
        mainTable.add(new Label("  ", GameAssets.INSTANCE.skin)).row();

        Table buttonsTable = new Table();
        buttonsTable.bottom().right().padRight(2).padBottom(2);

        goButton = new Button(GameAssets.INSTANCE.skin, "go");
        buttonsTable.add(goButton);

        goButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                loadThenRun(stage, new Runnable() {
                    @Override
                    public void run() {

                        // Must run before the RaceConfig is built: it copies the select box
                        // indices into Settings, and difficulty and opponent mode are read back
                        // from Settings below, so skipping it would start the race with the
                        // previously stored choices.
                        saveSettings();
                        RaceParamsScreen.this.game.setScreen(new GameScreen(game,
                                new RaceConfig(TrackType.findByIndex(Settings.getInstance().selectedTrackIndex),
                                        CarType.findByIndex(Settings.getInstance().selectedCarIndex),
                                        gameMode,
                                        GhostMode.fromValue(Settings.getInstance().raceGhostMode),
                                        Settings.getInstance().aiOpponentsCount,
                                        Settings.getInstance().lapsCount,
                                        Difficulty.fromIndex(Settings.getInstance().selectedDifficultyIndex),
                                        OpponentMode.fromIndex(Settings.getInstance().aiCarsType),
                                        firstAward,
                                        secondAward,
                                        thirdAward
                                )), longTransition());
                    }
                });
            }
        });

        rootStack.add(mainTable);
        rootStack.add(buttonsTable);
    }

    public RaceParamsScreen(RaceHeroGame game, GameMode gameMode) {
        super(game, gameMode, "titleRaceParams");

    }


    /**
     * Track and car come from Settings, difficulty and opponent mode from the select boxes, and
     * the counts from Settings; the results go both into the award fields and into the three
     * labels.
     */
    final void updateAwards() {
        TrackType track = TrackType.findByIndex(Settings.getInstance().selectedTrackIndex);
        CarType car = CarType.findByIndex(Settings.getInstance().selectedCarIndex);
        // Reading the select boxes rather than Settings makes the preview follow selections that
        // have not been saved yet.
        Difficulty difficulty = Difficulty.fromIndex(difficultySelect.getSelectedIndex());
        OpponentMode opponentMode = OpponentMode.fromIndex(aiCarsSelect.getSelectedIndex());
        int opponentsCount = Settings.getInstance().aiOpponentsCount;
        int lapsCount = Settings.getInstance().lapsCount;
        // Awards scale with track, car, difficulty, opponents and laps, in steps of 5 coins
        float minPlaceMultiplier = 0.5f * track.getAwardMultiplier()
                * car.getAwardMultiplier()
                * difficulty.multiplier
                * opponentMode.multiplier
                * (float) Math.sqrt(opponentsCount * 5);
        // Example with all four enum multipliers at 1, 3 opponents and 3 laps: minPlaceMultiplier
        // = 0.5 * sqrt(15) ≈ 1.94 and mainMultipler = 0.5 * 15 = 7.5, so first = 7 * 5 = 35,
        // second = (int) 4.5 = 4, giving 20, and third = (int) 2.25 = 2, giving 10 coins.
        float mainMultipler = minPlaceMultiplier * (float) Math.sqrt(lapsCount * 5);
        // The product is truncated to an int and floored at 3 before multiplying by 5, so the
        // first award is a multiple of 5 and at least 15.
        firstAward = (Math.max((int) (1f * mainMultipler), 3) * 5);

        if (firstAward < 15) {
            firstAward = 15;
        }

        // Second place pays only with two or more opponents, otherwise 0, which the label shows as
        // no award; when it pays, its floor is 2 * 5 = 10 coins.
        secondAward = opponentsCount > 1 ? (Math.max((int) (0.6f * mainMultipler), 2) * 5) : 0;

        // Keeps second place one 5-coin step below first when the rounding or floors would make it
        // equal or higher.
        if ((opponentsCount > 1) && (secondAward >= firstAward)) {
            secondAward = firstAward - 5;
        }
        // Third place needs three or more opponents and has a floor of 5 coins, and is then held
        // one step below second in the same way.
        thirdAward = opponentsCount > 2 ? (Math.max((int) (0.3f * mainMultipler), 1) * 5) : 0;
        if ((opponentsCount > 2) && (thirdAward >= secondAward)) {
            thirdAward = secondAward - 5;
        }

        // Awards of 0 for second or third are shown as "- no award -" instead of a coin amount.
        firstPlaceAwardLabel.setText(GameUtils.formatNumber(firstAward) + " coins");
        if (secondAward > 0) {
            secondPlaceAwardLabel.setText(GameUtils.formatNumber(secondAward) + " coins");
        } else {
            secondPlaceAwardLabel.setText(" - no award -");
        }
        if (thirdAward > 0) {
            thirdPlaceAwardLabel.setText(GameUtils.formatNumber(thirdAward) + " coins");
        } else {
            thirdPlaceAwardLabel.setText(" - no award -");
        }

    }

    /**
     * Only the two select box indices need copying because the count buttons already change
     * Settings in place; this and goToMainMenu's call to it are the places here that invoke save.
     */
    final void saveSettings() {
        Settings settings = Settings.getInstance();
        settings.selectedDifficultyIndex = difficultySelect.getSelectedIndex();
        settings.aiCarsType = aiCarsSelect.getSelectedIndex();
        settings.save();
    }


    /**
     * Shared by both select boxes; it is a field initializer and is attached to them in
     * buildLayout.
     */
    private ChangeListener changeListener = new ChangeListener() {
        @Override
        public void changed(ChangeEvent event, Actor actor) {
            updateAwards();
        }
    };


    /**
     * Each time the screen appears the saved choices are put back into the select boxes, then
     * updateAwards refreshes labels and award fields so the go button passes values matching what
     * is shown.
     */
    @Override
    public final void show() {
        super.show();
        Settings settings = Settings.getInstance();
        difficultySelect.setSelected(Difficulty.fromIndex(settings.selectedDifficultyIndex));
        aiCarsSelect.setSelected(OpponentMode.fromIndex(settings.aiCarsType));
        updateAwards();
    }

    @Override
    protected final void goToMainMenu() {

        // Saves first so the selections made here are stored in Settings before switching back to
        // SelectTrackScreen with a half-second fade.
        saveSettings();
        game.setScreen(new SelectTrackScreen(game, gameMode), FadeTransition.of(0.5f));
    }

}
