/*
 * A button that steps through enum values, each tied to its own style; setMode swaps in the
 * matching style and resets the size.
 */
package pl.talvolor.racehero.game.overlay.controls;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;

public class SelectorButton<E extends Enum<?>> extends Button {
  public static final String TAG = SelectorButton.class.getName();
  private Array<Button.ButtonStyle> styles;
  private Array<E> values;

  public SelectorButton() {
    this.values = new Array<>();
    this.styles = new Array<>();
  }

  public final void addMode(final E value, final Button.ButtonStyle style) {
    this.values.add(value);
    this.styles.add(style);
  }

  public final void setMode(final E value) {
    // indexOf with true compares by identity, which also matches a null entry; a value never added
    // gives -1, and the style lookup fails.
    setStyle(this.styles.get(this.values.indexOf(value, true)));
    setWidth(PositionedWidget.buttonSize);
    setHeight(PositionedWidget.buttonSize);
  }
}
