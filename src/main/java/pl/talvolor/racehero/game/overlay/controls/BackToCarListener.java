package pl.talvolor.racehero.game.overlay.controls;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import pl.talvolor.racehero.game.RaceWorld;
import pl.talvolor.racehero.game.car.RaceCar;
import pl.talvolor.racehero.game.car.PlayerCar2;
import pl.talvolor.racehero.game.overlay.RaceHud;
import pl.talvolor.racehero.miscs.RaceSession;

/**
 * Puts focus back on the first player car and reapplies the HUD controls.
 */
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
    for (final RaceCar playerCar : raceWorld.cars) {
      // The first PlayerCar2 wins; if there is none, playerCar and the camera target stay
      // unchanged.
      if (playerCar instanceof PlayerCar2) {
        raceWorld.playerCar = playerCar;
        raceWorld.controller.camera.setTarget(raceWorld.playerCar);
        break;
      }
    }
    // viewType follows the selected car, or null when there is no player car.
    this.context.viewType = ((raceWorld.playerCar != null) ? raceWorld.playerCar.getType2() : null);
    // Reapplies the session's control scheme after the switch.
    this.hud.applyControlScheme(context.controlScheme);
  }
}
