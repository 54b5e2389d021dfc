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

		// The element at position i must carry index i. A gap or a duplicate throws at the first
		// mismatch: indices 0,1,3 fail at i = 2, and 0,0,1 fail at i = 1.
		for (int i = 0; i < checkpoints.size; i++) {
			if (checkpoints.get(i).index != i) {
				throw new RuntimeException("Brak danych o checkpoincie nr " + i);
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
