/*
 * Builds the game-mode menu with three stacked image buttons. Each button logs a labelled
 * analytics click and then switches to a new screen with a half-second fade: car selection for
 * time trial or single race, or the multiplayer screen. Resetting the screen's state also shows an
 * interstitial ad before the base reset.
 */
package pl.talvolor.racehero.screen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

import pl.talvolor.racehero.Analytics;
import pl.talvolor.racehero.RaceHeroGame;
import pl.talvolor.racehero.hub.AnalyticsAction;
import pl.talvolor.racehero.hub.Category;
import pl.talvolor.racehero.miscs.GameAssets;
import pl.talvolor.racehero.miscs.enums.GameMode;
import pl.talvolor.racehero.screen.transition.FadeTransition;

public class PlayMenuScreen extends AbstractReturnableMenuScreen {

    private static final String TAG = PlayMenuScreen.class.getName();

    private Button timeTrialButton;
    private Button singleRaceButton;
    private Button multiplayerButton;


    public PlayMenuScreen(RaceHeroGame game) {
        super(game, "titleSelectGameMode");
    }

    @Override
    protected final void buildLayout() {
        super.buildLayout();


        Table menuTable = new Table();
        // Anchors the button column to the top centre, 185 units below the top edge.
        menuTable.center().top().padTop(185);

        // TimeTrial
        timeTrialButton = new Button(GameAssets.INSTANCE.skin, "timeTrial");
        menuTable.add(timeTrialButton);
        timeTrialButton.addListener(new ChangeListener() {
            @Override
            public void changed(final ChangeEvent event, final Actor actor) {
                Analytics.tracker.trackEventWithLabel(Category.MENU, AnalyticsAction.BUTTON_CLICKED, "Time trial button");
                // A new SelectCarScreen is created on every click, so it starts with no state left
                // from an earlier visit.
                game.setScreen(new SelectCarScreen(game, GameMode.TIME_TRIAL), FadeTransition.of(0.5f));
            }
        });
        menuTable.row();

        // Single race
        singleRaceButton = new Button(GameAssets.INSTANCE.skin, "singleRace");
        menuTable.add(singleRaceButton);
        singleRaceButton.addListener(new ChangeListener() {
            @Override
            public void changed(final ChangeEvent event, final Actor actor) {
                Analytics.tracker.trackEventWithLabel(Category.MENU, AnalyticsAction.BUTTON_CLICKED, "Single race button");
                // Same car selection screen as time trial, with only the game mode changed.
                game.setScreen(new SelectCarScreen(game, GameMode.SINGLE_RACE), FadeTransition.of(0.5f));
            }
        });
        menuTable.row();

        // Multiplayer Screen
        multiplayerButton = new Button(GameAssets.INSTANCE.skin, "multiplayer");
        menuTable.add(multiplayerButton);
        multiplayerButton.addListener(new ChangeListener() {
            @Override
            public void changed(final ChangeEvent event, final Actor actor) {
                Analytics.tracker.trackEventWithLabel(Category.MENU, AnalyticsAction.BUTTON_CLICKED, "Multiplayer button");
                // The multiplayer screen is created with null as its second argument.
                game.setScreen(new MultiplayerScreen(game, null), FadeTransition.of(0.5f));
            }
        });
        menuTable.row();


        // The single menu table goes into rootStack, which is used here but not created in this
        // class.
        rootStack.add(menuTable);
    }

    /**
     * Shows an interstitial each time this screen's state is reset, before the base
     * class reset runs.
     */
    @Override
    protected final void resetState() {
        Analytics.ads.showInterstitial();
        super.resetState();
    }

}
