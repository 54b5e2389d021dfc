/*
 * First help page: it explains cars and tracks in two sections. Next leads to the second page, and
 * back or escape returns to the main menu.
 */
package pl.talvolor.racehero.screen;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import pl.talvolor.racehero.RaceHeroGame;
import pl.talvolor.racehero.screen.transition.FadeTransition;

public class HelpScreen1 extends HelpScreen {

    private static final String TAG = HelpScreen1.class.getName();


    public HelpScreen1(RaceHeroGame game) {
        super(game);
    }


    @Override
    protected final Table buildContent() {
        // create table for right content
        Table contentTable = new Table();
        // Top padding of 160 starts the content below the title image.
        contentTable.center().top().padTop(160);


        // Each newline ends one label row in addSection: seven newlines here give eight rows, and
        // the space after each one indents the following line.
        String carsHelp = "  To unlock more cars you have to \n " +
            "buy them for in-game gained coins.  \n " +
            "Each subsequent car has slightly  \n " +
            "better performance and allows \n " +
            "achievement of  better lap times.  \n " +
            "Watch out! Every car is different \n " +
            "so you have to adjust your driving \n " +
            "style to a specific vehicle. ";
        HelpScreen.addSection(contentTable, "Cars", carsHelp);

        // Sets a 30-unit gap above the next row, which holds the next section's header.
        contentTable.row().padTop(30);

        // Five newlines give six rows.
        String trackHelp = " Each race track has required stars \n " +
            "to unlock. Tracks have different \n " +
            "characteristics. Some are full of \n " +
            "unexpected turns, others include \n " +
            "long straights where you can  \n " +
            "speed up your car. ";


        HelpScreen.addSection(contentTable, "Tracks", trackHelp);

        return contentTable;
    }

    @Override
    protected final void goToMainMenu() {
        game.setScreen(new MainMenuScreen(game), FadeTransition.of(.5F));
    }

    @Override
    protected final void goToNext() {
        game.setScreen(new HelpScreen2(game), FadeTransition.of(.5F));
    }
}
