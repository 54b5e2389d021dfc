/*
 * Third help page: it explains the three game modes in three sections. Next leads to the credits
 * screen, and back returns to the second page.
 */
package pl.talvolor.racehero.screen;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import pl.talvolor.racehero.RaceHeroGame;
import pl.talvolor.racehero.screen.transition.FadeTransition;

public class HelpScreen3 extends HelpScreen {
    private static final String TAG = HelpScreen3.class.getName();


    public HelpScreen3(RaceHeroGame game) {
        super(game);
    }


    @Override
    protected final Table buildContent() {
        // create table for right content
        Table contentTable = new Table();
        // Top padding of 160 starts the content below the title image.
        contentTable.center().top().padTop(160);


        // The leading newline makes addSection's first piece empty, leaving a blank row under the
        // header, followed by five text rows.
        String section3Desc1 = "\n This game mode allows arbitrarily long \n " +
            "drive on selected race track. This is  \n " +
            "the best mode, if you want to gain some \n " +
            "coins, beat your track record or achieve \n " +
            "lap time required to get the next star. ";

        HelpScreen.addSection(contentTable, "Time trial", section3Desc1);

        // Sets a 30-unit gap above each following section's header.
        contentTable.row().padTop(30);

        String section3Desc2 = "\n Game mode allows racing against computer  \n " +
            "opponents. You can choose the level of  \n " +
            "difficulty, number of laps and the number \n " +
            "of opponents. For winning the race you \n " +
            "will be awarded with coins. ";


        HelpScreen.addSection(contentTable, "Single race", section3Desc2);

        contentTable.row().padTop(30);
        // Split into an empty piece and two text lines: a blank row, then two rows.
        HelpScreen.addSection(contentTable, "Multiplayer", "\n Multiplayer game mode allows play  \n " +
            "with your friends using Bluetooth. ");

        return contentTable;
    }

    @Override
    protected final void goToMainMenu() {
        game.setScreen(new HelpScreen2(game), FadeTransition.of(.5F));
    }

    @Override
    protected final void goToNext() {
        game.setScreen(new CreditsScreen(game), FadeTransition.of(.5F));
    }
}
