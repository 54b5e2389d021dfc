package pl.talvolor.racehero.game.effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.w;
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
        effects.load(Gdx.files.b("particles/" + type.fileName),
                Gdx.files.b("particles"));
    }

    public final void start() {
        final ParticleEffect e = effects;

        final int n = e.emitters.size;
        for (int i = 0; i < n; i++) {
            final ParticleEmitter emitter = e.emitters.a(i);
            emitter.m = true;
            emitter.n = false;
            emitter.a();
        }
    }

    public final void stop() {
        final ParticleEffect e = effects;

        final int n = e.emitters.size;
        for (int i = 0; i < n; i++) {
            final ParticleEmitter emitter = e.emitters.a(i);
            emitter.n = true;
            // With s no longer below r and n set, update takes the done branch and emits nothing
            // new. Live particles still advance and expire.
            emitter.s = emitter.r;
        }
    }

    /**
     * Advances all emitters by the given time and then moves them to (x, y)
     */
    public final void update(final float x, final float y, final float deltaTime) {
        final ParticleEffect e = effects;

        final int n = e.emitters.size;
        for (int o = 0; o < n; o++) {
            final ParticleEmitter emitter = e.emitters.a(o);
            // Elapsed seconds are accumulated as milliseconds. Below 1 ms nothing happens this
            // frame.
            if ((emitter.c += deltaTime * 1000) < 1) {
                continue;
            }
            // Only whole milliseconds are used, and the fraction carries over. For example, 0.0166
            // s gives 16.6, so this step uses 16 and keeps 0.6.
            int deltaMillis = (int) emitter.c;
            emitter.c -= deltaMillis;
            if (emitter.u < emitter.t) {
                emitter.u += deltaMillis;
            } else {
                boolean done = false;
                if (emitter.m) {
                    emitter.m = false;
                    final int activeCount = emitter.k;
                    if (activeCount != emitter.g) {
                        final boolean[] active = emitter.active;
                        for (int i = 0, n2 = active.length; i < n2; i++) {
                            if (!active[i]) {
                                emitter.b(i);
                                active[i] = true;
                                emitter.k = activeCount + 1;
                                break;
                            }
                        }
                    }
                }
                if (emitter.s < emitter.r) {
                    emitter.s += deltaMillis;
                } else {
                    if (emitter.w && !emitter.n) {
                        emitter.a();
                    } else {
                        done = true;
                    }
                }
                if (!done) {
                    emitter.q += deltaMillis;
                    final float emission = emitter.o + emitter.p * emitter.a.a(emitter.s / emitter.r);
                    // A non-positive emission rate emits nothing and avoids dividing by zero.
                    if (emission > 0) {
                        // This is the milliseconds per particle. For example, emission 50 gives 20
                        // ms, so q = 45 yields 2 particles and leaves 5.
                        final float emissionDelta = 1000.0f / emission;
                        if (emitter.q >= emissionDelta) {
                            // Capped by g minus k, so emission never goes beyond that limit.
                            int emitCount = Math.min((int) (emitter.q / emissionDelta),
                                    emitter.g - emitter.k);
                            emitter.q -= emitCount * emissionDelta;
                            emitter.q %= emissionDelta;
                            emitter.a(emitCount);
                        }
                    }
                    if (emitter.k < emitter.f) {
                        emitter.a(emitter.f - emitter.k);
                    }
                }
            }
            final boolean[] active2 = emitter.active;
            int activeCount2 = emitter.k;
            final ParticleEmitter.Particle[] particles = emitter.particles;
            for (int i = 0, n2 = active2.length; i < n2; i++) {
                if (active2[i]) {
                    if (!emitter.updateParticle(particles[i], deltaTime, deltaMillis)) {
                        active2[i] = false;
                        --activeCount2;
                    }
                }
            }
            // Written back once after the loop, counting down each particle whose update returned
            // false.
            emitter.k = activeCount2;
        }

        final ParticleEffect e1 = effects;

        final int n2 = e1.emitters.size;
        for (int i = 0; i < n2; i++) {
            final ParticleEmitter emitter = e1.emitters.a(i);
            // Live particles are shifted by the position change only when v is set. The stored
            // position is updated for every emitter.
            if (emitter.v) {
                final float diffX = x - emitter.h;
                final float diffY = y - emitter.i;
                final boolean[] active = emitter.active;
                for (int i2 = 0, n3 = active.length; i2 < n3; i2++) {
                    if (active[i2]) {
                        emitter.particles[i2].b(diffX, diffY);
                    }
                }
            }
            emitter.h = x;
            emitter.i = y;
        }
    }

    public final void draw(final w batch) {
        final ParticleEffect e = effects;

        final int n = e.emitters.size;
        for (int i = 0; i < n; i++) {
            final ParticleEmitter emitter = e.emitters.a(i);
            if (emitter.y) {
                batch.a(1, 771);
            } else {
                if (emitter.x) {
                    batch.a(770, 1);
                }
            }
            final ParticleEmitter.Particle[] particles = emitter.particles;
            final boolean[] active = emitter.active;
            for (int i2 = 0, n2 = active.length; i2 < n2; i2++) {
                if (active[i2]) {
                    particles[i2].a(batch);
                }
            }
            // Restores the 770, 771 pair only after an emitter changed it, so later emitters and
            // draws start from it.
            if (emitter.x || emitter.y) {
                batch.a(770, 771);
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
