/*
 * Each animate call runs the base car's update, then stuck detection, then ghost recording, then
 * ghost playback, in that order. The lap callbacks close and compare the recorded trace, report
 * it, and restart recording. Stuck detection compares the length of nextPoint with the previous
 * frame's length. Recording and playback share one GhostRecorder in ghost; dispose sets it to
 * null, and every other method dereferences it.
 */
package pl.talvolor.racehero.game.car;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

import pl.talvolor.racehero.game.ghost.GhostCar;
import pl.talvolor.racehero.game.ghost.GhostRecorder;
import pl.talvolor.racehero.game.race.RaceEntry;
import pl.talvolor.racehero.game.checkpoint.CheckpointListener;
import pl.talvolor.racehero.game.checkpoint.CheckpointManager;
import pl.talvolor.racehero.game.waypoint.TrackWaypoints;
import pl.talvolor.racehero.miscs.AudioManager;
import pl.talvolor.racehero.miscs.RaceSession;
import pl.talvolor.racehero.miscs.enums.GhostMode;
import pl.talvolor.racehero.miscs.enums.TrackType;
import pl.talvolor.racehero.trackresults.TrackResults;

/**
 * Player car specialization with additional functionality:
 * <ul>
 * <li>Ghost recorder
 * <li>Stuck car detection
 * </ul>
 */
public final class LocalPlayerCar extends PlayerCar {

	/**
	 * Minimalny czas po którym uznajemy że samochód utknął
	 */
	private static float stuckMinTime = 1.5f;

	/**
	 * Maksymalny czas po którym uznajemy że samochód utknął
	 */
	private static float stuckMaxTime = 2;

	/**
	 * Miernik czasu w którym samochód zapadł w stan
	 * zablokowania
	 */
	private float stuckTime = 0;

	/**
	 * Poprzednia prędkość auta
	 */
	private float previousNextDistance = 0;

	/**
	 * Nagrywacz ducha
	 */
	public GhostRecorder ghost;

	/**
	 * Konstruktor gracza
	 * 
	 * @param world obiekt świata gry
	 * @param session sesja wyścigu
	 * @param checkpoints menadżer punktów do przejechania
	 * @param checkpointListener obsługa przejeżdżającego pojazdu przez wskazane
	 * checkpointy
	 * @param waypoints waypointy toru
	 * @param targetLap id kontrolowanego przez człowieka samochodu
	 * @param trackType typ toru
	 * @param ghostMode typ wyścigu z duchem
	 * @param position początkowa pozycja pojazdu
	 * @param rotation początkowy kąt obrotu pojazdu
	 * @param riderData dane zawodnika
	 */
	public LocalPlayerCar(World world,
			RaceSession session,
			CheckpointManager checkpoints,
			CheckpointListener checkpointListener,
			TrackWaypoints waypoints,
			Integer targetLap,
			TrackType trackType,
			GhostMode ghostMode,
			Vector2 position,
			float rotation,
			RaceEntry riderData) {
		// The recorder is built after super and reads riderData.car, so riderData must not be
		// null.
		super(world, session, checkpoints, checkpointListener, waypoints, targetLap, position, rotation, riderData);

		ghost = new GhostRecorder(trackType, riderData.car, ghostMode);
	}

	@Override
	public final void animate(float deltaTime) {
		super.animate(deltaTime);

		// stuckTime grows on each frame where nextPoint.len() rose above the previous frame's
		// value, and returns to 0 otherwise. previousNextDistance is updated only below, so the
		// comparison is always against the last frame.
		if (previousNextDistance < nextPoint.len()) {
			// At 60 fps, about 90 rising frames in a row carry stuckTime past 1.5 s.
			stuckTime += deltaTime;
		} else {
			// A single frame where the length holds or falls resets the count.
			stuckTime = 0;
		}

		// wykryto zatrzymanie samochodu
		if (stuckTime > stuckMinTime) {
			// Past stuckMaxTime (2 s) the car is snapped back and the timer restarts. Between 1.5
			// and 2 s, and only while previousNextDistance is below 100, the listener gets onCarWrongWay on
			// every frame.
			if (stuckTime > stuckMaxTime) {
				// Because the timer restarts, a car that keeps failing is snapped back about every
				// 2 s.
				snapToTrack();
				stuckTime = 0;
			} else if (previousNextDistance < 100) {
				listener.onCarWrongWay(this);
			}
		}

		// Stored after the checks, so the next frame compares against this one.
		previousNextDistance = nextPoint.len();

		// rejestruj parametry pojazdu aby móc je wykorzystać przy zawodach z duchem
		long elapsed = lapElapsed;
		// A frame is recorded once 0.16 s has accumulated, or at once while currentTrace.trace.size
		// is 0, so a new lap starts with a frame on its first animate call. recordFrame sets
		// recordTimer back to 0.
		ghost.recordTimer += deltaTime;
		// At 60 fps each frame adds about 0.0167 s, so 10 frames reach 0.16 s and about six frames
		// are recorded per second.
		if (ghost.recordTimer >= 0.16f || ghost.currentTrace.trace.size == 0) {
			ghost.recordFrame(elapsed, this);
		}

		// odtwarzanie najlepszego śladu
		if (GhostMode.NONE != ghost.mode && ghost.bestTrace != null && ghost.bestTrace.trace.size > 0) {
			// frameIndex advances to the first frame whose time is not below elapsed, and stops at
			// the last frame. It only moves forward and is reset in onLapProgress.
			while (ghost.frameIndex < ghost.bestTrace.trace.size - 1
					&& ghost.bestTrace.get(ghost.frameIndex).time < elapsed) {
				ghost.frameIndex++;
			}
			// With frames at 0, 160 and 320 ms and elapsed at 200 ms, the index stops on the 320
			// ms frame, so the ghost's target lies ahead of the current time.
			ghost.lastFrame = ghost.bestTrace.get(ghost.frameIndex);

			GhostCar ghostCar = ghost.ghostCar;
			Vector2 framePosition = ghost.lastFrame.position;
			float frameRotation = ghost.lastFrame.rotation;
			long frameTime = ghost.lastFrame.time;

			// nowa ramka - poprzedni cel staje się punktem startowym interpolacji
			if (frameTime != ghostCar.endTime) {
				ghostCar.startPosition.set(ghostCar.targetPosition);
				ghostCar.startRotation = ghostCar.targetRotation;
				ghostCar.startTime = ghostCar.endTime;
				ghostCar.targetPosition.set(framePosition);
				ghostCar.targetRotation = frameRotation;
				ghostCar.endTime = frameTime;
				ghostCar.elapsedMillis = 0;
			}

			// Called on every frame, whether or not a new target was set.
			ghost.ghostCar.update(deltaTime);
		}
	}

	@Override
	public final void draw(SpriteBatch spriteBatch) {
		super.draw(spriteBatch);
		if (ghost.mode != GhostMode.NONE && ghost.bestTrace.trace.size > 0) {
			ghost.ghostCar.render(spriteBatch);
		}
	}

	@Override
	public final void drawDebug(SpriteBatch spriteBatch, OrthographicCamera camera) {
		// Adds nothing to the base car's debug drawing.
		super.drawDebug(spriteBatch, camera);
	}

	@Override
	protected final void onLapStart(int lap, long time) {
		super.onLapStart(lap, time);
		// The closing frame is recorded before the comparison so that currentTrace.time holds the
		// full lap time.
		ghost.recordFrame(lapElapsed, this);

		// aktualny ślad staje się najlepszym, jeżeli jest szybszy
		if (ghost.bestTrace == null || ghost.bestTrace.trace.size == 0 || ghost.bestTrace.time > ghost.currentTrace.time) {
			// Only a strictly lower time replaces the best trace: a best of 62000 beaten by 61500
			// is replaced, and an equal time keeps the old one. resetGhostCar then restarts
			// playback of the new best.
			ghost.bestTrace.setTrace(ghost.currentTrace);
			ghost.resetGhostCar();
		}

		// Every finished lap is reported, not only the best one.
		TrackResults.getInstance().addResult(
				ghost.track,
				ghost.carType,
				ghost.currentTrace.time,
				ghost.currentTrace,
				TrackType.getStarsForTime(ghost.track, ghost.currentTrace.time));
	}

	@Override
	protected final void onLapProgress(int lap, long time) {
		super.onLapProgress(lap, time);
		// A fresh lap starts recording: frames, lap time, timer and playback index all return to
		// 0.
		ghost.currentTrace.clearLapData();
		ghost.recordTimer = 0;
		// Playback of the best trace restarts from its first frame on each new lap.
		ghost.frameIndex = 0;
	}
	
	@Override
	public final void onCarCollision() {
		super.onCarCollision();
		
		// A collision vibrates with 100, half the 200 used for a crash.
		AudioManager.INSTANCE.vibrate(this, 100);		
	}
	
	@Override
	public final void onCrash() {
		super.onCrash();
		
		AudioManager.INSTANCE.vibrate(this, 200);
	}

	@Override
	public final float getFinishGrip() {
		// Returns the time beyond the first 4000 ms, in units of 4000 ms. For example, 10000 ms
		// gives 1.5, and 4000 ms or less gives 0.
		return (remainingMillis <= 4000.0f) ? 0 : (remainingMillis - 4000.0f) / 4000.0f;
	}

	@Override
	public final void dispose() {
		// ghost is null after this, so animate and draw must not run after dispose.
		ghost.dispose();
		ghost = null;
		super.dispose();
	}
}
