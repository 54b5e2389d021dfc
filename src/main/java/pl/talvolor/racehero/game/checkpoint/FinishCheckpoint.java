package pl.talvolor.racehero.game.checkpoint;

import com.badlogic.gdx.physics.box2d.Body;

/**
 * Checkpoint for finish line
 */
public final class FinishCheckpoint extends Checkpoint {

	/**
	 * Konstruktor. Ustawia po prostu zerowy indeks uznawanego checkpointa.
	 * 
	 * @param body fizyczna bryła checkpointu
	 */
	public FinishCheckpoint(Body body) {
		// The finish line always carries index 0, the first slot validate requires.
		super(0, body);
	}
}
