/*
 * Base for the paged help screens. Its final buildLayout adds the table a subclass returns from
 * buildContent, then a next button at the bottom right that calls goToNext. Each page overrides
 * goToNext and goToMainMenu to link its neighbours, forming the chain main menu, page 1, page 2,
 * page 3, credits, with back steps reversing it.
 */
package pl.talvolor.racehero.screen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import pl.talvolor.racehero.RaceHeroGame;
import pl.talvolor.racehero.miscs.GameAssets;
import pl.talvolor.racehero.screen.transition.FadeTransition;

public abstract class HelpScreen extends AbstractReturnableMenuScreen {

    private static final String TAG = HelpScreen.class.getName();
    private Button nextButton;

    public HelpScreen(RaceHeroGame game) {
        super(game, "titleHelp");
    }


    /**
     * Final, so a page can only supply its content and its links, not change the frame around
     * them.
     */
    @Override
    protected final void buildLayout() {
        super.buildLayout();

        // create table for right content
        Table contentTable =buildContent();



        // The content goes in before the next button's table, so the button is drawn above it.
        rootStack.add(contentTable);

        Table nextTable = new Table();
        nextTable.bottom().right().padLeft(2).padBottom(2);

        nextButton = new Button(GameAssets.INSTANCE.skin, "next");
        nextTable.add(nextButton);
        nextButton.addListener(new ChangeListener() {
                                   @Override
                                   public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                                       goToNext();
                                   }
                               }
        );

        rootStack.add(nextTable);

    }

    /**
     * Adds a yellow header row, then one plain label row for each piece of content split on
     * newline. For example, "\n A \n B" splits into "", " A " and " B", so the empty first piece
     * gives a blank row under the header. split drops only trailing empty pieces.
     */
    protected static void addSection(Table table, String title, String content) {

        table.add(new Label(title, GameAssets.INSTANCE.skin, "default-font", "yellow")).row();

        for (String line : content.split("\n")) {


            table.add(new Label(line, GameAssets.INSTANCE.skin)).row();
        }
    }


    /**
     * Default next step when a page does not override it.
     */
    protected void goToNext() {
        game.setScreen(new MainMenuScreen(game), FadeTransition.of(.5F));
    }

    protected abstract Table buildContent();
}
