/*
 * Builds the options menu and keeps its widgets and the shared Settings singleton in sync in both
 * directions. loadSettings pushes stored values into the widgets, and saveSettings reads them
 * back, saves them and then applies the music volume and play or pause state through AudioManager.
 * Only the sound and music widgets save as soon as they change, through listeners attached in
 * show(); the other widgets are saved when one of those fires or when the user returns to the main
 * menu. Two dialog chains handle resetting settings to defaults and wiping profile progress, and
 * the resetting flag keeps saveSettings from overwriting defaults while they are loaded back into
 * the widgets.
 */
package pl.talvolor.racehero.screen;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

import pl.talvolor.racehero.Analytics;
import pl.talvolor.racehero.RaceHeroGame;
import pl.talvolor.racehero.hub.AnalyticsAction;
import pl.talvolor.racehero.hub.Category;
import pl.talvolor.racehero.miscs.AudioManager;
import pl.talvolor.racehero.miscs.GameAssets;
import pl.talvolor.racehero.miscs.Settings;
import pl.talvolor.racehero.miscs.enums.CameraMode;
import pl.talvolor.racehero.miscs.enums.ControlScheme;
import pl.talvolor.racehero.miscs.enums.DetailLevel;
import pl.talvolor.racehero.miscs.enums.ViewSize;
import pl.talvolor.racehero.trackresults.TrackResults;

public class OptionsScreen extends AbstractReturnableMenuScreen {

    private static final String TAG = OptionsScreen.class.getName();

    /**
     * The widget fields stay null until buildLayout has run, and loadSettings and saveSettings
     * dereference all of them.
     */
    private CheckBox soundCheckBox;
    private Slider soundSlider;
    private CheckBox musicCheckBox;
    private Slider musicSlider;
    private CheckBox vibrateCheckBox;
    private SelectBox<DetailLevel> detailLevelBox;
    private SelectBox<CameraMode> cameraTypeBox;
    private SelectBox<ControlScheme> controlTypeBox;
    private SelectBox<ViewSize> controlSizeBox;
    private CheckBox showFpsCheckBox;
    private Button resetProfileButton;
    private Button resetSettingsButton;
    /**
     * While true, saveSettings skips copying the widgets into Settings but still refreshes the
     * audio, so change events fired by loadSettings cannot overwrite values that were just reset.
     */
    boolean resetting = false;


    public OptionsScreen(final RaceHeroGame game) {
        super(game, "titleOptions");
    }


    @Override
    protected final void buildLayout() {
        super.buildLayout();

        Table mainTable = new Table();
        // Anchors the whole menu to the top centre, 125 units below the top edge.
        mainTable.center().top().padTop(125);

        {
            Table soundTable = new Table();

            soundTable.row();
            // Three columns per row: a check box, its label, and a volume slider.
            soundTable.columnDefaults(0).padRight(6).padTop(15);
            soundTable.columnDefaults(1).padRight(15).padTop(10);
            soundTable.columnDefaults(2).padRight(10).padTop(15);


            // Sound volume:
            soundCheckBox = new CheckBox("", GameAssets.INSTANCE.skin);
            soundTable.add(soundCheckBox);
            soundTable.add(new Label("Sound", GameAssets.INSTANCE.skin));
            // Range 0 to 1 in steps of 0.1 gives eleven positions, and the value is stored as the
            // volume unchanged.
            soundSlider = new Slider(0.0f, 1.0f, 0.1f, false, GameAssets.INSTANCE.skin);
            soundTable.add(soundSlider).width(260);
            soundTable.row();

            // Music volume:
            musicCheckBox = new CheckBox("", GameAssets.INSTANCE.skin);
            soundTable.add(musicCheckBox);
            soundTable.add(new Label("Music", GameAssets.INSTANCE.skin));
            musicSlider = new Slider(0.0f, 1.0f, 0.1f, false, GameAssets.INSTANCE.skin);
            soundTable.add(musicSlider).width(260);
            soundTable.row();

            // Vibrate:
            vibrateCheckBox = new CheckBox("", GameAssets.INSTANCE.skin);
            soundTable.add(vibrateCheckBox);
            soundTable.add(new Label("Vibrate", GameAssets.INSTANCE.skin));
            // The vibrate row has no slider, so only columns 0 and 1 are filled.
            soundTable.row();

            mainTable.add(soundTable);
            mainTable.row().padBottom(15);
        }

        {
            Table optionsTable = new Table();

            // Each row puts its label across columns 0 and 1, right-aligned, and the select box in
            // column 2.
            optionsTable.add(new Label("Detail level: ", GameAssets.INSTANCE.skin)).colspan(2).pad(8).right();
            optionsTable.columnDefaults(0).padRight(6).padTop(15);
            optionsTable.columnDefaults(1).padRight(15).padTop(10);
            optionsTable.columnDefaults(2).padRight(10).padTop(15);
            detailLevelBox = new SelectBox<DetailLevel>(GameAssets.INSTANCE.skin);
            // The item order matches values(), and saveSettings stores getSelectedIndex, so the
            // saved number is the position in this list.
            detailLevelBox.setItems(DetailLevel.values());
            optionsTable.add(detailLevelBox).width(240).padBottom(20).padLeft(10);
            optionsTable.row();
            optionsTable.add(new Label("Control type: ", GameAssets.INSTANCE.skin)).colspan(2).pad(8).right();
            controlTypeBox = new SelectBox<ControlScheme>(GameAssets.INSTANCE.skin);
            controlTypeBox.setItems(ControlScheme.values());
            optionsTable.add(controlTypeBox).width(240).padBottom(20).padLeft(10);
            optionsTable.row();
            optionsTable.add(new Label("Control size: ", GameAssets.INSTANCE.skin)).colspan(2).pad(8).right();
            controlSizeBox = new SelectBox<ViewSize>(GameAssets.INSTANCE.skin);
            controlSizeBox.setItems(ViewSize.values());
            optionsTable.add(controlSizeBox).width(240).padBottom(20).padLeft(10);
            optionsTable.row();
            optionsTable.add(new Label("Camera type: ", GameAssets.INSTANCE.skin)).colspan(2).pad(8).right();
            cameraTypeBox = new SelectBox<CameraMode>(GameAssets.INSTANCE.skin);
            cameraTypeBox.setItems(CameraMode.values());
            optionsTable.add(cameraTypeBox).width(240).padBottom(20).padLeft(10);
            optionsTable.row();

            mainTable.add(optionsTable);
            mainTable.row().padBottom(15);
        }

        {
            Table debugTable = new Table();

            {
                debugTable.columnDefaults(0).padRight(10).padTop(10).left();
                debugTable.columnDefaults(1).padRight(10).padTop(5).left();

                debugTable.columnDefaults(3).padRight(10).padTop(5).right();

                // Show FPS counter:
                showFpsCheckBox = new CheckBox("", GameAssets.INSTANCE.skin);
                debugTable.add(showFpsCheckBox).left();
                debugTable.add(new Label("Show FPS", GameAssets.INSTANCE.skin)).padRight(20);

                // Opens a two-step confirmation before any profile data is touched.
                resetProfileButton = new TextButton("Reset user profile", GameAssets.INSTANCE.skin);
                debugTable.add(resetProfileButton).right().padLeft(20);

                resetProfileButton.addListener(new ChangeListener() {
                    @Override
                    public void changed(final ChangeEvent event, final Actor actor) {
                        showResetProfileDialog();
                    }
                });

                debugTable.row();

            }

            mainTable.add(debugTable).row();
        }

        Table resetTable = new Table();
        resetTable.bottom().right().padRight(2).padBottom(2);

        // Reset button:
        resetSettingsButton = new Button(GameAssets.INSTANCE.skin, "reset");
        resetTable.add(resetSettingsButton);
        resetSettingsButton.addListener(new ChangeListener() {
            @Override
            public void changed(final ChangeEvent event, final Actor actor) {
                // Reset all settings to default value:
                new Dialog("RESET SETTINGS", GameAssets.INSTANCE.skin, "dialog") {
                    @Override
                    protected void result(Object object) {
                        // The argument is the Boolean tied to the chosen button; Enter maps to
                        // true and Escape to false, so only Yes or Enter resets.
                        if (object.equals(true)) {
                            // Reset all settings at menu:
                            resetting = true;
                            Settings settings = Settings.getInstance();
                            settings.sound = Settings.defaultSound;
                            settings.music = Settings.defaultMusic;
                            settings.vibrate = Settings.defaultVibrate;
                            settings.volumeSound = Settings.defaultVolumeSound;
                            settings.volumeMusic = Settings.defaultVolumeMusic;
                            settings.detailsLevel = Settings.defaultDetailsLevel;
                            settings.cameraType = Settings.defaultCameraType;
                            settings.controlType = Settings.defaultControlType;
                            settings.controlSize = Settings.defaultControlSize;
                            settings.showFpsCounter = Settings.defaultShowFpsCounter;
                            settings.box2dDebug = Settings.defaultBox2dDebug;
                            // Store default values:
                            Settings.getInstance().save();
                            // Load defaults to menu:
                            loadSettings();

                            // Cleared only after every widget shows the defaults, so later user
                            // changes are saved again.
                            resetting = false;
                        }
                    }
                }
                        .text("\n   Reset all settings to default values?  \n")
                        .button("     Yes     ", true)
                        .button("      No      ", false)
                        .key(Input.Keys.ENTER, true)
                        .key(Input.Keys.ESCAPE, false)
                        .show(stage).setMovable(false);

            }
        });

        // Both tables go into the same rootStack, so the reset button shares the screen area with
        // the main menu table.
        rootStack.add(mainTable);
        rootStack.add(resetTable);

    }

    /**
     * Pushes the stored Settings into the widgets. Each setter fires a ChangeEvent, so once the
     * show() listeners exist this also triggers saveSettings through the sound and music widgets.
     */
    final void loadSettings() {

        Settings settings = Settings.getInstance();
        soundCheckBox.setChecked(settings.sound);
        soundSlider.setValue(settings.volumeSound);
        musicCheckBox.setChecked(settings.music);
        musicSlider.setValue(settings.volumeMusic);
        vibrateCheckBox.setChecked(settings.vibrate);
        // The four select boxes are filled from stored ints through the enum lookups, while
        // saveSettings writes these same fields back as selected indices.
        detailLevelBox.setSelected(DetailLevel.fromValue(settings.detailsLevel));
        cameraTypeBox.setSelected(CameraMode.fromValue(settings.cameraType));
        controlTypeBox.setSelected(ControlScheme.fromValue(settings.controlType));
        controlSizeBox.setSelected(ViewSize.fromIndex(settings.controlSize));
        showFpsCheckBox.setChecked(settings.showFpsCounter);
    }

    final void saveSettings() {
        // Writing to Settings is skipped during a reset, but the audio update below always runs.
        if (!resetting) {
            Settings settings = Settings.getInstance();
            settings.sound = soundCheckBox.isChecked();
            settings.volumeSound = soundSlider.getValue();
            settings.music = musicCheckBox.isChecked();
            settings.volumeMusic = musicSlider.getValue();
            settings.vibrate = vibrateCheckBox.isChecked();
            // Each of these four values is the selected position in the enum's values() array, for
            // example 0 for the first item.
            settings.detailsLevel = detailLevelBox.getSelectedIndex();
            settings.cameraType = cameraTypeBox.getSelectedIndex();
            settings.controlType = controlTypeBox.getSelectedIndex();
            settings.controlSize = controlSizeBox.getSelectedIndex();
            settings.showFpsCounter = showFpsCheckBox.isChecked();
            settings.save();
        }

        // AudioManager reloads its values before they are applied to the current music track.
        AudioManager audioManager = AudioManager.INSTANCE;
        audioManager.loadSettings();


        // With no music track loaded, only the reload above takes effect.
        if (audioManager.currentMusic != null) {
            audioManager.currentMusic.setVolume(audioManager.musicVolume);
            if (audioManager.musicEnabled) {
                // Play is called only when the track is not already running, so a playing track is
                // left alone; when music is disabled the track is paused, not stopped.
                if (!audioManager.currentMusic.isPlaying()) {
                    audioManager.currentMusic.play();
                }
            } else {
                audioManager.currentMusic.pause();
            }
        }
    }

    @Override
    public final void show() {
        super.show();

        // On the first call no listeners exist yet, so filling the widgets here does not call
        // saveSettings.
        loadSettings();


        // Add listeners:
        soundCheckBox.addListener(new ChangeListener() {
            @Override
            public void changed(final ChangeEvent event, final Actor actor) {
                saveSettings();
                // The click plays after saveSettings has reloaded AudioManager, so it follows the
                // sound setting the user just chose.
                AudioManager.INSTANCE.playSoundAt(GameAssets.INSTANCE.soundAssets.click, 1.0f, null);
            }
        });

        soundSlider.addListener(new ChangeListener() {
            @Override
            public void changed(final ChangeEvent event, final Actor actor) {
                saveSettings();
                AudioManager.INSTANCE.playSoundAt(GameAssets.INSTANCE.soundAssets.click, 1.0f, null);
            }
        });

        // The music widgets save without a click sound; the play and pause change comes from
        // saveSettings itself.
        musicCheckBox.addListener(new ChangeListener() {
            @Override
            public void changed(final ChangeEvent event, final Actor actor) {
                saveSettings();
            }
        });

        musicSlider.addListener(new ChangeListener() {
            @Override
            public void changed(final ChangeEvent event, final Actor actor) {
                saveSettings();
            }
        });

    }

    protected final void showResetProfileDialog() {
        // The user must confirm twice before anything is deleted; answering No or pressing Escape
        // at either step closes that dialog and does nothing else.
        new Dialog("RESET USER PROFILE", GameAssets.INSTANCE.skin, "dialog") {
            @Override
            protected void result(Object object) {
                if (object.equals(true)) {
                    new Dialog("RESET USER PROFILE", GameAssets.INSTANCE.skin, "dialog") {
                        @Override
                        protected void result(Object object) {
                            if (object.equals(true)) {
                                Settings settings = Settings.getInstance();
                                // Only selection indices, the rate and share flags and the
                                // rate-prompt lap count are reset here; per-track progress is
                                // cleared through TrackResults below.
                                settings.selectedCarIndex = 0;
                                settings.selectedTrackIndex = 0;
                                settings.rated = false;
                                settings.shared = false;
                                settings.showRateItQuestionLaps = 20;
                                Settings.getInstance().save();

                                // The results are cleared in memory and then written to the store,
                                // so the reset persists beyond this session.
                                TrackResults.getInstance().reset();
                                TrackResults.getInstance().saveToStore();

                                Analytics.tracker.trackEvent(Category.MENU, AnalyticsAction.RESET_PROFILE);
                                // This confirmation has no result override, and Enter and Escape
                                // both map to true, so either key simply closes it.
                                new Dialog("RESET USER PROFILE", GameAssets.INSTANCE.skin, "dialog")
                                        .text("\n   User data has been deleted.   \n   You can now play again whole game.   ")
                                        .button("      Ok      ", true)
                                        .key(Input.Keys.ENTER, true)
                                        .key(Input.Keys.ESCAPE, true)
                                        .show(stage)
                                        .setMovable(false);
                            }
                        }
                    }.text("\n   Are you sure you want to reset user data?   \n   It is the last chance to change your mind.   \n")
                            .button("     Yes     ", true)
                            .button("      No      ", false)
                            .key(Input.Keys.ENTER, true)
                            .key(Input.Keys.ESCAPE, false)
                            .show(stage)
                            .setMovable(false);
                }
            }
        }.text("\n   This option will delete all your in game   \n   progress. Unlocked cars, tracks and   \n   gained stars and coins will be lost.   \n   Do you want to continue?   \n")
                .button("     Yes     ", true)
                .button("      No      ", false)
                .key(Input.Keys.ENTER, true)
                .key(Input.Keys.ESCAPE, false)
                .show(stage)
                .setMovable(false);
    }

    @Override
    protected final void goToMainMenu() {
        // Saving here persists the widgets that have no listeners, such as the select boxes,
        // vibrate and FPS, before leaving the screen.
        saveSettings();
        super.goToMainMenu();
    }


}
