package pl.talvolor.racehero.game.checkpoint;

import pl.talvolor.racehero.game.car.RaceCar;

/**
 * Handles checkpoint events
 */
public interface CheckpointListener {

	/**
	 * Called on car enter checkpoint
	 * 
	 * @param car the car
	 */
	public void onCarEnter(RaceCar car);
	
	/**
	 * Called on car enter checkpoint
	 * 
	 * @param car the car
	 * @param carIndex event value
	 */
	public void onCarEnterTimed(RaceCar car, long carIndex);
	
	/**
	 * Called on car leave checkpoint
	 * 
	 * @param car the car
	 */
	public void onCarLeave(RaceCar car);
	
	/**
	 * Called on car leave checkpoint
	 * 
	 * @param car the car
	 * @param carIndex event value
	 */
	public void onCarLeaveTimed(RaceCar car, long carIndex);
	
	/**
	 * Called on car lap event
	 * 
	 * @param car the car
	 * @param carPosition event value
	 */
	public void onCarLap(RaceCar car, long carPosition);

}
