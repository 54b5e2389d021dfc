/*
 * A splash screen that shows a logo and a dot spinner while the AssetManager loads game assets in
 * the background. show builds the skin directly and queues the atlases, sounds and music. render
 * advances the queue each frame and animates the spinner until loading ends. Then, once only, it
 * builds the asset wrappers, loads saved settings, may start a game-services sign-in, fades the
 * footer and schedules the move to the main menu after 3 s. Touch and back also call
 * proceedToMenu, which does nothing before loading finishes or after the first switch.
 */
package pl.talvolor.racehero.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Timer;

import pl.talvolor.racehero.Analytics;
import pl.talvolor.racehero.RaceHeroGame;
import pl.talvolor.racehero.miscs.AudioManager;
import pl.talvolor.racehero.miscs.CarAssets;
import pl.talvolor.racehero.miscs.ChooserAssets;
import pl.talvolor.racehero.miscs.FontAssets;
import pl.talvolor.racehero.miscs.GameAssets;
import pl.talvolor.racehero.miscs.MusicAssets;
import pl.talvolor.racehero.miscs.RaceTextAssets;
import pl.talvolor.racehero.miscs.Settings;
import pl.talvolor.racehero.miscs.SoundAssets;
import pl.talvolor.racehero.miscs.TrackAssets;
import pl.talvolor.racehero.screen.transition.FadeTransition;
import pl.talvolor.racehero.trackresults.TrackResults;

public class StartScreen extends AbstractMenuScreen {
	private static final String className = StartScreen.class.getName();

	private Image logoImage;
	private Image spinnerFrame0;
	private Image spinnerFrame1;
	private Image spinnerFrame2;
	private Image spinnerFrame3;
	private HorizontalGroup spinnerGroup;

	private Table footerTable;

	/**
	 * leaving blocks a second screen switch, and assetsLoaded becomes true only after the asset
	 * wrappers exist.
	 */
	private boolean leaving = false;
	private boolean assetsLoaded = false;

	/**
	 * Seconds since the first render, used only to pick the spinner step.
	 */
	private float elapsed = 0;
	private int frame = 0;

	public StartScreen(RaceHeroGame game) {
		super(game);
	}

	@Override
	protected final void buildLayout() {
		super.buildLayout();

		Table logoTable = new Table();
		logoImage = new Image(GameAssets.INSTANCE.menuAssets.logo);
		logoTable.add(logoImage).top().padTop(10);
		logoTable.top().padTop(140);

		Table footerContainer = new Table();

		spinnerFrame0 = new Image(GameAssets.INSTANCE.menuAssets.spinnerFrame0);
		spinnerFrame1 = new Image(GameAssets.INSTANCE.menuAssets.spinnerFrame1);
		// Each dot needs its own Image actor because adding an actor to a group takes it out of
		// any group it was in, so a single actor could show only one dot.
		spinnerFrame2 = new Image(GameAssets.INSTANCE.menuAssets.spinnerFrame1);
		spinnerFrame3 = new Image(GameAssets.INSTANCE.menuAssets.spinnerFrame1);
		spinnerGroup = new HorizontalGroup();
		// Frame 0 stays in the group for good, while render adds and removes the other three.
		spinnerGroup.addActor(spinnerFrame0);

		footerContainer.add(spinnerGroup).bottom().left().padLeft(80);

		footerTable = footerContainer;
		footerTable.bottom().left().padLeft(150).padBottom(50);

		rootStack.add(logoTable);
		rootStack.add(footerTable);
	}

	@Override
	public final void show() {
		super.show();

		GameAssets gameAssets = GameAssets.INSTANCE;
		// The skin is loaded synchronously, not through the AssetManager queue, so it is usable
		// before the queued loading finishes.
		gameAssets.skin = new Skin(Gdx.files.internal("skin/skin.json"), new TextureAtlas("skin/skin.pack"));
		gameAssets.skin.getFont("default-font");

		// These calls only queue the files; the loading itself proceeds in steps as render calls
		// update().
		gameAssets.assetManager.load("images/images.pack", TextureAtlas.class);
		gameAssets.assetManager.load("trackThumbs/trackThumbs.pack", TextureAtlas.class);
		gameAssets.assetManager.load("sounds/skid1.ogg", Sound.class);
		gameAssets.assetManager.load("sounds/skid2.ogg", Sound.class);
		gameAssets.assetManager.load("sounds/car_crash1.ogg", Sound.class);
		gameAssets.assetManager.load("sounds/car_crash2.ogg", Sound.class);
		gameAssets.assetManager.load("sounds/track_crash1.ogg", Sound.class);
		gameAssets.assetManager.load("sounds/track_crash2.ogg", Sound.class);
		gameAssets.assetManager.load("sounds/newLap.ogg", Sound.class);
		gameAssets.assetManager.load("sounds/achievement.ogg", Sound.class);
		gameAssets.assetManager.load("sounds/collectNitro.ogg", Sound.class);
		gameAssets.assetManager.load("sounds/collectCoin.ogg", Sound.class);
		gameAssets.assetManager.load("sounds/click.ogg", Sound.class);
		gameAssets.assetManager.load("music/gameMusic01.mp3", Music.class);
		gameAssets.assetManager.load("music/menuMusic.mp3", Music.class);
	}

	@Override
	public final void render(float deltaTime) {
		super.render(deltaTime);

		elapsed += deltaTime;

		// update() keeps returning true once the queue is empty, so the one-time setup runs on the
		// first finished frame and the touch check runs on every frame after it.
		if (GameAssets.INSTANCE.assetManager.update()) {

			if (!assetsLoaded) {
				// Called only so the TrackResults singleton exists before any menu uses it; the
				// result is discarded.
				TrackResults.getInstance();
				AudioManager.INSTANCE.loadSettings();
				Settings.getInstance().load();

				GameAssets gameAssets = GameAssets.INSTANCE;
				// Fetching the atlases is only valid here, after update() has reported that the
				// queue is done.
				TextureAtlas atlas = gameAssets.assetManager.get("images/images.pack");
				TextureAtlas thumbsAtlas = gameAssets.assetManager.get("trackThumbs/trackThumbs.pack");

				gameAssets.fontAssets = new FontAssets(gameAssets);
				gameAssets.carAssets = new CarAssets(gameAssets, atlas);
				gameAssets.raceTextAssets = new RaceTextAssets(gameAssets, atlas);
				gameAssets.chooserAssets = new ChooserAssets(gameAssets, atlas);
				gameAssets.trackAssets = new TrackAssets(gameAssets, thumbsAtlas);

				gameAssets.soundAssets = new SoundAssets(gameAssets, gameAssets.assetManager);
				gameAssets.musicAssets = new MusicAssets(gameAssets, gameAssets.assetManager);
				assetsLoaded = true;
				if (Settings.getInstance().autologGpgs) {
					Analytics.gameServices.beginUserInitiatedSignIn(null);
				}

				// The spinner footer fades out over 0.5 s, and the task then moves on after 3 s
				// unless a touch has already done so.
				footerTable.addAction(Actions.alpha(0f, 0.5f));
				Timer.schedule(new Timer.Task() {
					@Override
					public void run() {
						StartScreen.this.proceedToMenu();
					}
				}, 3.0f);

			} else {

				// isTouched stays true for as long as a finger is down, so this fires on many
				// frames; the leaving flag in proceedToMenu keeps it to one switch.
				if (Gdx.input.isTouched()) {
					this.proceedToMenu();
				}
			}

		} else {
			// loading animation: show one to three spinner dots
			frame = (int) (elapsed * 4);

			int frames = (frame % 3) + 1;

			// All three dots are removed and the needed ones re-added, so the count is right and
			// the order stays 1, 2, 3 on every frame.
			spinnerFrame1.remove();
			spinnerFrame2.remove();
			spinnerFrame3.remove();

			// frames is never below 1, so the first dot is always added.
			if (frames > 0) {
				spinnerGroup.addActor(spinnerFrame1);
			}
			if (frames > 1) {
				spinnerGroup.addActor(spinnerFrame2);
			}
			if (frames > 2) {
				spinnerGroup.addActor(spinnerFrame3);
			}
		}
	}

	@Override
	protected final void resetState() {
		// No banner on the splash: the banners are hidden and an interstitial is loaded.
		Analytics.ads.hideBanners();
		Analytics.ads.loadInterstitial();
	}

	@Override
	protected final void goToMainMenu() {
		this.proceedToMenu();
	}

	@Override
	public final boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// A touch before loading ends is consumed but changes nothing, because proceedToMenu
		// checks assetsLoaded.
		this.proceedToMenu();
		return true;
	}

	/**
	 * Only the first call after the assets are loaded switches screens, with a 1.25 s fade.
	 */
	final void proceedToMenu() {
		if (!this.leaving && this.assetsLoaded) {
			this.leaving = true;
			this.game.setScreen(new MainMenuScreen(this.game), FadeTransition.of(1.25f));
		}
	}

}
