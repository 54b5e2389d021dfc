/*
 * One-shot scene2d action that places the given CarListItem into the carousel's centerSlot and
 * then starts a half-second fade of that item's alpha to fully opaque.
 */
package pl.talvolor.racehero.screen.carselect;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

final class FadeInActorAction extends Action {
    final CarCarousel screen;
    final CarListItem actor;

    FadeInActorAction(CarCarousel screen, CarListItem actor) {
        this.screen = screen;
        this.actor = actor;
    }

    @Override
    public final boolean act(float delta) {
        screen.centerSlot.setActor(this.actor);
        this.actor.addAction(Actions.alpha(1, 0.5f));
        // Done after one act call, so both steps above run once.
        return true;
    }
}
