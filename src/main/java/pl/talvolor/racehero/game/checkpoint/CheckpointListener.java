package pl.talvolor.racehero.game.checkpoint;

import pl.talvolor.racehero.game.car.RaceCar;

/**
 * Handles checkpoint events
 */
public interface CheckpointListener {

	/**
	 * Called when car drives backwards
	 * 
	 * @param car the car
	 */
	public void onCarWrongWay(RaceCar car);
	
	/**
	 * Called when car finishes race
	 * 
	 * @param car the car
	 * @param lapTime event value
	 */
	public void onCarFinish(RaceCar car, long lapTime);
	
	/**
	 * Called when car passes checkpoint
	 * 
	 * @param car the car
	 */
	public void onCarCheckpoint(RaceCar car);
	
	/**
	 * Called when final lap starts
	 * 
	 * @param car the car
	 * @param lapTime event value
	 */
	public void onCarFinalLap(RaceCar car, long lapTime);
	
	/**
	 * Called on car lap event
	 * 
	 * @param car the car
	 * @param lapTime event value
	 */
	public void onCarLap(RaceCar car, long lapTime);

}
