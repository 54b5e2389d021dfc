package pl.talvolor.racehero.game.car;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.utils.Disposable;

import pl.talvolor.racehero.game.collision.DeferredDestroyer;

/** Model opony pojazdu
 */
public final class Tire implements Disposable {
	/**
	 * Szerokość koła
	 */
	private float width;

	/**
	 * Długość koła
	 */
	private float length;

	/**
	 * Czy to koło jest kierowane
	 */
	public boolean steerable;

	/**
	 * Czy aktualnie jedziemy na tym kole
	 */
	public boolean enabled;

	/**
	 * Fizyczne ciało koła
	 */
	public Body body;

	/**
	 * Połączenie z pojazdem - oś koła
	 */
	protected Joint joint;
	public Car car;

	/**
	 * Wektor prędkości koła
	 */
	Vector2 velocity = new Vector2();

	/**
	 * Kierunek do jakiego zwrócony jest pojazd
	 */
	Vector2 heading = new Vector2();

	/**
	 * Prędkość względna na jaką pchany jest pojazd
	 */
	Vector2 forwardVelocity = new Vector2();

	/**
	 * Obrót przedniej osi
	 */
	Vector2 axis = new Vector2();

	/**
	 * Aktualna przednia prędkość koła
	 */
	float forwardSpeed;

	/**
	 * Domyślny konstruktor obieku koła pojazdu.
	 * 
	 * @param world obiekt fizycznego świata gry
	 * @param car pojazd, od którego będzie zależne to koło
	 * @param x pozycja x koła względem pojazdu
	 * @param y pozycja y koła względem pojazdu
	 * @param width szerokość boku koła
	 * @param length wysokość boku koła
	 * @param steerable true = koło jest sterowane, false = koło jest stałe
	 * @param density gęstość koła
	 */
	public Tire(World world,
			Car car, 
			float x,
			float y,
			float width,
			float length,
			boolean steerable,
			float density) {
		this.car = car;
		this.width = width;
		this.length = length;
		this.steerable = steerable;
		this.enabled = true;

		BodyDef ballBodyDef = new BodyDef();
		ballBodyDef.type = BodyType.DynamicBody;
		ballBodyDef.position.set(car.body.getWorldPoint(new Vector2(x, y)));
		ballBodyDef.angle = car.body.getAngle();
		body = world.createBody(ballBodyDef);

		FixtureDef boxFixtureDef = new FixtureDef();
		boxFixtureDef.density = density;
		boxFixtureDef.isSensor = true;
		boxFixtureDef.filter.categoryBits = 32;
		boxFixtureDef.filter.maskBits = 32;

		PolygonShape box = new PolygonShape();
		
		box.setAsBox(this.width / 2, this.length / 2);
		boxFixtureDef.shape = box;
		
		body.createFixture(boxFixtureDef); 
		body.setUserData(this);
		box.dispose();

		// Steerable tires get a revolute joint, the others a prismatic joint along car axis (1,0).
		// The choice is fixed at construction.
		if (this.steerable) {
			RevoluteJointDef rdef = new RevoluteJointDef();
			rdef.bodyA=(car.body);
			rdef.bodyB=(body);
			rdef.localAnchorA.set( car.body.getLocalPoint(body.getWorldCenter() ) );
			rdef.localAnchorB.set( body.getLocalPoint(body.getWorldCenter() ) );
			rdef.referenceAngle=( body.getAngle() - car.body.getAngle() );
			rdef.enableMotor=( false );
			joint = world.createJoint( rdef );
		} else {
			PrismaticJointDef jointDef = new PrismaticJointDef();
			jointDef.bodyA=(car.body); jointDef.bodyB=( body);
			jointDef.localAnchorA.set( car.body.getLocalPoint(body.getWorldCenter() ) );
			jointDef.localAnchorB.set( body.getLocalPoint(body.getWorldCenter() ) );

			Vector2 jointAxis = new Vector2(1,0);

			jointDef.localAxisA.set(car.body.getLocalVector(jointAxis));
			jointDef.referenceAngle=(( body.getAngle() - car.body.getAngle() ));
			jointDef.enableLimit=( true);
			jointDef.upperTranslation=( 0f);
			jointDef.lowerTranslation=( 0f);
			joint = world.createJoint( jointDef );
		}
	}

	/**
	 * Ustawia obrót koła względem obrotu pojazdu
	 * 
	 * @param degrees ilość obrotu w stopniach
	 */
	public final void steer(float degrees) {
		// Sets an absolute angle of car.rotation plus degrees, converted to radians; steer(0)
		// aligns the tire with the car.
		body.setTransform(body.getPosition(), (float)Math.toRadians(car.rotation + degrees));
	}

	/**
	 * Adjust the car tire velocity to be tangent to direction of the car
	 */
	public final void killLateralVelocity() {

		velocity.set(body.getLinearVelocity());

		Vector2 heading = this.heading;

		// The sign of localSpeedY picks axis (0,1) or (0,-1), and a localSpeedY of exactly 0 gives (0,-1).
		float localSpeedY = car.body.getLocalVector(car.body.getLinearVelocityFromLocalPoint(body.getPosition())).y;

		if ( localSpeedY > 0 ) {
			axis.set(0, 1);
		} else {
			axis.set(0, -1);
		}

		float rot = body.getAngle();
		// Vector2.rotate changes axis in place. axis is set afresh above on every call, so
		// rotations never accumulate.
		heading.set(axis.rotate((float)Math.toDegrees(rot)));

		// heading is a unit vector, so only the velocity part along the tire is kept. For example,
		// velocity (3,4) with heading (0,1) gives forwardVelocity (0,4).
		forwardSpeed = velocity.dot(this.heading);
		forwardVelocity.set(this.heading.x * forwardSpeed, this.heading.y * forwardSpeed);

		body.setLinearVelocity(forwardVelocity);
	}

	@Override
	public final void dispose() {
		car = null;
		// The body and joint are handed to DeferredDestroyer instead of being destroyed here.
		// After dispose every field is null, so no other method may be called.
		DeferredDestroyer.getInstance().addBody(body);
		body = null;
		DeferredDestroyer.getInstance().joints.add(joint);
		joint = null;

		velocity = null;
		heading = null;
		forwardVelocity = null;
		axis = null;
	}
}
