package pl.talvolor.racehero.game.checkpoint;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

/**
 * Checkpoint manager which holds all checkpoints of the track
 * and validates their sequence.
 */
public final class CheckpointManager implements Disposable {
	
	/**
	 * Pula czekpointów będących na torze
	 */
	private Array<Checkpoint> checkpoints = new Array<Checkpoint>();
	
	/**
	 * Ostatni indeks numerowy checkpointów
	 */
	public int lastIndex;
	
	/**
	 * Waliduje checkpointy: sortuje je i sprawdza, czy ich indeksy
	 * tworzą sekwencję od 0 do N-1, po czym zapamiętuje najwyższy indeks.
	 * 
	 * Jeżeli otrzymamy nieprawidłową sekwencję checkpointów, to rzucany
	 * jest wyjątek.
	 */
	public final void validate() {
		checkpoints.sort();

		// The element at position z must carry index z. A gap or a duplicate throws at the first
		// mismatch: indices 0,1,3 fail at z = 2, and 0,0,1 fail at z = 1.
		for (int z = 0; z < checkpoints.size; z++) {
			if (checkpoints.get(z).index != z) {
				throw new RuntimeException("Brak danych o checkpoincie nr " + z);
			}
		}

		// ostatni indeks jest najwyższym ustawionym
		lastIndex = checkpoints.size - 1;
	}

	/**
	 * Dodanie nowego punktu kontrolnego do toru.
	 * 
	 * @param checkpoint obiekt punktu kontrolnego.
	 */
	public final void addCheckpoint(Checkpoint checkpoint) {
		// validate must run after the last checkpoint is added for lastIndex to cover it.
		checkpoints.add(checkpoint);
	}
	
	@Override
	public final void dispose() {
		checkpoints.clear();
		checkpoints = null;
	}
}
