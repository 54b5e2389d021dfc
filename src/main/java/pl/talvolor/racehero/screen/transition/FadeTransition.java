/*
 * Cross-fades from the current screen to the next by drawing the next screen over the current one
 * with growing opacity. One shared instance is reused, and of only overwrites its duration, so the
 * latest of call sets the duration for every holder of it.
 */
package pl.talvolor.racehero.screen.transition;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;

public final class FadeTransition implements ScreenTransition {
  private static final FadeTransition INSTANCE = new FadeTransition();
  
  private float duration;

  /**
   * The argument is stored as the value getDuration returns.
   */
  public static FadeTransition of(float duration) {
    INSTANCE.duration = duration;
    return INSTANCE;
  }
  
  @Override
  public final float getDuration() { return duration; }

  @Override
  public final void render(SpriteBatch batch, Texture currentScreen, Texture nextScreen, float alpha) {
    float w = currentScreen.getWidth();
    float h = currentScreen.getHeight();

    // Interpolation.fade eases the raw progress at both ends: 0.25 becomes about 0.10, while 0.5
    // stays 0.5.
    alpha = Interpolation.fade.apply(alpha);

    Gdx.gl.glClearColor(0, 0, 0, 1f);
    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

    batch.begin();
    batch.setColor(1f, 1f, 1f, 1f);
    // The current screen is drawn opaque and flipped vertically; the next one goes on top at the
    // eased alpha, so 0 shows only the current screen and 1 only the next.
    batch.draw(
        currentScreen, 0f, 0f, 0f, 0f, w, h, 1f, 1f, 0f, 0, 0, currentScreen.getWidth(), currentScreen.getHeight(), false, true
    );
    batch.setColor(1f, 1f, 1f, alpha);
    batch.draw(
        nextScreen, 0f, 0f, 0f, 0f, w, h, 1f, 1f, 0f, 0, 0, nextScreen.getWidth(), nextScreen.getHeight(), false, true
    );
    batch.end();
  }
}
