package pl.talvolor.racehero.game.ghost;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import pl.talvolor.racehero.game.actor.Actor;
import pl.talvolor.racehero.game.actor.EntityType;
import pl.talvolor.racehero.miscs.GameAssets;
import pl.talvolor.racehero.miscs.enums.CarType;

/**
 * Prosty model pomagający wizualizować rejestrowane ślady z przekazanego ducha
 */
public final class GhostCar extends Actor {
	/**
	 * Położenie ducha na mapie
	 */
	public Vector2 targetPosition = new Vector2();

	/**
	 * Kąt nachylenia ducha
	 */
	public float targetRotation = 0;

	/**
	 * Pozycja startowa ducha na potrzeby interpolacji
	 */
	public Vector2 startPosition = new Vector2();

	/**
	 * Rotacja startowa ducha na potrzeby interpolacji
	 */
	public float startRotation = 0;

	/**
	 * Timestamp docelowy w milisekundach dotyczący aktualnej pozycji ducha
	 */
	public long endTime = 0;

	/**
	 * Timestamp startowy w milisekundach dotyczący poprzedniej pozycji ducha
	 */
	public long startTime = 0;

	/**
	 * Czas upłynięty od startTime
	 */
	public long elapsedMillis = 0;

	/**
	 * Postęp estymacji pozycji ducha w skali od startPosition -> targetPosition
	 */
	private float progress = 0;

	/**
	 * Typ samochodu do wizualizacji
	 */
	private CarType carType;

	/**
	 * Domyślny konstruktor samochodu
	 * 
	 * @param carType typ samochodu zawodnika
	 */
	public GhostCar(CarType carType) {
		super(EntityType.GHOST);

		setCarType(carType);
		refreshCarSprite();
	}

	/**
	 * Ustawienie typu samochodu
	 * 
	 * @param carType typ samochodu
	 */
	public final void setCarType(CarType carType) {
		this.carType = carType;
		refreshCarSprite();
	}
	
	/**
	 * Ustawienie aktualnego spritu ducha w zależności od aktualnego
	 * modelu samochodu.
	 */
	private void refreshCarSprite() {
		// A null carType keeps the previous texture, size and origin.
		if (carType != null) {
			setTexture(GameAssets.INSTANCE.carAssets.textures.get(carType.getIndex()));
			size.set(carType.getWidth(), carType.getLength());
			origin.set(carType.getWidth() / 2, carType.getLength() / 2);
		}
	}
	
	/**
	 * Definiuje docelowe położenie ducha
	 * 
	 * @param pos docelowa pozycja
	 * @param rot kąt rotacji
	 */
	public final void setTarget(Vector2 pos, float rot) {
		targetPosition.set(pos);
		targetRotation = rot;
		// Start and target are equal with both times at 0, so animate holds the car at pos until a
		// new frame sets a later endTime.
		endTime = 0;

		startPosition.set(pos);
		startRotation = rot;
		startTime = 0;

		// ustaw pozycje bezpośrednio
		position.set(pos);
		rotation = rot;		
	}

	@Override
	public final void animate(float deltaTime) {
		// aktualizuj poprzez określenie różnicy czasu w milisekundach
		elapsedMillis += (long) (deltaTime * 1000);

		// postęp od starej pozycji
		progress = (elapsedMillis) / ((float)(endTime - startTime));

		if (progress <= 1) {
			// uaktualnij pozycję (interpolacja pomiędzy pozycjami)
			position.set(startPosition).lerp(targetPosition, progress);

			// uaktualnij rotację samochodu
			rotation = startRotation * (1 - progress) + targetRotation * progress; 
		} else {
			// cel osiągnięty - ustaw pozycję docelową
			position.set(targetPosition);

			// uaktualnij rotację samochodu
			rotation = targetRotation; 
		}
	}

	@Override
	public final void draw(SpriteBatch spriteBatch) {
		// The batch is tinted to half alpha for the ghost and reset to opaque afterwards, so later
		// draws in the same batch are not faded.
		spriteBatch.setColor(1, 1, 1, 0.5f);
		// The sprite is centred on position: its corner is offset by half the size.
		spriteBatch.draw(texture.getTexture(), 
				position.x - size.x / 2, 
				position.y - size.y / 2, 
				origin.x, 
				origin.y, 
				size.x, 
				size.y, 
				scale.x, 
				scale.y, 
				rotation + rotationOffset, 
				texture.getRegionX(), 
				texture.getRegionY(), 
				texture.getRegionWidth(), 
				texture.getRegionHeight(), false, 
				false);
		spriteBatch.setColor(1, 1, 1, 1);
	}

	@Override
	public final void dispose() {
		targetPosition = null;
		startPosition = null;
		carType = null;
		super.dispose();
	}
}
