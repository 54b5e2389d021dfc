/*
 * Second help page: it explains coins and stars in two sections. Next leads to the third page, and
 * back returns to the first.
 */
package pl.talvolor.racehero.screen;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import pl.talvolor.racehero.RaceHeroGame;
import pl.talvolor.racehero.screen.transition.FadeTransition;

public class HelpScreen2 extends HelpScreen {

    private static final String TAG = HelpScreen2.class.getName();


    public HelpScreen2(RaceHeroGame game) {
        super(game);
    }


    @Override
    protected final Table buildContent() {
        // create table for right content
        Table contentTable = new Table();
        // Top padding of 160 starts the content below the title image.
        contentTable.center().top().padTop(160);


        // Six newlines split this into seven label rows in addSection.
        String coinsHelp = " Allows to unlock better cars. \n " +
            "The easiest way to get coins is   \n " +
            "to collect randomly appearing coins   \n " +
            "on the track. Coins are also bonus  \n " +
            "for reaching the time required to  \n " +
            "gain star and as a reward for  \n " +
            "winning the race.";
        HelpScreen.addSection(contentTable, "Coins", coinsHelp);

        // Sets a 30-unit gap above the Stars header.
        contentTable.row().padTop(30);

        // Five newlines give six rows.
        String starsHelp = " Allows to unlock next racing tracks. \n " +
            "Each track has a specific lap times \n " +
            "for which you can gain stars. \n " +
            "Beware - on each next track times \n " +
            "are more hard to achieve so sometimes \n " +
            "you will need better car. ";


        HelpScreen.addSection(contentTable, "Stars", starsHelp);

        return contentTable;
    }


    @Override
    protected final void goToMainMenu() {
        game.setScreen(new HelpScreen1(game), FadeTransition.of(.5F));
    }

    @Override
    protected final void goToNext() {
        game.setScreen(new HelpScreen3(game), FadeTransition.of(.5F));
    }
}
