/*
 * Adds the shared chrome of secondary menu screens to the base layout: an optional title image at
 * the top left, a back button at the bottom left and a logo centered at the top. The back button
 * and the back or escape key both go through goToMainMenu, so a subclass that overrides it changes
 * both at once.
 */
package pl.talvolor.racehero.screen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import pl.talvolor.racehero.RaceHeroGame;
import pl.talvolor.racehero.miscs.GameAssets;
import pl.talvolor.racehero.miscs.enums.GameMode;
import pl.talvolor.racehero.screen.transition.FadeTransition;

public abstract class AbstractReturnableMenuScreen extends AbstractMenuScreen {

    private static final String TAG = AbstractReturnableMenuScreen.class.getName();
    private Image titleImage;
    private Button backButton;
    private Image logo;
    private String titleKey;

    public AbstractReturnableMenuScreen(RaceHeroGame game,  String titleKey) {
        super(game);
        this.titleKey=titleKey;
    }

    public AbstractReturnableMenuScreen(RaceHeroGame game, GameMode gameMode, String titleKey) {
        super(game, gameMode);
        this.titleKey=titleKey;
    }

    @Override
    protected void buildLayout() {
        super.buildLayout();

        // A null titleKey builds the screen without a title image.
        if (titleKey!=null) {
            Table titleTable = new Table();
            titleTable.top().left();


            titleImage = new Image(GameAssets.INSTANCE.skin, titleKey);
            // The image is placed with addActor, not add, so the table's layout leaves its
            // absolute position alone; 676 sits near the top of the 800-unit-high stack.
            titleImage.setPosition(10, 676);

            titleTable.addActor(titleImage);
            rootStack.add(titleTable);
        }

        Table backTable = new Table();
        backTable.bottom().left().padLeft(2).padBottom(2);

        backButton = new Button(GameAssets.INSTANCE.skin, "back");
        backTable.add(backButton);

        // ChangeListener fires when the button is clicked; calling the overridable goToMainMenu
        // keeps the button in step with the back key.
        backButton.addListener(new ChangeListener() {
                                   @Override
                                   public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                                       goToMainMenu();
                                   }
                               }
        );

        Table logoTable = new Table();
        logo = new Image(GameAssets.INSTANCE.skin, "horizontalLongLogo");
        logoTable.add(logo).top().padTop(5);
        logoTable.top();

        // Added after the title table, so these tables are drawn above it.
        rootStack.add(backTable);
        rootStack.add(logoTable);


    }

    @Override
    protected void goToMainMenu() {
        game.setScreen(new MainMenuScreen(game), FadeTransition.of(.5F));

    }

}
