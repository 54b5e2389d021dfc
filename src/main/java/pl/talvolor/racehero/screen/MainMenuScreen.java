/*
 * Builds and runs the game's main menu: a logo, a column of play, options, leaderboard and
 * achievements buttons, a row of rate, help and share buttons, and a quit button in the
 * bottom-left corner. buildLayout creates the widgets and shifts the animated ones one slideOffset
 * to the right; show then slides them back in with staggered delays and enables touch. Each
 * handler that changes screen first slides them out with touch disabled. Play may first show a
 * rate-the-game dialog or a one-time game-services sign-in dialog, and both save their answer
 * through Settings. The quit button and the main-menu hook share one confirmation dialog.
 */
package pl.talvolor.racehero.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import pl.talvolor.racehero.Analytics;
import pl.talvolor.racehero.RaceHeroGame;
import pl.talvolor.racehero.hub.AdSlot;
import pl.talvolor.racehero.hub.AnalyticsAction;
import pl.talvolor.racehero.hub.Category;
import pl.talvolor.racehero.hub.SignInCallback;
import pl.talvolor.racehero.miscs.GameAssets;
import pl.talvolor.racehero.miscs.GameConstants;
import pl.talvolor.racehero.miscs.Settings;
import pl.talvolor.racehero.screen.transition.FadeTransition;
import pl.talvolor.racehero.trackresults.TrackResults;

public class MainMenuScreen extends AbstractMenuScreen {

    private static final String className = MainMenuScreen.class.getName();
    private Image logoImage;

    Button playButton;
    Button optionsButton;
    Button leaderboardButton;
    Button achievementsButton;
    Button rateButton;
    Button helpButton;
    Button shareButton;
    private Button quitButton;
    private Table rateHelpShareTable;

    /**
     * Horizontal distance the animated widgets travel. Because it equals the reference width, the
     * buttons sit a full layout width right of their table position until show slides them back.
     */
    private float slideOffset = GameConstants.referenceWidth;

    public MainMenuScreen(RaceHeroGame game) {
        super(game);
    }

    @Override
    protected final void buildLayout() {
        super.buildLayout();

        Table logoTable = new Table();
        logoImage = new Image(GameAssets.INSTANCE.skin, "horizontalLogo");
        logoTable.add(logoImage).center().top().padTop(20);

        Table menuTable = new Table();
        menuTable.center();

        // A label of blank lines serves as a vertical spacer above the play button.
        menuTable.add(new Label("  \n  \n  ", GameAssets.INSTANCE.skin));
        menuTable.row();
        playButton = new Button(GameAssets.INSTANCE.skin, "play");
        menuTable.add(playButton);
        playButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {

                // The rate question takes priority once total attempts reach the stored threshold.
                // For example, with a threshold of 30, the 30th attempt and every later press of
                // play show it until an answer moves the threshold.
                if (TrackResults.getInstance().getTotalAttempts() >= Settings.getInstance().showRateItQuestionLaps) {

                    Analytics.tracker.trackEvent(Category.MENU, AnalyticsAction.RATE_QUESTION);
                    new Dialog("RATE GAME", GameAssets.INSTANCE.skin, "dialog") {
                        @Override
                        protected void result(Object object) {
                            // Results are the padded label strings themselves, matched with
                            // equals, so the button values, key bindings and these comparisons
                            // must stay identical character for character.
                            if (object.equals("      Now     ")) {
                                // Integer.MAX_VALUE puts the threshold out of reach, so the
                                // question stops appearing. The rated flag makes the track-results
                                // store save happen only on the first rating.
                                Settings.getInstance().showRateItQuestionLaps = Integer.MAX_VALUE;
                                if (!Settings.getInstance().rated) {
                                    TrackResults.getInstance().saveToStore();
                                    Settings.getInstance().rated = true;
                                }
                                Settings.getInstance().save();
                                Analytics.tracker.trackEvent(Category.MENU, AnalyticsAction.RATE_FROM_QUESTION);
                                Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.example.racehero.android");
                            } else if (object.equals("     Later    ")) {
                                // Postpones the question by 20 attempts from now: at 35 attempts
                                // it returns once the total reaches 55.
                                Settings.getInstance().showRateItQuestionLaps = TrackResults.getInstance().getTotalAttempts() + 20;
                                Settings.getInstance().save();
                            } else if (object.equals("    Never    ")) {
                                Settings.getInstance().showRateItQuestionLaps = Integer.MAX_VALUE;
                                Settings.getInstance().save();
                            }
                            // Whatever the answer, including Enter or Escape, the menu slides out
                            // and the play menu opens.
                            animateButtons(false);
                            game.setScreen(new PlayMenuScreen(game), shortTransition());
                        }
                    }
                            .text("\n   You have been playing  for a longer   \n"
                                    + "   time. We will be very grateful for    \n"
                                    + "   rating game. Can you do it now?   \n")
                            .button("      Now     ", "      Now     ")
                            .button("     Later    ", "     Later    ")
                            .button("    Never    ", "    Never    ")
                            // Enter and Escape key codes
                            .key(Keys.ENTER, "      Now     ")
                            .key(Keys.ESCAPE, "     Later    ")
                            .show(stage)
                            .setMovable(false);

                } else if (Settings.getInstance().autologGpgs || !Settings.getInstance().questionLogGpgs || Analytics.gameServices.isSignedIn()) {
                    // The sign-in prompt is skipped when auto sign-in is on, when the prompt flag
                    // is off (as it is after any answer below), or when the user is already signed
                    // in.
                    animateButtons(false);
                    game.setScreen(new PlayMenuScreen(game), FadeTransition.of(0.5f));
                } else {
                    new Dialog("GOOGLE PLAY GAME SERVICES", GameAssets.INSTANCE.skin, "dialog") {
                        @Override
                        protected void result(Object object) {
                            // The flag is cleared and saved before acting on the answer, so the
                            // prompt does not return whether the user signs in or declines.
                            Settings.getInstance().questionLogGpgs = false;
                            Settings.getInstance().save();

                            if (object.equals(true)) {
                                Analytics.gameServices.beginUserInitiatedSignIn(new SignInCallback() {
                                    @Override
                                    public final void onSignInSucceeded() {
                                        // Gdx.app.postRunnable runs the screen change on the
                                        // render thread rather than on whichever thread invokes
                                        // the sign-in callback.
                                        Gdx.app.postRunnable(new Runnable() {
                                            @Override
                                            public void run() {
                                                animateButtons(false);
                                                game.setScreen(new PlayMenuScreen(game), shortTransition());
                                            }
                                        });
                                    }

                                    @Override
                                    public final void onSignInCancelled() {
                                        // A cancelled sign-in continues to the play menu exactly
                                        // as a successful one does.
                                        onSignInSucceeded();
                                    }
                                });
                            } else {
                                // Declining goes to the play menu right away without trying to
                                // sign in.
                                animateButtons(false);
                                game.setScreen(new PlayMenuScreen(game), shortTransition());
                            }
                        }
                    }
                            .text("\n   This game supports online leaderboards   \n"
                                    + "   and achievements using Google Play    \n"
                                    + "   Game Services. Do you want to sign in   \n"
                                    + "   to your Google+ account?   \n")
                            .button("     Yes     ", true)
                            .button("      No      ", false)
                            // Enter and Escape key codes
                            .key(Keys.ENTER, true)
                            .key(Keys.ESCAPE, false)
                            .show(stage)
                            .setMovable(false);
                }

            }
        });
        menuTable.row();
        optionsButton = new Button(GameAssets.INSTANCE.skin, "options");
        menuTable.add(optionsButton);
        optionsButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                // Like every handler that leaves this screen, it slides the buttons out and
                // disables touch before switching.
                animateButtons(false);
                game.setScreen(new OptionsScreen(game), FadeTransition.of(0.5f));
            }
        });
        menuTable.row();
        leaderboardButton = new Button(GameAssets.INSTANCE.skin, "leaderboard");
        menuTable.add(leaderboardButton);
        leaderboardButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                // The leaderboards are shown without changing screen, so no slide-out runs and the
                // buttons stay touchable.
                Analytics.gameServices.showLeaderboards();
            }
        });
        menuTable.row();
        achievementsButton = new Button(GameAssets.INSTANCE.skin, "achievements");
        menuTable.add(achievementsButton);
        achievementsButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                Analytics.gameServices.showAchievements();
            }
        });
        menuTable.row();
        menuTable.add(new Label("                          ", GameAssets.INSTANCE.skin));
        menuTable.row();

        rateHelpShareTable = new Table();
        rateButton = new Button(GameAssets.INSTANCE.skin, "rateIt");
        rateHelpShareTable.add(rateButton);
        rateButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                // Only the first rating saves track results to the store and sets the rated flag.
                // Settings are saved on every press, and the store page opens every time.
                if (!Settings.getInstance().rated) {
                    TrackResults.getInstance().saveToStore();
                    Settings.getInstance().rated = true;
                }
                Settings.getInstance().save();
                Analytics.tracker.trackEvent(Category.MENU, AnalyticsAction.RATE);
                Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.example.racehero.android");
            }
        });
        helpButton = new Button(GameAssets.INSTANCE.skin, "help");
        rateHelpShareTable.add(helpButton);
        helpButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                animateButtons(false);
                game.setScreen(new HelpScreen1(game), FadeTransition.of(0.5f));
            }
        });
        shareButton = new Button(GameAssets.INSTANCE.skin, "share");
        shareButton.left();
        rateHelpShareTable.add(shareButton);
        shareButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                // As with rating, only the first share saves track results and sets the shared
                // flag, while settings are saved on every press.
                if (!Settings.getInstance().shared) {
                    TrackResults.getInstance().saveToStore();
                    Settings.getInstance().shared = true;
                }
                Settings.getInstance().save();
                // Tracking and the share request run only when the ads service is present;
                // otherwise the press only updates settings.
                if (Analytics.ads != null) {
                    Analytics.tracker.trackEvent(Category.MENU, AnalyticsAction.SHARE);
                    Analytics.gameServices.share();
                }
            }
        });

        menuTable.add(rateHelpShareTable);
        menuTable.row();

        Table quitTable = new Table();
        // The quit table is anchored bottom-left with 2 units of padding. The quit button is never
        // animated or made untouchable, so it stays usable during slides.
        quitTable.bottom().left().padLeft(2).padBottom(2);
        quitButton = new Button(GameAssets.INSTANCE.skin, "quit");
        quitButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                showQuitDialog();
            }
        });
        quitTable.add(quitButton);

        // add tables to root
        logoTable.center().top();
        rootStack.add(logoTable);
        rootStack.add(menuTable);
        rootStack.add(quitTable);

        // prepare animations
        playButton.addAction(Actions.moveBy(slideOffset, 0, 0.000001f, null));
        // These moves, together with the same one on playButton above, shift each animated widget
        // right by slideOffset. The tiny duration completes the shift almost at once and gives the
        // slide-in from show its start position.
        optionsButton.addAction(Actions.moveBy(slideOffset, 0, 0.000001f, null));
        leaderboardButton.addAction(Actions.moveBy(slideOffset, 0, 0.000001f, null));
        achievementsButton.addAction(Actions.moveBy(slideOffset, 0, 0.000001f, null));
        rateHelpShareTable.addAction(Actions.moveBy(slideOffset, 0, 0.000001f, null));
    }

    @Override
    public final void show() {
        super.show();
        // Each showing slides the widgets left by slideOffset, undoing the shift from buildLayout
        // or from the last slide-out.
        animateButtons(true);
    }

    @Override
    protected final void resetState() {
        // Each reset shows the secondary banner slot through the ads service.
        Analytics.ads.showBanner(AdSlot.SECONDARY_BANNER);
    }

    @Override
    public final void hide() {
        super.hide();
    }

    private void animateButtons(boolean show) {
        Interpolation interpolation = Interpolation.swing;
        // A negative offset slides the widgets left into place when showing, and a positive one
        // slides them right out when hiding.
        float offset = slideOffset * (show ? -1 : 1);
        final Touchable touchable = show ? Touchable.enabled : Touchable.disabled;

        // Delays step by 0.2s from 0.2s to 1s, and each move lasts 0.75s. The play button
        // therefore settles at 0.95s and the rate/help/share row at 1.75s, giving a cascading
        // entrance or exit.
        playButton.addAction(Actions.sequence(Actions.delay(0.2f), Actions.moveBy(offset, 0, 0.75f, interpolation)));
        optionsButton.addAction(Actions.sequence(Actions.delay(0.4f), Actions.moveBy(offset, 0, 0.75f, interpolation)));
        leaderboardButton.addAction(Actions.sequence(Actions.delay(0.6f), Actions.moveBy(offset, 0, 0.75f, interpolation)));
        achievementsButton.addAction(Actions.sequence(Actions.delay(0.8f), Actions.moveBy(offset, 0, 0.75f, interpolation)));
        rateHelpShareTable.addAction(Actions.sequence(Actions.delay(1f), Actions.moveBy(offset, 0, 0.75f, interpolation)));

        // When showing, touch is enabled only after 0.95s, when the play button has finished
        // moving. When hiding, the sequence holds only the runnable, so touch is disabled at once
        // and further presses are ignored during the slide-out.
        SequenceAction sequence = Actions.action(SequenceAction.class);
        if (show) {
            sequence.addAction(Actions.delay(0.95f));
        }
        Runnable showButtons = new Runnable() {
            @Override
            public void run() {
                // The rate, help and share buttons are set one by one even though their table is
                // what moves. The quit button is left out, so it keeps its touch state.
                playButton.setTouchable(touchable);
                optionsButton.setTouchable(touchable);
                leaderboardButton.setTouchable(touchable);
                achievementsButton.setTouchable(touchable);
                rateButton.setTouchable(touchable);
                helpButton.setTouchable(touchable);
                shareButton.setTouchable(touchable);
            }
        };
        RunnableAction runAction = Actions.action(RunnableAction.class);
        runAction.setRunnable(showButtons);
        sequence.addAction(runAction);
        // The sequence is attached to the stage root instead of a button, so it runs alongside the
        // per-button move sequences rather than queued behind them.
        stage.getRoot().addAction(sequence);
    }

    /**
     * Package-private so goToMainMenu and the quit button share one dialog; only a true result
     * calls Gdx.app.exit().
     */
    final void showQuitDialog() {
        new Dialog("QUIT", GameAssets.INSTANCE.skin, "dialog") {
            @Override
            protected void result(Object object) {
                if (object.equals(true)) {
                    Gdx.app.exit();
                }
            }
        }
                .text("\n   Do you really want to quit this game?   \n")
                .button("     Yes     ", true)
                .button("      No      ", false)
                // Enter and Escape key codes
                .key(Keys.ENTER, true)
                .key(Keys.ESCAPE, false)
                .show(stage)
                .setMovable(false);
    }

    @Override
    protected final void goToMainMenu() {
        // On this screen the main-menu hook opens the quit confirmation instead of switching
        // screens.
        showQuitDialog();
    }
}
