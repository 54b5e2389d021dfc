/*
 * Base for collectable track items. The constructor builds a kinematic sensor circle whose user
 * data points back to the actor. animate grows the item in through spawnProgress and spins it
 * through phase, and collect succeeds once, then calls kill. Because fades is true, kill keeps the
 * body. When the DEAD fade runs out, Actor.update calls releaseBody, which this class overrides to
 * make the pickup LIVE and collectable again instead of destroying the body.
 */
package pl.talvolor.racehero.game.actor.pickup;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import pl.talvolor.racehero.game.actor.Actor;
import pl.talvolor.racehero.game.actor.ActorState;
import pl.talvolor.racehero.game.actor.EntityType;
import pl.talvolor.racehero.miscs.enums.PowerUp;

public abstract class Pickup extends Actor {

	public PowerUp kind = null;
	
	protected boolean								collectable	= true;

	protected long									phase				= 0;																	// Wert
																																																// der
																																																// an
																																																// die
																																																// Animation
																																																// übergeben
																																																// wird.
	protected float spawnProgress	= 0f;																// Initialer
																																																// Progress
																																																// bis
																																																// 1.0

	public Pickup(
					World world,
					Vector2 pos,
					TextureRegion texture,
					TextureRegion texShadow,
					float size,
					PowerUp type) {

		// fadeDuration is the power-up's durationSeconds, which sets the DEAD countdown before the
		// item respawns. This class sets no fade texture, so the item is hidden during that time.
		super(EntityType.ITEM,true,type.durationSeconds);
		this.kind = type;

		state = ActorState.LIVE;

		// pos is kept by reference. Because position and pos are the same Vector2, the add at 492
		// undoes the shift below: for pos (10,10) and size 5, both end at (10,10), which becomes
		// the body's centre.
		this.position = pos;
		this.size.x = size;
		this.size.y = size;
		origin.x = this.size.x / 2;
		origin.y = this.size.y / 2;
		this.position.sub(origin.x, origin.y);
		// Scale starts at zero, and animate grows it with spawnProgress.
		scale.x = 0f;
		scale.y = 0f;

		// physics-actor:
		com.badlogic.gdx.physics.box2d.BodyDef bdef = new com.badlogic.gdx.physics.box2d.BodyDef();
		bdef.type = com.badlogic.gdx.physics.box2d.BodyDef.BodyType.KinematicBody;
		bdef.position.set(pos.add(origin));

		this.body = world.createBody(bdef);
		body.setUserData(this);
		this.texture = texture;

		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.isSensor = true; // Sensor
		fixtureDef.filter.categoryBits = 8; // collision category
		fixtureDef.filter.maskBits = 65; // collision mask

		CircleShape shape = new CircleShape();
		// The radius is half the size, matching the drawn square. As a sensor, it reports contacts
		// without pushing cars.
		shape.setRadius(this.size.x / 2);
		fixtureDef.shape = shape;

		body.createFixture(fixtureDef);
		
		setShadowTexture(texShadow);
	}

	@Override
	public void animate(float delta) {
		// spawnProgress rises by 0.5 per second and is clamped at 1. A new item reaches full scale
		// in 2 s, and a respawn starting from 0.3 takes 1.4 s.
		if (spawnProgress < 1f) {
			spawnProgress += delta / 2;
			if (spawnProgress > 1f) {
				spawnProgress = 1f;
			}
		}

		// The long cast truncates each step: at 60 fps, 200*delta is about 3.33, so phase gains 3
		// per frame.
		phase += (long) (200 * delta);// bereite Winkel auf
		scale.x = 0.7f * spawnProgress * (1f + 0.15f * MathUtils.sinDeg(((1.3f * phase) % 360)));
		scale.y = scale.x;
		this.rotation = phase % 360;

		// setze Schattenversatz
		shadowOffsetX = 0.25f * scale.x * 2;
		shadowOffsetY = -0.25f * scale.y * 2;
	}

	/**
	 * Only the first call returns true until a respawn resets collectable, so repeated contacts
	 * count once.
	 */
	public final boolean collect() {
		if (collectable) {
			collectable = false; // Verhindere, dass der Spieler den Coin mehrfach
														// aufsammeln kann
			kill();
			return true;
		}
		return false;
	}

	@Override
	public final void releaseBody() {
		// The body is kept alive. Restarting at 0.3 makes the item reappear already partly grown.
		spawnProgress = 0.3f;
		state = ActorState.LIVE;
		fadeTime = fadeDuration;
		collectable = true;
	}

	public void dispose () {
		kind = null;
		super.dispose();
	}
}
