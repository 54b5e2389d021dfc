/*
 * Jumps the view back to the local player's car when its button fires. The listener scans the race
 * world's cars and retargets the camera. It then syncs the session's view type and reapplies the
 * control scheme to the HUD.
 */
package pl.talvolor.racehero.game.overlay.controls;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import pl.talvolor.racehero.game.RaceWorld;
import pl.talvolor.racehero.game.car.PlayerCar;
import pl.talvolor.racehero.game.car.LocalPlayerCar;
import pl.talvolor.racehero.game.overlay.RaceHud;
import pl.talvolor.racehero.miscs.RaceSession;

final class BackToCarListener extends ChangeListener {
  final BackToCarWidget owner;
  final RaceSession context;
  final RaceHud hud;

  BackToCarListener(final BackToCarWidget widget, final RaceSession session, final RaceHud raceHud) {
    super();
    this.owner = widget;
    this.context = session;
    this.hud = raceHud;
  }

  @Override
  public final void changed(final ChangeListener.ChangeEvent event, final Actor actor) {
    final RaceWorld raceWorld = this.context.game;
    // Focus the camera on the first player-controlled car
    for (final PlayerCar car : raceWorld.cars) {
      // The first LocalPlayerCar wins; if there is none, followedCar and the camera target stay
      // unchanged.
      if (car instanceof LocalPlayerCar) {
        raceWorld.followedCar = car;
        raceWorld.controller.camera.setTarget(raceWorld.followedCar);
        break;
      }
    }
    // viewType follows whatever followedCar now holds, including a car kept from before the loop,
    // and becomes null when nothing is followed.
    this.context.viewType = ((raceWorld.followedCar != null) ? raceWorld.followedCar.getVehicleType() : null);
    // The scheme is taken unchanged from the session; it is only applied again after the view
    // switch.
    this.hud.applyControlScheme(context.controlScheme);
  }
}
