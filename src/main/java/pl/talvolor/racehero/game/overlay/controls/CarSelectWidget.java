/*
 * Places the car-selection selector button in the third slot of the right-hand column;
 * CarSelectListener advances the session's car on each click.
 */
package pl.talvolor.racehero.game.overlay.controls;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import pl.talvolor.racehero.game.overlay.RaceHud;
import pl.talvolor.racehero.miscs.RaceSession;
import pl.talvolor.racehero.miscs.enums.VehicleType;

public class CarSelectWidget extends PositionedWidget {
  public static final String TAG = CarSelectWidget.class.getName();
  SelectorButton<VehicleType> carButtons = new SelectorButton<>();

  public CarSelectWidget(final Stage stage, final RaceSession context, final RaceHud hud, final Skin skin) {
    super(stage, context);
    this.carButtons.addMode(VehicleType.CAR, skin.get("changeCar", Button.ButtonStyle.class));
    // null is a real mode here: the session's viewType becomes null when no car is followed, and
    // indexOf finds this entry, at index 1, for it.
    this.carButtons.addMode(null, skin.get("changeCar", Button.ButtonStyle.class));
    // The button starts on CAR regardless of the session's viewType.
    this.carButtons.setMode(VehicleType.CAR);
    // Third slot: with the default static sizes, y is 740 - 70 * 3 = 530.
    this.carButtons.setPosition(this.screenWidth, this.screenHeight - (PositionedWidget.buttonSize + PositionedWidget.margin) * 3);
    this.carButtons.addListener(new CarSelectListener(this, hud, context));
  }

  @Override
  public final void onResize(final Camera viewport) {
    super.onResize(viewport);
    this.carButtons.setPosition(this.screenWidth, this.screenHeight - (PositionedWidget.buttonSize + PositionedWidget.margin) * 3);
  }

  public final void addToStage() {
    this.stage.addActor(this.carButtons);
  }
}
