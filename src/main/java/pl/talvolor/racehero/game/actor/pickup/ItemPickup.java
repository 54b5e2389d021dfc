/*
 * Generic power-up pickup: a 5-unit Pickup with the caller's texture and PowerUp. It always uses
 * the nos shadow and gets a collect effect only at HIGH detail.
 */
package pl.talvolor.racehero.game.actor.pickup;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

import pl.talvolor.racehero.game.effects.EffectType;
import pl.talvolor.racehero.game.effects.ParticleEffectManager;
import pl.talvolor.racehero.miscs.GameAssets;
import pl.talvolor.racehero.miscs.Settings;
import pl.talvolor.racehero.miscs.enums.DetailLevel;
import pl.talvolor.racehero.miscs.enums.PowerUp;

public final class ItemPickup extends Pickup {	

	public ItemPickup (World world, Vector2 pos, TextureRegion texture, PowerUp type) {
		super(world, pos, texture, GameAssets.INSTANCE.carAssets.nosShadow, 5.0f, type);
	}
	
	@Override
	public final void resetPickupEffect () {
		// The Actor constructor calls this. When it is skipped, kill has no effect to wait on, and
		// DAYING ends at once.
		if (Settings.getInstance().detailsLevel == DetailLevel.HIGH.value) {
			pickupEffect = new ParticleEffectManager(EffectType.COLLECT);
		}
	}
	
}
