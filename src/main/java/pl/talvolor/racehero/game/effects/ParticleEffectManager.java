package pl.talvolor.racehero.game.effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Disposable;

/**
 * Wraps a particle effect loaded from the particles folder
 */
public final class ParticleEffectManager implements Disposable {

    // ParticleEffectManager's properties
    public ParticleEffect effects;

    public ParticleEffectManager(final EffectType type) {
        effects = new ParticleEffect();

        // The path is "particles/" plus the type's file name, for example particles/nitro.pfx.
        effects.load(Gdx.files.internal("particles/" + type.fileName),
                Gdx.files.internal("particles"));
    }

    public final void start() {
        final ParticleEffect effect = effects;

        final int count = effect.getEmitters().size;
        for (int i = 0; i < count; i++) {
            final ParticleEmitter emitter = effect.getEmitters().get(i);
            emitter.start();
        }
    }

    public final void stop() {
        final ParticleEffect effect = effects;

        final int count = effect.getEmitters().size;
        for (int i = 0; i < count; i++) {
            final ParticleEmitter emitter = effect.getEmitters().get(i);
            emitter.allowCompletion();
            // With durationTimer no longer below duration and allowCompletion set, update takes the done branch and emits nothing
            // new. Live particles still advance and expire.
            emitter.durationTimer = emitter.duration;
        }
    }

    /**
     * Advances all emitters by the given time and then moves them to (x, y)
     */
    public final void update(final float x, final float y, final float deltaTime) {
        final ParticleEffect effect = effects;

        final int count = effect.getEmitters().size;
        for (int i = 0; i < count; i++) {
            final ParticleEmitter emitter = effect.getEmitters().get(i);
            // Elapsed seconds are accumulated as milliseconds. Below 1 ms nothing happens this
            // frame.
            emitter.update(deltaTime);
            // Only whole milliseconds are used, and the fraction carries over. For example, 0.0166
            // s gives 16.6, so this step uses 16 and keeps 0.6.
        }

        final ParticleEffect positionedEffect = effects;

        final int positionedCount = positionedEffect.getEmitters().size;
        for (int i = 0; i < positionedCount; i++) {
            final ParticleEmitter emitter = positionedEffect.getEmitters().get(i);
            // Live particles are shifted by the position change only when attached is set. The stored
            // position is updated for every emitter.
            emitter.setPosition(x, y);
        }
    }

    public final void draw(final SpriteBatch batch) {
        final ParticleEffect effect = effects;

        final int count = effect.getEmitters().size;
        for (int i = 0; i < count; i++) {
            final ParticleEmitter emitter = effect.getEmitters().get(i);
            if (emitter.isPremultipliedAlpha()) {
                batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
            } else {
                if (emitter.isAdditive()) {
                    batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
                }
            }
            emitter.draw(batch);
            // Restores the GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA pair only after an emitter changed it, so later emitters and
            // draws start from it.
            if (emitter.isAdditive() || emitter.isPremultipliedAlpha()) {
                batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            }
        }
    }

    @Override
    public final void dispose() {
        // After dispose, effects is null and no other method may be called.
        effects.dispose();
        effects = null;
    }
}
