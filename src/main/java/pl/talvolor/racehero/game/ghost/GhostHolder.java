package pl.talvolor.racehero.game.ghost;

import com.badlogic.gdx.utils.Disposable;

import pl.talvolor.racehero.miscs.enums.CarType;

/**
 * Wrapper for GhostCar
 */
public final class GhostHolder implements Disposable {

	/**
	 * Does the ghost exist for the race?
	 */
	public boolean hasGhost = false;
	
	/**
	 * The ghost object to be interacted with
	 */
	public GhostCar ghost;
	
	/**
	 * Constructor of an empty holder without a ghost car
	 */
	public GhostHolder() {
	}
	
	/**
	 * Constructor with ghost car initialization
	 * @param car type of the ghost car
	 */
	public GhostHolder(CarType car) {
		// A GhostCar is built even for a null car. refreshCarSprite then sets nothing, and
		// hasGhost stays false.
		ghost = new GhostCar(car);
		hasGhost = car != null;
	}
		
	@Override
	public final void dispose() {
		// The default constructor leaves ghost null, hence the check.
		if (ghost != null) {
			ghost.dispose();						
		}
		
		ghost = null;
	}
	
}
