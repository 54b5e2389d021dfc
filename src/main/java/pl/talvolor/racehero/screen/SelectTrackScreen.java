/*
 * Builds the track-picking menu, with one carousel page per stored TrackResult. A track is locked
 * when it needs more stars than the player has earned in total. On confirm, a locked track opens a
 * dialog. Otherwise the page index is saved, and SINGLE_RACE goes on to RaceParamsScreen. Other
 * modes hand loadThenRun a task that starts GameScreen with a RaceConfig built from the saved
 * track, car and ghost settings. A multiplayer server first fills MultiplayerManager with a fixed
 * two-player setup. Back returns to SelectCarScreen in the same mode.
 */
package pl.talvolor.racehero.screen;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

import pl.talvolor.racehero.Analytics;
import pl.talvolor.racehero.RaceHeroGame;
import pl.talvolor.racehero.game.race.RaceConfig;
import pl.talvolor.racehero.hub.AnalyticsAction;
import pl.talvolor.racehero.hub.Category;
import pl.talvolor.racehero.miscs.GameAssets;
import pl.talvolor.racehero.miscs.Settings;
import pl.talvolor.racehero.miscs.enums.CarType;
import pl.talvolor.racehero.miscs.enums.GameMode;
import pl.talvolor.racehero.miscs.enums.GhostMode;
import pl.talvolor.racehero.miscs.enums.TrackType;
import pl.talvolor.racehero.multiplayer.MultiplayerManager;
import pl.talvolor.racehero.screen.carselect.CarCarousel;
import pl.talvolor.racehero.screen.carselect.LockableTrackTile;
import pl.talvolor.racehero.screen.carselect.TrackResultsDialog;
import pl.talvolor.racehero.screen.transition.FadeTransition;
import pl.talvolor.racehero.trackresults.TrackResult;
import pl.talvolor.racehero.trackresults.TrackResults;

public class SelectTrackScreen extends AbstractReturnableMenuScreen {
	private static final String className = SelectTrackScreen.class.getName();
	/**
	 * Each carousel page here is a track, and its page number is mapped back with
	 * TrackType.findByIndex.
	 */
	CarCarousel trackList;

	private Button nextButton;

	int totalStars;

	public SelectTrackScreen(RaceHeroGame game, GameMode gameMode) {
		super(game, gameMode, "titleSelectTrack");
	}

	@Override
	protected final void buildLayout() {
		super.buildLayout();

		Table mainTable = new Table();
		mainTable.center();

		Table trackSelectTable = new Table();

		trackList = new CarCarousel(GameAssets.INSTANCE.skin);
		trackList.resetFling();
		trackList.applySpacing();

		totalStars = TrackResults.getInstance().getTotalTrackStars();
		// Pages follow the iteration order of getResults().values(), while lookups use the page
		// number as a track index, so that order is expected to match track indexes.
		for (TrackResult trackResult : TrackResults.getInstance().getResults().values()) {
			int index = trackResult.trackType.getIndex();
			int starsRequired = trackResult.trackType.getStarsRequired();
			// A track needing 10 stars is locked at a total of 8 and unlocked at exactly 10, since
			// the test is strictly greater-than.
			boolean locked = (starsRequired > totalStars);
			String name = trackResult.trackType.getName();
			TextureRegion image = GameAssets.INSTANCE.trackAssets.regions.get(index);
			int trackStars = trackResult.stars;

			LockableTrackTile trackTile = new LockableTrackTile(name, image, locked, trackStars);

			TrackResultsDialog resultsDialog = new TrackResultsDialog(trackList, index, locked, totalStars, starsRequired, trackResult);
			trackList.addItem(trackTile, resultsDialog);
		}

		trackSelectTable.add(trackList).expand().fill();

		// Opens on the track saved by the last successful confirm.
		trackList.setPendingIndex(Settings.getInstance().selectedTrackIndex);

		// merge layouts
		mainTable.add(trackSelectTable);
		mainTable.row();
		mainTable.center().top().padTop(125);

		Table mainMenuTable = new Table();
		mainMenuTable.bottom().right().padRight(2).padBottom(2);

		// SINGLE_RACE still has a race-parameters screen ahead, so its button is "next"; the other
		// modes start the race from here with "go".
		nextButton = new Button(GameAssets.INSTANCE.skin, (gameMode == GameMode.SINGLE_RACE) ? "next" : "go");
		mainMenuTable.add(nextButton);

		nextButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// isLocked recomputes the star total instead of using the field, so the dialog
				// branch agrees with TrackResults at the moment of the click.
				if (isLocked()) {
					Analytics.tracker.trackEventWithValue(Category.MENU, AnalyticsAction.TRACK_LOCKED_SELECTED,
							TrackType.findByIndex(trackList.pager.getCurrentPage()).getName(), (long) totalStars);
					Dialog dialog = new Dialog("TRACK LOCKED", GameAssets.INSTANCE.skin, "dialog");
					dialog.text("\n   Track is still locked. Get more stars   \n   on other tracks to unlock this one.   \n");
					dialog.button("      Ok      ", null);

					// key codes that close the dialog
					dialog.key(Keys.ENTER, null);
					dialog.key(Keys.ESCAPE, null);
					dialog.show(stage).setMovable(false);
				} else {
					Analytics.tracker.trackEventWithValue(Category.MENU, AnalyticsAction.TRACK_SELECTED,
							TrackType.findByIndex(trackList.pager.getCurrentPage()).getName(), (long) totalStars);
					boolean canSave = false;
					if (!isLocked()) {
						// Saved here and read back inside the runnable through Settings, not from
						// the carousel.
						Settings.getInstance().selectedTrackIndex = trackList.pager.getCurrentPage();
						canSave = true;
					}
					if (canSave) {
						Settings.getInstance().save();
					}
					if (SelectTrackScreen.this.gameMode == GameMode.SINGLE_RACE) {
						game.setScreen(new RaceParamsScreen(game, SelectTrackScreen.this.gameMode), shortTransition());
					} else {
						// The screen switch is wrapped in a Runnable and handed to loadThenRun
						// with the stage.
						Runnable runnable =
								new Runnable() {
									@Override
									public void run() {
										switch (SelectTrackScreen.this.gameMode) {
											case SINGLE_RACE:
												game.setScreen(new RaceParamsScreen(game, SelectTrackScreen.this.gameMode), shortTransition());
												break;
											case MULTIPLAYER_SERVER:
												// The server derives laps from the chosen track and
												// fixes the race at 2 players, so RaceConfig below
												// gets 2 - 1 = 1 opponent.
												MultiplayerManager.trackType = TrackType.findByIndex(Settings.getInstance().selectedTrackIndex);
												MultiplayerManager.lapsCount = MultiplayerManager.trackType.getLaps();
												MultiplayerManager.playerCount = 2;
												MultiplayerManager.setCarType(CarType.findByIndex(Settings.getInstance().selectedCarIndex));
												game.setScreen(new GameScreen(game, new RaceConfig(MultiplayerManager.trackType,
														MultiplayerManager.getLocalParams().carType, SelectTrackScreen.this.gameMode, GhostMode.NONE,
														MultiplayerManager.playerCount - 1, MultiplayerManager.lapsCount), (byte) 0), longTransition());
												break;
											default:
												// The same TIME_TRIAL/NONE versus other-mode split
												// that SelectCarScreen uses when it stores the ghost
												// choice.
												int ghostModeIndex;
												switch (SelectTrackScreen.this.gameMode) {
													case TIME_TRIAL:
													case NONE:
														ghostModeIndex = Settings.getInstance().timeTrialGhostMode;
														break;
													default:
														ghostModeIndex = Settings.getInstance().raceGhostMode;
												}
												// Track, car and ghost mode all come from Settings,
												// and the stored ghost index is turned back into a
												// GhostMode by fromValue.
												game.setScreen(new GameScreen(game,
														new RaceConfig(TrackType.findByIndex(Settings.getInstance().selectedTrackIndex),
																CarType.findByIndex(Settings.getInstance().selectedCarIndex),
																SelectTrackScreen.this.gameMode, GhostMode.fromValue(ghostModeIndex)), (byte) 0),
														longTransition());
										}
									}
								};
						loadThenRun(stage, runnable);
					}
				}
			}
		});

		rootStack.add(mainTable);
		rootStack.add(mainMenuTable);
	}

	@Override
	protected final void goToMainMenu() {
		// Back goes to car selection rather than a main menu, keeping the current game mode.
		this.game.setScreen(new SelectCarScreen(this.game, this.gameMode), FadeTransition.of(0.5f));
	}

	/**
	 * Recomputed on every call from the current page and the current star total; it is true only
	 * when the required stars strictly exceed the total.
	 */
	final boolean isLocked() {
		return (TrackType.findByIndex(this.trackList.pager.getCurrentPage()).getStarsRequired() > TrackResults.getInstance().getTotalTrackStars());
	}
}
