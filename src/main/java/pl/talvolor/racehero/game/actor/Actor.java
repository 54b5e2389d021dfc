package pl.talvolor.racehero.game.actor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Disposable;

import pl.talvolor.racehero.game.effects.ParticleEffectManager;

/**
 * Subclasses supply animate; update runs the state machine and render draws trail, sprite, then
 * pickup effect.
 */
public abstract class Actor extends Entity implements Disposable, TypedObject {
	public ParticleEffectManager	trailEffect;
	public ParticleEffectManager	pickupEffect;									// pickup effect
	public TextureRegion			texture;
	protected TextureRegion			fadeTexture;
	protected TextureRegion			shadowTexture;
	public ActorState								state						= ActorState.INACTIVE;
	public float										rotation, rotationOffset;
	public float										shadowOffsetX		= 0.25f;		// für Schattenpos
	public float										shadowOffsetY		= -0.25f;

	protected boolean								fades						= false;
	public final float										fadeDuration;
	public float										fadeTime	= 0f;						// if an sprite fades out

	public Vector2								position, size, origin, scale, velocity, offset;		// (common) position,size,origin for render; scale =
																																									// visualscaling;

	public Actor(EntityType type, boolean fades, float fadeDuration) {
		super(type);
		this.fades = fades;
		this.fadeDuration = fadeDuration;
		// fadeTime counts down from fadeDuration only while DEAD.
		fadeTime = fadeDuration;

		position = new Vector2();
		size = new Vector2();
		origin = new Vector2();
		scale = new Vector2(1, 1);
		velocity = new Vector2();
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
		
		// With a body, position, rotation and velocity follow it each frame; without one they keep their
		// last values.
		if (body != null) {
			position = body.getPosition();
			rotation = body.getAngle() * MathUtils.radiansToDegrees; // radians to degrees
			velocity = body.getLinearVelocity();
		}
		
		switch (state) {
			// Without a pickup effect, DAYING lasts one update and becomes DEAD at once.
			case DAYING:
				if (pickupEffect != null) {
					// stay in DAYING until every emitter of the effect is complete
					ParticleEffect effect = pickupEffect.effects;
			    boolean finished = true;
			    int emittersOfParticleEffect = effect.getEmitters().size;
			    for (int index = 0; index < emittersOfParticleEffect; ++index) {
			      ParticleEmitter emitter = effect.getEmitters().get(index);
			      if (!emitter.isComplete()) {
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
			// position. Needs a body whenever a trail is set.
			trailEffect.update(position.x - (float) Math.sin(body.getAngle()) * 1.5f, position.y + (float) Math.cos(body.getAngle()) * 1.5f, delta);
		}

		if (pickupEffect != null) {
			pickupEffect.update(position.x, position.y, delta);
		}
	}

	public final void setTexture(TextureRegion texture) {
		this.texture = texture;
		// Only textures set here get the 180 degree turn; assigning texture directly leaves
		// rotationOffset at 0.
		rotationOffset = 180;
	}

	public final void setShadowTexture(TextureRegion texture) {
		this.shadowTexture = texture;
	}

	public final void setFadeTexture(TextureRegion texture) {
		this.fadeTexture = texture;
	}

	public final void render(SpriteBatch batch) {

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
		if (state == ActorState.LIVE) {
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
	
	public void draw(SpriteBatch batch) {

		if (state == ActorState.LIVE) {
			batch.draw(
							texture.getTexture(), // Region
							position.x - (size.x / 2), // Actor x Pos
							position.y - (size.y / 2), // Actor y Pos
							origin.x, // origin x
							origin.y, // origin y
							size.x, // size x
							size.y, // size y
							scale.x, // scale x
							scale.y, // scale y
							rotation + rotationOffset, // rotation
							texture.getRegionX(), // srcX
							texture.getRegionY(), // srcY
							texture.getRegionWidth(), // srcWidth
							texture.getRegionHeight(), // srcHeight
							false, false); // flipX, flipY

		} else if (fades && fadeTexture != null && (state == ActorState.DAYING || state == ActorState.DEAD)) {
			// Fourth value stays 1 until the last 2 seconds, then falls to 0; with fadeDuration
			// under 2 it falls over the whole duration. E.g. fadeTime 1 of 5 gives 0.5.
			batch.setColor(1, 1, 1, (fadeTime > 2f) ? 1f :
							((fadeDuration < 2f) ? ((fadeTime / fadeDuration)) : (fadeTime / 2f)));

			batch.draw(
							fadeTexture.getTexture(), // Region
							position.x - (size.x / 2), // Actor x Pos
							position.y - (size.y / 2), // Actor y Pos
							origin.x, // origin x
							origin.y, // origin y
							size.x, // size x
							size.y, // size y
							scale.x, // scale x
							scale.y, // scale y
							rotation + rotationOffset, // rotation
							fadeTexture.getRegionX(), // srcX
							fadeTexture.getRegionY(), // srcY
							fadeTexture.getRegionWidth(), // srcWidth
							fadeTexture.getRegionHeight(), // srcHeight
							false, false); // flipX, flipY

			batch.setColor(1, 1, 1, 1);
		}
	}

	public final void drawShadow(SpriteBatch batch) {
		if (shadowTexture != null) {
			// Shadows are drawn only while LIVE, shifted by the shadow offsets.
			if (state == ActorState.LIVE) {
				batch.draw(
								shadowTexture.getTexture(), // Region
								position.x - (size.x / 2) + shadowOffsetX, // Actor x Pos
								position.y - (size.y / 2) + shadowOffsetY, // Actor y Pos
								origin.x, // origin x
								origin.y, // origin y
								size.x, // size x
								size.y, // size y
								scale.x, // scale x
								scale.y, // scale y
								rotation + rotationOffset, // rotation
								shadowTexture.getRegionX(), // srcX
								shadowTexture.getRegionY(), // srcY
								shadowTexture.getRegionWidth(), // srcWidth
								shadowTexture.getRegionHeight(), // srcHeight
								false, false); // flipX, flipY

				batch.setColor(1, 1, 1, 1);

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
		position = null;
		size = null;
		origin = null;
		scale = null;
		velocity = null;
		offset = null;
		texture = null;
		fadeTexture = null;
		shadowTexture = null;

		super.dispose();
	}
}
