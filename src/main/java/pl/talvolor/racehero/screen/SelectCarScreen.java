/*
 * Builds the car-picking menu, with one carousel page per CarType, a ghost-mode drop-down outside
 * multiplayer, and a next button. The carousel's current page is read back as a car index. On
 * confirm, a locked car opens a dialog. Otherwise the index is saved to Settings, and control
 * moves to SelectTrackScreen or, for a multiplayer client, to a background wait that starts the
 * race once MultiplayerManager.ready becomes true. Ghost-mode changes go straight into Settings,
 * in the time-trial or the race slot depending on the mode.
 */
package pl.talvolor.racehero.screen;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

import pl.talvolor.racehero.Analytics;
import pl.talvolor.racehero.RaceHeroGame;
import pl.talvolor.racehero.game.race.RaceConfig;
import pl.talvolor.racehero.hub.AnalyticsAction;
import pl.talvolor.racehero.hub.Category;
import pl.talvolor.racehero.miscs.GameAssets;
import pl.talvolor.racehero.miscs.GameUtils;
import pl.talvolor.racehero.miscs.Settings;
import pl.talvolor.racehero.miscs.enums.CarType;
import pl.talvolor.racehero.miscs.enums.GameMode;
import pl.talvolor.racehero.miscs.enums.GhostMode;
import pl.talvolor.racehero.multiplayer.MultiplayerManager;
import pl.talvolor.racehero.multiplayer.WaitingForPlayers;
import pl.talvolor.racehero.screen.carselect.CarCarousel;
import pl.talvolor.racehero.screen.carselect.CarIconButton;
import pl.talvolor.racehero.screen.carselect.CarStatsTable;
import pl.talvolor.racehero.screen.transition.FadeTransition;
import pl.talvolor.racehero.trackresults.TrackResults;

public class SelectCarScreen extends AbstractReturnableMenuScreen {
	private static final String className = SelectCarScreen.class.getName();
	/**
	 * Each page of this carousel is one car; getSelectedCar and the next button turn the current
	 * page number into a CarType through findByIndex.
	 */
	CarCarousel carList;

	private Button nextButton;
	/**
	 * Created only in the non-multiplayer branch of buildLayout, so it stays null for
	 * MULTIPLAYER_CLIENT and MULTIPLAYER_SERVER.
	 */
	SelectBox<GhostMode> ghostModeBox;

	/**
	 * Total stars over all tracks, read once per layout build; every stats table gets this value,
	 * and it is sent as the analytics value on confirm.
	 */
	int totalStars = 0;

	public SelectCarScreen(RaceHeroGame game, GameMode gameMode) {
		super(game, gameMode, "titleSelectCar");
	}

	@Override
	protected final void buildLayout() {
		super.buildLayout();

		Table mainTable = new Table();
		mainTable.center();

		Table carSelectTable = new Table();
		carSelectTable.padBottom(0);

		Skin skin = GameAssets.INSTANCE.skin;

		carList = new CarCarousel(skin);
		carList.resetFling();
		carList.applySpacing();
		carList.padBottom(0);

		totalStars = TrackResults.getInstance().getTotalTrackStars();

		// Pages are added in enum order, but the page number is later mapped back with
		// CarType.findByIndex, so each type's position in values() is expected to equal its
		// getIndex().
		for (CarType type : CarType.values()) {
			int index = type.getIndex();
			boolean locked = GameUtils.isCarLocked(type);
			String name = type.getName();
			TextureRegion image = GameAssets.INSTANCE.carAssets.textures.get(index);
			CarIconButton carIconButton = new CarIconButton(name, image, locked);
			CarStatsTable statsTable = new CarStatsTable(carList, carIconButton, index, locked, totalStars, type);
			carList.addItem(carIconButton, statsTable);
		}

		carSelectTable.add(carList).expand().fill().padBottom(0);
		carSelectTable.row().padTop(0);

		// Opens the carousel on the car saved by the last successful confirm.
		carList.setPendingIndex(Settings.getInstance().selectedCarIndex);

		// Multiplayer modes skip the ghost-mode row entirely.
		switch (this.gameMode) {
			case MULTIPLAYER_CLIENT:
			case MULTIPLAYER_SERVER:
				break;
			default:

				Table ghostModeTable = new Table();
				ghostModeTable.pad(0);
				ghostModeTable.add(new Label("Ghost mode:", GameAssets.INSTANCE.skin)).colspan(2).pad(0);
				this.ghostModeBox = new SelectBox<GhostMode>(GameAssets.INSTANCE.skin);
				this.ghostModeBox.setItems(GhostMode.values());

				// TIME_TRIAL and NONE share the time-trial ghost setting, and every other
				// non-multiplayer mode uses the race setting; the listener below and
				// SelectTrackScreen use the same split.
				switch (this.gameMode) {
					case TIME_TRIAL:
					case NONE:
						this.ghostModeBox.setSelectedIndex(Settings.getInstance().timeTrialGhostMode);
						break;
					default:
						this.ghostModeBox.setSelectedIndex(Settings.getInstance().raceGhostMode);
				}

				// The choice is written into Settings in memory at once, but it only reaches
				// storage when save() runs on a later unlocked confirm.
				this.ghostModeBox.addListener(new ChangeListener() {
					@Override
					public void changed(ChangeEvent event, Actor actor) {
						switch (SelectCarScreen.this.gameMode) {
							case TIME_TRIAL:
							case NONE:
								Settings.getInstance().timeTrialGhostMode = SelectCarScreen.this.ghostModeBox.getSelectedIndex();
								break;
							default:
								Settings.getInstance().raceGhostMode = SelectCarScreen.this.ghostModeBox.getSelectedIndex();
						}
					}
				});

				ghostModeTable.add(this.ghostModeBox).width(160).padLeft(10);
				ghostModeTable.pad(0);
				carSelectTable.add(ghostModeTable).pad(0).width(350);
				carSelectTable.row();
		}

		// merge layouts
		mainTable.add(carSelectTable);
		mainTable.row();
		mainTable.pad(10, 0, 10, 0);
		mainTable.top().padTop(125);

		Table mainMenuTable = new Table();
		mainMenuTable.bottom().right().padRight(2).padBottom(2);
		// A client skips track choice and starts the race from here, so it gets the "go" style;
		// all other modes lead on to the track screen.
		nextButton = new Button(GameAssets.INSTANCE.skin, (this.gameMode == GameMode.MULTIPLAYER_CLIENT) ? "go" : "track");
		mainMenuTable.add(nextButton);

		nextButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if (GameUtils.isCarLocked(getSelectedCar())) {
					Analytics.tracker.trackEventWithValue(Category.MENU, AnalyticsAction.CAR_LOCKED_SELECTED, getSelectedCar().getName(), (long) totalStars);
					Dialog dialog = new Dialog("CAR LOCKED", GameAssets.INSTANCE.skin, "dialog");
					dialog.text("\n   Car is still locked.   \n   You have to buy this car first.   \n");
					dialog.button("      Ok      ", null);

					// key codes that close the dialog
					dialog.key(Keys.ENTER, null);
					dialog.key(Keys.ESCAPE, null);
					dialog.show(stage).setMovable(false);
				} else {
					Analytics.tracker.trackEventWithValue(Category.MENU, AnalyticsAction.CAR_SELECTED, getSelectedCar().getName(), (long) totalStars);
					boolean canSave = false;
					if (!GameUtils.isCarLocked(getSelectedCar())) {
						// The page number becomes the saved car index, which onWaitEnded below and
						// SelectTrackScreen later read back.
						Settings.getInstance().selectedCarIndex = carList.pager.getCurrentPage();
						canSave = true;
					}
					if (canSave) {
						Settings.getInstance().save();
					}
					// The client's wait runs on a new thread, and waiting lasts while
					// MultiplayerManager.ready is false.
					if (SelectCarScreen.this.gameMode == GameMode.MULTIPLAYER_CLIENT) {
						new Thread(new WaitingForPlayers(stage) {
							@Override
							public final boolean isWaiting() {
								return !MultiplayerManager.ready;
							}

							@Override
							public final void onWaitEnded() {
								// The flag is cleared so that the next wait starts from not-ready
								// again.
								MultiplayerManager.ready = false;
								MultiplayerManager.setCarType(CarType.findByIndex(Settings.getInstance().selectedCarIndex));
								// Track and lap count come from MultiplayerManager, ghosts are
								// forced off, and the opponent count is playerCount - 1, e.g. 2
								// players give 1 opponent.
								game.setScreen(new GameScreen(game, new RaceConfig(MultiplayerManager.trackType,
										MultiplayerManager.getLocalParams().carType, SelectCarScreen.this.gameMode, GhostMode.NONE,
										MultiplayerManager.playerCount - 1, MultiplayerManager.lapsCount), (byte) 0), longTransition());
							}
						}).start();
					} else {
						// Non-client modes continue to track selection, keeping the same game
						// mode.
						game.setScreen(new SelectTrackScreen(game, gameMode), shortTransition());
					}
				}
			}
		});

		rootStack.add(mainTable);
		rootStack.add(mainMenuTable);
	}

	@Override
	protected final void goToMainMenu() {
		// Back leads to the multiplayer screen for either multiplayer role, and to the play menu
		// otherwise.
		switch (this.gameMode) {
			case MULTIPLAYER_SERVER:
			case MULTIPLAYER_CLIENT:
				this.game.setScreen(new MultiplayerScreen(this.game, this.gameMode), FadeTransition.of(0.5f));
				break;
			default:
				this.game.setScreen(new PlayMenuScreen(this.game), FadeTransition.of(0.5f));
		}
	}

	/**
	 * Maps the carousel page straight to a car, e.g. page 2 gives CarType.findByIndex(2).
	 */
	final CarType getSelectedCar() {
		return CarType.findByIndex(carList.pager.getCurrentPage());
	}

}
