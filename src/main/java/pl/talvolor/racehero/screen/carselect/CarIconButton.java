/*
 * Builds a car tile from stacked layers: a 250-pixel selection shadow, the car image in a
 * 200-pixel box spinning without end, an empty bottom-right table and, for locked cars, a lock
 * icon. This tile passes null as its rank. Because reset calls build again after clear, each
 * rebuild makes a new image with its own spinning action.
 */
package pl.talvolor.racehero.screen.carselect;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;

import pl.talvolor.racehero.miscs.GameAssets;

public final class CarIconButton extends CarButtonBase {
    public CarIconButton(String title, TextureRegion texture, boolean locked) {
        super(title, texture, locked, null);
    }

    @Override
    protected final void build() {
        com.badlogic.gdx.scenes.scene2d.ui.Container lockContainer = new com.badlogic.gdx.scenes.scene2d.ui.Container();
        com.badlogic.gdx.scenes.scene2d.ui.Image lock = new com.badlogic.gdx.scenes.scene2d.ui.Image(GameAssets.INSTANCE.skin,
                "lock");
        lockContainer.center();
        lockContainer.setActor(lock);

        com.badlogic.gdx.scenes.scene2d.ui.Container shadowContainer = new com.badlogic.gdx.scenes.scene2d.ui.Container();
        com.badlogic.gdx.scenes.scene2d.ui.Image shadow = new com.badlogic.gdx.scenes.scene2d.ui.Image(GameAssets.INSTANCE.skin,
                "carSelection");
        shadowContainer.width(250).height(250);
        shadowContainer.center();
        shadowContainer.setActor(shadow);

        com.badlogic.gdx.scenes.scene2d.ui.Image carImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(this.carTexture);
        Container carContainer = new Container();
        // Origin 100,100 is the centre of the 200 by 200 size the container gives the image, so
        // the spin pivots on the car's middle.
        carImage.setOriginX(100.0F);
        carImage.setOriginY(100.0F);
        carImage.setScaling(Scaling.fit);
        carContainer.width(200).height(200);
        carContainer.center();
        carContainer.setActor(carImage);
        Table labelContainer = new Table();
        labelContainer.bottom().right();

        // When locked, the car image goes under the shadow and a lock is stacked on top;
        // otherwise the shadow lies under the car and no lock is shown.
        if (this.locked) {
            stack(carContainer, shadowContainer, labelContainer, lockContainer);
        } else {
            stack(shadowContainer, carContainer, labelContainer);
        }

        // A null interpolation makes the turn linear: one full 360-degree turn every 5 seconds,
        // which is 72 degrees per second, repeated forever.
        RotateByAction rotateAction = Actions.action(RotateByAction.class);
        rotateAction.setAmount(360.0F);
        rotateAction.setDuration(5.0F);
        rotateAction.setInterpolation(null);

        RepeatAction action = Actions.action(RepeatAction.class);
        action.setCount(RepeatAction.FOREVER);
        action.setAction(rotateAction);
        carImage.addAction(action);

        // The tile takes the car's name as its actor name, so it can be looked up by that name.
        setName(this.carName);
    }
}
