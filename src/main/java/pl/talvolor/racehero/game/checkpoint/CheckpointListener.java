package pl.talvolor.racehero.game.checkpoint;

import pl.talvolor.racehero.game.car.PlayerCar;

/**
 * Handles checkpoint events
 */
public interface CheckpointListener {

	/**
	 * Called when car drives backwards
	 * 
	 * @param car the car
	 */
	public void onCarWrongWay(PlayerCar car);
	
	/**
	 * Called when car finishes race
	 * 
	 * @param car the car
	 * @param lapTime event value
	 */
	public void onCarFinish(PlayerCar car, long lapTime);
	
	/**
	 * Called when car passes checkpoint
	 * 
	 * @param car the car
	 */
	public void onCarCheckpoint(PlayerCar car);
	
	/**
	 * Called when final lap starts
	 * 
	 * @param car the car
	 * @param lapTime event value
	 */
	public void onCarFinalLap(PlayerCar car, long lapTime);
	
	/**
	 * Called on car lap event
	 * 
	 * @param car the car
	 * @param lapTime event value
	 */
	public void onCarLap(PlayerCar car, long lapTime);

}
