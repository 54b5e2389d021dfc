/*
 * Builds a large track tile as a table with a centred caption row above a stack of layered actors.
 * build() turns the name, texture, lock flag and star rank held by CarButtonBase into a caption, a
 * padded image, a frame, up to three star icons and, when locked, a lock image.
 */
package pl.talvolor.racehero.screen.carselect;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import pl.talvolor.racehero.miscs.GameAssets;

/**
 * Large track tile with a caption above a stack of the frame, the image, the stars and, when
 * locked is true, a lock.
 */
public final class LockableTrackTile extends CarButtonBase {
    public LockableTrackTile(String name, TextureRegion image, boolean locked, Integer stars) {
        super(name, image, locked, stars);
    }

    @Override
    protected final void build() {
        // Caption
        final Label lblCar = new Label(this.carName, GameAssets.INSTANCE.skin);
        lblCar.setFontScale(1.0f);
        lblCar.setAlignment(Align.center);
        this.add(lblCar);
        this.row();

        // Lock container
        final Container<Image> contLock = new Container<Image>();
        final Image lockImage = new Image(GameAssets.INSTANCE.skin, "lock");
        final Image trackSelectionImage = new Image(GameAssets.INSTANCE.skin, "trackSelection");
        lockImage.setAlign(Align.center);
        contLock.setActor(lockImage);

        // Car container
        final Image image = new Image(this.carTexture);
        final Container<Image> contImage = new Container<Image>();
        // Padding ends up 16 on left and right, 5 on top and 27 on bottom, because padTop and
        // padBottom overwrite the sides set by pad(16).
        contImage.pad(16);
        contImage.padTop(5);
        contImage.padBottom(27);
        contImage.setActor(image);

        // Scaling.none draws the texture at its own size instead of fitting it into the padded
        // container.
        image.setScaling(Scaling.none);

        // Stars container
        final Table tblStars = new Table();
        tblStars.bottom()
                  .right()
                  .pad(12);
        // With a rank, exactly three icons are added: the first rank of them are filled and the
        // rest greyed. Rank 2 gives star, star, grey, and any rank of 3 or more gives three filled
        // stars. A null rank adds no icons.
        if (rank != null) {
            for (int i = 0; i < 3; i++) {
                if (rank > i) {
                    tblStars.add(new Image(GameAssets.INSTANCE.skin, "star"))
                              .width(45)
                              .height(45)
                              .pad(5);
                } else {
                    tblStars.add(new Image(GameAssets.INSTANCE.skin, "starGreyed"))
                              .width(45)
                              .height(45)
                              .pad(5);
                }
            }
        }
        // Stack paints later children on top. A locked tile puts the frame over the image and the
        // lock above everything, while an unlocked tile puts the image over the frame.
        if (locked) {
            stack(contImage, trackSelectionImage, tblStars, contLock);
        } else {
            stack(trackSelectionImage, contImage, tblStars);
        }

        // Naming the tile after the car lets parents look it up with findActor.
        this.setName(carName);
    }
}//<-- end class
