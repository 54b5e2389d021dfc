package pl.talvolor.racehero.game.ghost;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Disposable;

import pl.talvolor.racehero.game.actor.Actor;
import pl.talvolor.racehero.miscs.enums.CarType;
import pl.talvolor.racehero.miscs.enums.GhostMode;
import pl.talvolor.racehero.miscs.enums.TrackType;
import pl.talvolor.racehero.trackresults.TrackResult;
import pl.talvolor.racehero.trackresults.TrackResults;

/**
 * Ghost recorder class
 */
public final class GhostRecorder implements Disposable {

	/**
	 * Okrążenie ducha
	 */
	public GhostTrace bestTrace;

	/**
	 * Aktualna ścieżka przejściowa samochodu - rejestrowana
	 */
	public GhostTrace currentTrace;

	/**
	 * Typ samochodu jakim rejestrowany jest duch
	 */
	public CarType carType;

	/**
	 * Ostatnio odtworzona ramka najlepszego śladu
	 */
	public GhostTraceInfo lastFrame = null;

	/**
	 * Indeks odtwarzanej ramki najlepszego śladu
	 */
	public int frameIndex = 0;

	/**
	 * Czas od ostatnio zarejestrowanej klatki kluczowej
	 */
	public float recordTimer;

	/**
	 * Ghost car being recorded / drawn
	 */
	public GhostCar ghostCar;

	/**
	 * Trasa, na której rejestrowany jest duch
	 */
	public TrackType track;

	/**
	 * Ghost mode being used
	 */
	public GhostMode mode;

	/**
	 * Renderer smooth trace
	 */
	private ShapeRenderer traceRenderer;

	/**
	 * Konstruktor
	 */
	public GhostRecorder(TrackType track, CarType carType, GhostMode mode) {
		this.track = track;
		this.mode = mode;
		this.ghostCar = new GhostCar(carType);
		this.recordTimer = 0;

		this.bestTrace = new GhostTrace(carType);
		this.currentTrace = new GhostTrace(carType);
		this.carType = carType;

		// Only MY_BEST loads the stored best lap for the track and places the ghost on its first
		// frame. Other modes start with an empty bestTrace that fills from the player's own laps.
		if (GhostMode.MY_BEST.equals(this.mode)) {
			// odtwarzaj zapisany najlepszy ślad
			TrackResult result = TrackResults.getInstance().getResults().get(this.track);

			bestTrace.setTrace(result.bestLapTrace);
			resetGhostCar();
		}
	}

	/**
	 * Rejestruje ramkę klatki klucza celem rekonstrukcji trasy samochodu
	 * 
	 * @param elapsed czas upłynięty od startu okrążenia
	 * @param actor obiekt do namierzenia
	 */
	public final void recordFrame(long elapsed, Actor actor) {
		// The actor's position is copied into a new Vector2, so later movement of the actor does
		// not change recorded frames.
		currentTrace.add(new GhostTraceInfo(
				elapsed, 
				new Vector2().set(actor.position), 
				actor.rotation));		

		// zresetuj odliczanie do następnego snapshota
		recordTimer = 0;		
	}

	/**
	 * Reset pozycji ducha do punktu pierwszego jego trasy
	 */
	public final void resetGhostCar() {
		// The ghost takes the car type stored in bestTrace, which setTrace copies from the source
		// trace.
		ghostCar.setCarType(bestTrace.getCarType());

		// check if any ghost is there to render
		if (bestTrace.trace.size > 0) {
			// obtain the 1st frame of the trace
			ghostCar.setTarget(
					bestTrace.trace.get(0).position,
					bestTrace.trace.get(0).rotation);
		}
	}

	@Override
	public final void dispose() {
		if (traceRenderer != null) {
			traceRenderer.dispose();
			traceRenderer = null;
		}

		ghostCar.dispose();
		ghostCar = null;

		currentTrace.dispose();
		currentTrace = null;

		bestTrace.dispose();
		bestTrace = null;

		lastFrame = null;
		mode = null;
		track = null;
	}
}
