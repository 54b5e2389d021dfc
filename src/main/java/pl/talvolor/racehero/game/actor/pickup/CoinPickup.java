/*
 * Coin pickup: a 2.5-unit Pickup with the coin textures and PowerUp.COIN. It replaces Pickup's
 * animation with an uneven wobble and faster spin, and gets a coin-collect particle effect only at
 * HIGH detail.
 */
package pl.talvolor.racehero.game.actor.pickup;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.World;

import pl.talvolor.racehero.game.effects.EffectType;
import pl.talvolor.racehero.game.effects.ParticleEffectManager;
import pl.talvolor.racehero.miscs.GameAssets;
import pl.talvolor.racehero.miscs.Settings;
import pl.talvolor.racehero.miscs.enums.DetailLevel;
import pl.talvolor.racehero.miscs.enums.PowerUp;

public final class CoinPickup extends Pickup {

	public CoinPickup (World world, Vector2 pos) {
		super(world, pos, GameAssets.INSTANCE.carAssets.coin, GameAssets.INSTANCE.carAssets.coinShadow, 2.5f, PowerUp.COIN);
	}

	@Override
	public final void resetPickupEffect () {
		// The Actor constructor calls this. At lower detail pickupEffect stays null, so update
		// skips the effect and DAYING passes straight to DEAD.
		if (Settings.getInstance().detailsLevel == DetailLevel.HIGH.value) {
			pickupEffect = new ParticleEffectManager(EffectType.COLLECT_COIN);
		}
	}
	
	@Override
	public final void animate (float delta) {
		if (spawnProgress < 1f) {
			spawnProgress += delta / 2;
			if (spawnProgress > 1f) spawnProgress = 1f;
		}
		// bereite Winkel auf
		phase += (long) (200 * delta);
		// X uses sin at 1.3x the phase and Y uses cos at 1x, so the axes pulse out of step. At
		// full spawn each axis ranges from 0.51 to 0.69.
		scale.x = 0.6f * spawnProgress * (1f + 0.15f * MathUtils.sinDeg((1.3f * phase) % 360));
		scale.y = 0.6f * spawnProgress * (1f + 0.15f * MathUtils.cosDeg((1f * phase) % 360));
		this.rotation = ((1.8f * phase) % 360);

		// setze Schattenversatz
		shadowOffsetX = 0.25f * scale.x * 2;
		shadowOffsetY = -0.25f * scale.y * 2;
	}
}
