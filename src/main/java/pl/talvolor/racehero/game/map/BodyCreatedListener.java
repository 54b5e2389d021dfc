/*
 * Callback receiving each map-built body with its marker type and object name.
 */
package pl.talvolor.racehero.game.map;

import com.badlogic.gdx.physics.box2d.Body;
import pl.talvolor.racehero.game.level.MarkerType;

public interface BodyCreatedListener
{
   void onBodyCreated(MarkerType type, String name, Body body);
}
