/*
 * Credits page at the end of the help chain. Its layout extends the returnable-menu chrome with a
 * centered column of yellow section headers and plain lines, separated by blank rows, followed by
 * two labels that both open the same privacy-policy page in the system browser when clicked. A
 * version label sits in the bottom-right corner. The back button and the back or escape key both
 * lead to the last help page rather than the main menu, so going back walks through the help pages
 * in reverse order.
 */
package pl.talvolor.racehero.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import pl.talvolor.racehero.RaceHeroGame;
import pl.talvolor.racehero.miscs.GameAssets;
import pl.talvolor.racehero.screen.transition.FadeTransition;

public class CreditsScreen extends AbstractReturnableMenuScreen {

    private static final String TAG = CreditsScreen.class.getName();


    public CreditsScreen(RaceHeroGame game) {
        super(game, "titleCredits");
    }


    @Override
    protected final void buildLayout() {
        // The super call builds the background, title, back button and logo; the tables added here
        // are drawn above them.
        super.buildLayout();
        Table creditsTable = new Table();
        Table versionTable = new Table();

        // Top padding of 160 in an 800-high stack starts the column about 640 units up, below the
        // title image at 676.
        creditsTable.center().top().padTop(160);
        versionTable.bottom().right();
        // Headers use the skin font named default-font tinted with the skin color yellow, the same
        // style HelpScreen.addSection uses.
        creditsTable.add(new Label("Game design/programming", GameAssets.INSTANCE.skin, "default-font", "yellow")).row();
        creditsTable.add(new Label("Jan Novak", GameAssets.INSTANCE.skin)).row();
        // A row holding a single space serves as the gap between sections.
        creditsTable.add(new Label(" ", GameAssets.INSTANCE.skin)).row();
        creditsTable.add(new Label("Graphics", GameAssets.INSTANCE.skin, "default-font", "yellow")).row();
        creditsTable.add(new Label("Eva & Jan Novak", GameAssets.INSTANCE.skin)).row();
        creditsTable.add(new Label("http://openclipart.org", GameAssets.INSTANCE.skin)).row();
        creditsTable.add(new Label("http://www.free-graphics.example", GameAssets.INSTANCE.skin)).row();
        creditsTable.add(new Label(" ", GameAssets.INSTANCE.skin)).row();
        creditsTable.add(new Label("Music/Sound", GameAssets.INSTANCE.skin, "default-font", "yellow")).row();
        creditsTable.add(new Label("http://www.freesfx.co.uk", GameAssets.INSTANCE.skin)).row();
        creditsTable.add(new Label("http://freesound.org", GameAssets.INSTANCE.skin)).row();
        creditsTable.add(new Label(" ", GameAssets.INSTANCE.skin)).row();
        creditsTable.add(new Label("Powered by", GameAssets.INSTANCE.skin, "default-font", "yellow")).row();
        creditsTable.add(new Label("libGDX", GameAssets.INSTANCE.skin)).row();
        creditsTable.add(new Label(" ", GameAssets.INSTANCE.skin)).row();


        // ClickListener.clicked fires on a press and release over the label, which opens the page
        // through the platform's browser.
        Label privacyPolicyLabel = new Label("Privacy policy", GameAssets.INSTANCE.skin, "default-font", "yellow");
        privacyPolicyLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.net.openURI("https://privacy-policy.example/");

            }
        });
        creditsTable.add(privacyPolicyLabel).row();

        // The variable is reused for a second clickable label that opens the same page.
        privacyPolicyLabel = new Label("[ link -> ]", GameAssets.INSTANCE.skin);
        privacyPolicyLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.net.openURI("https://privacy-policy.example/");

            }
        });
        creditsTable.add(privacyPolicyLabel).row();
        rootStack.add(creditsTable);

        // add version to describe app
        String version = "Racing Car Hero v1.1.6";

        // Padding of 8 keeps the version text off the bottom-right edges.
        versionTable.add(new Label(
                            version,
                            GameAssets.INSTANCE.skin)).pad(8);

        rootStack.add(versionTable);

    }

    @Override
    protected final void goToMainMenu() {
        game.setScreen(new HelpScreen3(game), FadeTransition.of(.5F));
    }


}
