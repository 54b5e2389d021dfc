package pl.talvolor.racehero.game.ghost;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import pl.talvolor.racehero.miscs.enums.CarType;

/**
 * Ghost trace - a set of info frames needed to restore a ghost car motion
 */
public class GhostTrace implements Disposable {

	/**
	 * Ślad z ducha
	 */
	public Array<GhostTraceInfo> trace = new Array<GhostTraceInfo>();

	/**
	 * Czas okrążenia w milisekundach, dla którego przejechany został ślad
	 */
	public long time;

	/**
	 * Typ samochodu z którego ślad jest nagrywany
	 */
	public CarType carType;

	/**
	 * Konstruktor klasy
	 */
	public GhostTrace() {
		this(null);
	}
	
	/**
	 * Konstruktor klasy
	 * @param carType typ samochodu nagrywanego jako ducha
	 */
	public GhostTrace(CarType carType) {
		this.trace = new Array<GhostTraceInfo>();
		this.carType = carType;
	}

	/**
	 * Czyści dane okrążenia
	 */
	public void clearLapData() {
		// time returns to 0 so that add can raise it again from the first frame.
		trace.clear();
		time = 0;
	}
	
	/**
	 * Zapisuje przekazane dane w śladzie ducha. 
	 * Aktualizuje czas okrążenia.
	 * 
	 * @param data ramka śladu
	 */
	public void add(GhostTraceInfo data) {
		trace.add(data);
		
		// time keeps the largest frame time seen, not the last one added.
		if (time < data.time) {
			time = data.time;
		}
	}
	
	/**
	 * Kopiuje podany ślad do posiadanego obiektu.
	 * 
	 * @param trace obiekt śladu ducha jadącego po torze
	 */
	public void setTrace(GhostTrace trace) {
		// The copy clears this trace first. A null argument leaves it empty with time 0 and
		// carType unchanged.
		clearLapData();
		
		if (trace != null) {
			time = trace.time;
			carType = trace.carType;
			
			for (GhostTraceInfo gti : trace.trace) {
				// Each frame is copied into a new GhostTraceInfo, so clearing the source later
				// does not empty this trace.
				this.trace.add(new GhostTraceInfo(
						gti.time, 
						gti.position, 
						gti.rotation));
			}
		}
	}
	
	/**
	 * Ustawia typ samochodu z którego nagrywany jest duch
	 * 
	 * @param carType typ samochodu
	 */
	public void setCarType(CarType carType) {
		this.carType = carType;
	}
	
	/**
	 * Zwraca typ samochodu z którego nagrywany jest ślad.
	 * 
	 * @return typ samochodu
	 */
	public CarType getCarType() {
		return carType;
	}
	
	public GhostTraceInfo get(int index) {
		// index must lie within trace.
		return trace.get(index);
	}

	@Override
	public void dispose() {
		trace.clear();
		trace = null;
		carType = null;
	}
}
