package pl.talvolor.racehero.screen.transition;

import com.badlogic.gdx.graphics.g2d.w;
import com.badlogic.gdx.graphics.n;

public interface ScreenTransition {
    /**
     * Returns how long the transition lasts; FadeTransition returns the value given to of().
     */
    float getDuration();
    void render(w batch, n currentScreen, n nextScreen, float alpha);
}
