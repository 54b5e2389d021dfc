package pl.talvolor.racehero.game.actor;

import com.badlogic.gdx.graphics.g2d.ae;
import com.badlogic.gdx.graphics.g2d.h;
import com.badlogic.gdx.graphics.g2d.i;
import com.badlogic.gdx.graphics.g2d.w;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.k;

import pl.talvolor.racehero.game.effects.ParticleEffectManager;

/**
 * Subclasses supply animate; update runs the state machine and render draws trail, sprite, then
 * pickup effect.
 */
public abstract class Actor extends Entity implements k, TypedObject {
	public ParticleEffectManager	trailEffect;
	public ParticleEffectManager	pickupEffect;									// pickup effect
	public ae			texture;
	protected ae			fadeTexture;
	protected ae			shadowTexture;
	public ActorState								state						= ActorState.INACTIVE;
	public float										rotation, rotationOffset;
	public float										shadowOffsetX		= 0.25f;		// für Schattenpos
	public float										shadowOffsetY		= -0.25f;

	protected boolean								fades						= false;
	public final float										fadeDuration;
	public float										fadeTime	= 0f;						// if an sprite fades out

	public Vector2								pos, size, origin, scale, vel, offset;		// (common) pos,size,origin for render; scale =
																																									// visualscaling;

	public Actor(EntityType type, boolean fades, float fadeDuration) {
		super(type);
		this.fades = fades;
		this.fadeDuration = fadeDuration;
		// fadeTime counts down from fadeDuration only while DEAD.
		fadeTime = fadeDuration;

		pos = new Vector2();
		size = new Vector2();
		origin = new Vector2();
		scale = new Vector2(1, 1);
		vel = new Vector2();
		offset = new Vector2(1, 1);
		resetTrailEffect();
		resetPickupEffect();
	}

	public Actor(EntityType type) {
		this(type,false,0);
	}

	public void resetTrailEffect() {
		trailEffect = null;
	}

	public void resetPickupEffect() {
		pickupEffect = null;
	}

	public final void update (float delta) {
		
		// With a body, pos, rotation and vel follow it each frame; without one they keep their
		// last values.
		if (body != null) {
			pos = body.b();
			rotation = body.c() * 57.295776f; // radians to degrees
			vel = body.e();
		}
		
		switch (state) {
			// Without a pickup effect, DAYING lasts one update and becomes DEAD at once.
			case DAYING:
				if (pickupEffect != null) {
					// stay in DAYING until every emitter of the effect is complete
					h emitter = pickupEffect.effects;
			    boolean finished = true;
			    int emittersOfParticleEffect = emitter.a.b;
			    for (int index = 0; index < emittersOfParticleEffect; ++index) {
			      i p = emitter.a.a(index);
			      if ((p.u < p.t) || !(p.s >= p.r) || (p.k != 0)) {
			        finished = false;
			        break;
			      }
			    }
					if(!finished) 
						break;
				}
				state = ActorState.DEAD;
				break;
			case DEAD:
				// Fading actors stay DEAD for fadeDuration seconds; others reach WAIT_FOR_REMOVAL
				// on the next update.
				if(fades){
				fadeTime -= delta;
				if (fadeTime <= 0) {
					// State is set before releaseBody so an override can replace it; Pickup sets
					// LIVE again, which respawns it.
					state = ActorState.WAIT_FOR_REMOVAL;
					releaseBody();
				}
				}else{
					state = ActorState.WAIT_FOR_REMOVAL;
				}
				break;
			default:
				break;
		}
		
		animate(delta);
		
		if (trailEffect != null) {
			// Offset is 1.5 along (-sin, cos) of the body angle; angle 0 puts the trail 1.5 above
			// pos. Needs a body whenever a trail is set.
			trailEffect.update(pos.x - (float) Math.sin(body.c()) * 1.5f, pos.y + (float) Math.cos(body.c()) * 1.5f, delta);
		}

		if (pickupEffect != null) {
			pickupEffect.update(pos.x, pos.y, delta);
		}
	}

	public final void setTexture(ae texture) {
		this.texture = texture;
		// Only textures set here get the 180 degree turn; assigning texture directly leaves
		// rotationOffset at 0.
		rotationOffset = 180;
	}

	public final void setShadowTexture(ae texture) {
		this.shadowTexture = texture;
	}

	public final void setFadeTexture(ae texture) {
		this.fadeTexture = texture;
	}

	public final void render(w batch) {

		if (trailEffect != null) {
			trailEffect.draw(batch);
		}

		draw(batch);

		if (pickupEffect != null) {
			pickupEffect.draw(batch);
		}
	}

	public final void kill() {
		// Only LIVE actors react, so repeated kills do nothing. Fading actors keep their body
		// until the fade ends in update.
		boolean killable = (state == ActorState.LIVE) ? true : false;
		if (killable) {
			if (!fades) {
				releaseBody();
			}
			state = ActorState.DAYING;
			if (pickupEffect != null) {
				pickupEffect.start();
			}
			if (trailEffect != null) {
				trailEffect.stop();
			}
		}
	}

	abstract public void animate (float delta);
	
	public void draw(w batch) {

		if (state == ActorState.LIVE) {
			batch.a(
							texture.A, // Region
							pos.x - (size.x / 2), // Actor x Pos
							pos.y - (size.y / 2), // Actor y Pos
							origin.x, // origin x
							origin.y, // origin y
							size.x, // size x
							size.y, // size y
							(float) scale.x, // scale x
							(float) scale.y, // scale y
							(float) rotation + rotationOffset, // rotation
							texture.g(), // srcX
							texture.h(), // srcY
							texture.F, // srcWidth
							texture.G, // srcHeight
							false); // flipX

		} else if (fades && fadeTexture != null && (state == ActorState.DAYING || state == ActorState.DEAD)) {
			// Fourth value stays 1 until the last 2 seconds, then falls to 0; with fadeDuration
			// under 2 it falls over the whole duration. E.g. fadeTime 1 of 5 gives 0.5.
			batch.a(1, 1, 1, (fadeTime > 2f) ? 1f :
							((fadeDuration < 2f) ? ((fadeTime / fadeDuration)) : (fadeTime / 2f)));

			batch.a(
							fadeTexture.A, // Region
							pos.x - (size.x / 2), // Actor x Pos
							pos.y - (size.y / 2), // Actor y Pos
							origin.x, // origin x
							origin.y, // origin y
							size.x, // size x
							size.y, // size y
							(float) scale.x, // scale x
							(float) scale.y, // scale y
							(float) rotation + rotationOffset, // rotation
							texture.g(), // srcX
							texture.h(), // srcY
							texture.F, // srcWidth
							texture.G, // srcHeight
							false); // flipX

			batch.a(1, 1, 1, 1);
		}
	}

	public final void drawShadow(w batch) {
		if (shadowTexture != null) {
			// Shadows are drawn only while LIVE, shifted by the shadow offsets.
			if (state == ActorState.LIVE) {
				batch.a(
								shadowTexture.A, // Region
								pos.x - (size.x / 2) + shadowOffsetX, // Actor x Pos
								pos.y - (size.y / 2) + shadowOffsetY, // Actor y Pos
								origin.x, // origin x
								origin.y, // origin y
								size.x, // size x
								size.y, // size y
								scale.x, // scale x
								scale.y, // scale y
								rotation + rotationOffset, // rotation
								shadowTexture.g(), // srcX
								shadowTexture.h(), // srcY
								shadowTexture.F, // srcWidth
								shadowTexture.G, // srcHeight
								false); // flipX

				batch.a(1, 1, 1, 1);

			}
		}
	}

	@Override
	public void dispose() {
		if (pickupEffect != null) {
			pickupEffect.dispose();
			pickupEffect = null;
		}
		if (trailEffect != null) {
			trailEffect.dispose();
			trailEffect = null;
		}

		// After dispose the actor must not be updated: switching on the null state throws
		// NullPointerException.
		state = null;
		pos = null;
		size = null;
		origin = null;
		scale = null;
		vel = null;
		offset = null;
		texture = null;
		fadeTexture = null;
		shadowTexture = null;

		super.dispose();
	}
}
