/*
 * Lays out the car chooser: a paging TrackCarousel framed between left and right arrow buttons,
 * with a slot below it for the details of the current car. Each addItem call adds a tile page to
 * the pager and its detail item to items, so page i and items[i] describe the same car, and
 * showItem swaps the slot to that item. A pending index set through setPendingIndex is picked up
 * by the CarAutoScrollAction scheduled 0.35 seconds after construction.
 */
package pl.talvolor.racehero.screen.carselect;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

import pl.talvolor.racehero.miscs.GameAssets;

public final class CarCarousel extends Table {
    public TrackCarousel pager;

    Button leftButton;
    Button rightButton;
    com.badlogic.gdx.scenes.scene2d.ui.Container<Actor> centerSlot;

    Integer pendingIndex = null;

    Array<CarListItem> items = new Array<CarListItem>();

    public CarCarousel(Skin skin) {
        super(skin);
        padBottom(0.0F);
        pager = new TrackCarousel(this);
        Stack center = new Stack();
        center.add(pager);
        Image frame = new Image(GameAssets.INSTANCE.chooserAssets.frame);
        center.add(frame);
        // The frame stacks above the pager, so it must ignore touches for drags and taps to reach
        // the pager underneath.
        frame.setTouchable(Touchable.disabled);

        leftButton = new Button(skin, "left");
        leftButton.pad(0.0F);
        add(leftButton).padLeft(0.0F).padRight(0.0F);

        add(center).width(310).height(280).pad(0.0F);

        rightButton = new Button(skin, "right");
        add(rightButton).padRight(0.0F).padLeft(0.0F);

        row();
        add();
        centerSlot = new Container<Actor>();
        add(centerSlot);

        // The empty placeholder keeps the slot's actor non-null before the first showItem call
        // compares against it.
        centerSlot.setActor(new Label("", skin));
        centerSlot.padBottom(0.0F);

        row();
        add(new Label(" ", skin));

        row();
        add();

        leftButton.addListener(new PreviousCarListener(this));
        rightButton.addListener(new NextCarListener(this));

        addAction(Actions.sequence(Actions.delay(0.35F),
                new CarAutoScrollAction(this)));
    }

    public final void resetFling() {
        pager.setFlingTime(0.1F);
    }

    public final void addItem(CarButtonBase button, CarListItem item) {
        // Each page is 310 by 280, the same size as the centre cell, so exactly one tile fills the
        // frame.
        pager.table.add(button).expandY().fillY().size(310, 280);
        items.add(item);
    }

    public final void setPendingIndex(int index) {
        pendingIndex = index;
    }

    public final void applySpacing() {
        float space = 25.0F;
        pager.itemSpacing = space;
        // The space goes on the table defaults for cells added later and on every existing cell,
        // and invalidate then forces a new layout.
        if (pager.table != null) {
            pager.table.defaults().space(space);

            for (Cell cell : pager.table.getCells()) {
                cell.space(space);
            }

            pager.table.invalidate();
        }
    }

    final void showItem(int index) {
        CarListItem item = items.get(index);
        if (!centerSlot.getActor().equals(item)) {
            item.clearActions();
            // alpha(0, 0) followed by act(1.0F) makes the incoming item fully transparent at once;
            // the current actor then fades out over 0.2 seconds before FadeInActorAction takes
            // over.
            item.addAction(Actions.alpha(0.0F, 0.0F));
            item.act(1.0F);
            if (centerSlot.getActor() != null) {
                centerSlot.getActor().addAction(Actions.sequence(
                        Actions.alpha(0.0F, 0.2F), new FadeInActorAction(this, item)));
            }
        }
    }
}
