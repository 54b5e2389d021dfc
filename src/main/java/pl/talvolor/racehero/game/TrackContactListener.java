package pl.talvolor.racehero.game;

import com.badlogic.gdx.physics.box2d.Body;

import pl.talvolor.racehero.game.map.BodyCreatedListener;
import pl.talvolor.racehero.game.level.MarkerType;
import pl.talvolor.racehero.game.checkpoint.Checkpoint;
import pl.talvolor.racehero.game.checkpoint.FinishCheckpoint;

/**
 * Sorts each body the physics loader creates into the finish, the checkpoints, or the race world's
 * plain static bodies.
 */
final class TrackContactListener implements BodyCreatedListener {

    final RaceWorld raceWorld;

    /**
     * Receives the bodies created from the physics layer of the track.
     */
    TrackContactListener(RaceWorld raceWorld) {
        this.raceWorld = raceWorld;
    }

    @Override
    public final void onBodyCreated(MarkerType type, String name, Body body) {
        if (MarkerType.FINISH.equals(type)) {
            raceWorld.checkpoints.addCheckpoint(new FinishCheckpoint(body));

        } else if (MarkerType.CHECKPOINT.equals(type)) {
            // Checkpoint id follows the underscore in the object name
            int id = Integer.parseInt(name.substring(name.indexOf("_")+1));
            raceWorld.checkpoints.addCheckpoint(new Checkpoint(id, body));

        } else {
            // Every other marker type is kept in raceWorld.staticBodies.
            raceWorld.staticBodies.add(body);
        }
    }
}
