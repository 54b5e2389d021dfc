/*
 * Moves the session to its next car when the car button fires. It then shows the resulting view
 * type and reapplies the control scheme.
 */
package pl.talvolor.racehero.game.overlay.controls;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import pl.talvolor.racehero.game.overlay.RaceHud;
import pl.talvolor.racehero.miscs.RaceSession;

final class CarSelectListener extends ChangeListener {
  final CarSelectWidget owner;
  final RaceHud hud;
  final RaceSession context;

  CarSelectListener(final CarSelectWidget widget, final RaceHud raceHud, final RaceSession session) {
    super();
    this.owner = widget;
    this.hud = raceHud;
    this.context = session;
  }

  @Override
  public final void changed(final ChangeListener.ChangeEvent event, final Actor actor) {
    // owner.context and this.context are the same session, because CarSelectWidget passes one
    // session to both.
    this.owner.context.selectNextCar();
    this.owner.carButtons.setMode(this.owner.context.viewType);
    this.hud.applyControlScheme(this.context.controlScheme);
  }
}
