/*
 * Builds a compact track tile that is always unlocked and has no caption: a fitted image under a
 * row of three star icons in the bottom right corner, using the star rank stored by CarButtonBase.
 */
package pl.talvolor.racehero.screen.carselect;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;

import pl.talvolor.racehero.miscs.GameAssets;

public final class StarredTrackTile extends CarButtonBase {
    public StarredTrackTile(String name, TextureRegion image, Integer stars) {
        super(name, image, false, stars);
    }

    @Override
    protected final void build() {
        final Image image = new Image(this.carTexture);
        final Container<Image> imageCont = new Container<Image>();
        // Padding is 8 on the sides, 3 on top and 14 on bottom, since the later padTop and
        // padBottom override pad(8).
        imageCont.pad(8);
        imageCont.padTop(3);
        imageCont.padBottom(14);
        imageCont.setActor(image);

        image.setScaling(Scaling.fit);

        final Table starsTable = new Table();
        starsTable.bottom()
                  .right()
                  .pad(6);
        // Uses the same star rule as the large tile at a smaller 30-pixel size: rank 1 gives one
        // filled and two greyed stars, and a null rank gives none.
        if (rank != null) {
            for (int i = 0; i < 3; i++) {
                if (rank > i) {
                    starsTable.add(new Image(GameAssets.INSTANCE.skin, "star"))
                              .width(30)
                              .height(30)
                              .pad(3);
                } else {
                    starsTable.add(new Image(GameAssets.INSTANCE.skin, "starGreyed"))
                              .width(30)
                              .height(30)
                              .pad(3);
                }
            }
        }
        stack(imageCont, starsTable);

        this.setName(carName);
    }
}//<-- end class
