/*
 * A screen change effect: its duration, and drawing one frame that blends the current and next
 * screens.
 */
package pl.talvolor.racehero.screen.transition;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.Texture;

public interface ScreenTransition {
    float getDuration();
    void render(SpriteBatch batch, Texture currentScreen, Texture nextScreen, float alpha);
}
