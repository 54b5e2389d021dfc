package pl.talvolor.racehero.game.checkpoint;

import pl.talvolor.racehero.game.car.PlayerCar;

/**
 * Handles checkpoint events
 */
public interface CheckpointListener {

	/**
	 * Called on car enter checkpoint
	 * 
	 * @param car the car
	 */
	public void onCarEnter(PlayerCar car);
	
	/**
	 * Called on car enter checkpoint
	 * 
	 * @param car the car
	 * @param carIndex event value
	 */
	public void onCarEnterTimed(PlayerCar car, long carIndex);
	
	/**
	 * Called on car leave checkpoint
	 * 
	 * @param car the car
	 */
	public void onCarLeave(PlayerCar car);
	
	/**
	 * Called on car leave checkpoint
	 * 
	 * @param car the car
	 * @param carIndex event value
	 */
	public void onCarLeaveTimed(PlayerCar car, long carIndex);
	
	/**
	 * Called on car lap event
	 * 
	 * @param car the car
	 * @param carPosition event value
	 */
	public void onCarLap(PlayerCar car, long carPosition);

}
