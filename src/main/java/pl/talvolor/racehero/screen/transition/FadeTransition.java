package pl.talvolor.racehero.screen.transition;

import com.badlogic.gdx.g;
import com.badlogic.gdx.graphics.g2d.w;
import com.badlogic.gdx.graphics.n;
import com.badlogic.gdx.math.e;

public final class FadeTransition implements ScreenTransition {
  /**
   * Single shared instance: each of() call overwrites the stored value, so every holder sees the
   * latest one.
   */
  private static final FadeTransition INSTANCE = new FadeTransition();
  
  private float alpha;

  /**
   * Despite its name, the argument is stored as the value getDuration returns.
   */
  public static FadeTransition of(float alpha) {
    INSTANCE.alpha = alpha;
    return INSTANCE;
  }
  
  @Override
  public final float getDuration() { return alpha; }

  @Override
  public final void render(w batch, n currentScreen, n nextScreen, float alpha) {
    float w = currentScreen.j();
    float h = currentScreen.k();

    alpha = e.b.a(alpha);

    // The screen is cleared to opaque black before either screen is drawn.
    g.g.glClearColor(0, 0, 0, 1f);
    g.g.glClear(16384);

    batch.a();
    batch.a(1f, 1f, 1f, 1f);
    batch.a(
        currentScreen, 0f, 0f, 0f, 0f, w, h, 1f, 1f, 0f, 0, 0, currentScreen.j(), currentScreen.k(), true
    );
    batch.a(1f, 1f, 1f, alpha);
    batch.a(
        nextScreen, 0f, 0f, 0f, 0f, w, h, 1f, 1f, 0f, 0, 0, nextScreen.j(), nextScreen.k(), true
    );
    batch.b();
  }
}
