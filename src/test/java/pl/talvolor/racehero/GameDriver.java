/*
 * Boots RaceHeroGame inside the shared headless application and steps it frame by frame on the
 * test thread. start wipes both preference stores and then calls restart. restart clears the
 * game's singletons, the Timer, pending runnables and the GameAssets fields, installs fixed-size
 * graphics and key-reading input, and then creates and sizes the game. Tests advance time with
 * frame, play, until or hurry, read private state by reflection through field, screen and stage,
 * and send touches and keys straight into whatever input processor the game has installed. keys is
 * static state shared by all drivers and emptied on every restart.
 */
package pl.talvolor.racehero;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import pl.talvolor.racehero.hub.AdController;
import pl.talvolor.racehero.hub.AnalyticsTracker;
import pl.talvolor.racehero.hub.MultiplayerController;
import pl.talvolor.racehero.hub.PlayServices;
import pl.talvolor.racehero.miscs.Crypto;
import pl.talvolor.racehero.miscs.GameAssets;
import pl.talvolor.racehero.miscs.Settings;
import pl.talvolor.racehero.screen.AbstractScreen;
import pl.talvolor.racehero.screen.MainMenuScreen;
import pl.talvolor.racehero.trackresults.TrackResults;

/**
 * Runs RaceHeroGame headless on the test thread, 60 frames per game second: each frame runs the
 * posted runnables (Timer tasks included), then the game's render. The screen is 480x800.
 */
public final class GameDriver {

    /**
     * getDeltaTime always returns this value, so game time is counted in frames: play(1) runs 60
     * frames however fast the machine is.
     */
    public static final float STEP = 1f / 60f;

    /** Keys a test holds down; the game reads them through Gdx.input.isKeyPressed. */
    public static final Set<Integer> keys = new HashSet<>();

    public final RaceHeroGame game;

    private GameDriver(RaceHeroGame game) {
        this.game = game;
    }

    /** A first start on a fresh install, with the given platform services (any may be null). */
    public static GameDriver start(PlayServices playServices, AdController ads, AnalyticsTracker tracker,
            MultiplayerController multiplayer) throws Exception {
        HeadlessGdx.start();
        // Clearing and flushing both stores the game uses leaves empty files on disk, so the
        // restart below reads the state of a fresh install.
        Gdx.app.getPreferences("prefs").clear();
        Gdx.app.getPreferences("prefs").flush();
        Gdx.app.getPreferences("tracks_data").clear();
        Gdx.app.getPreferences("tracks_data").flush();
        return restart(playServices, ads, tracker, multiplayer);
    }

    /** A new start of the game that keeps what the last one saved. */
    public static GameDriver restart(PlayServices playServices, AdController ads, AnalyticsTracker tracker,
            MultiplayerController multiplayer) throws Exception {
        HeadlessGdx.start();
        // Drops the cached Preferences objects, so that settings and track data are read again
        // from disk as a new process would read them.
        HeadlessGdx.reloadPreferences();
        // Nulling these statics removes the last run's objects and Crypto key, so the new game
        // cannot see them.
        HeadlessGdx.setStatic(TrackResults.class, "instance", null);
        HeadlessGdx.setStatic(Settings.class, "instance", null);
        HeadlessGdx.setStatic(Crypto.class, "key", null);
        // As in a new process, no timer task of the last run is left and no asset group is loaded.
        com.badlogic.gdx.utils.Timer.instance().clear();
        ((com.badlogic.gdx.utils.Array<?>) field(Gdx.app, "runnables")).clear();
        // Only public instance fields of the shared GameAssets.INSTANCE are reset; static fields
        // keep their values.
        for (Field assets : GameAssets.class.getFields()) {
            if (!java.lang.reflect.Modifier.isStatic(assets.getModifiers())) {
                assets.set(GameAssets.INSTANCE, null);
            }
        }
        keys.clear();
        // Replaced on every restart: the fixed delta makes frames deterministic, and 480x800
        // matches the resize below and the touch points tests compute.
        Gdx.graphics = new MockGraphics() {
            @Override
            public float getDeltaTime() {
                return STEP;
            }

            @Override
            public int getWidth() {
                return 480;
            }

            @Override
            public int getHeight() {
                return 800;
            }

            @Override
            public int getBackBufferWidth() {
                return 480;
            }

            @Override
            public int getBackBufferHeight() {
                return 800;
            }
        };
        // Keeps the processor the game installs so that tap, press and Pilot can feed it events;
        // key state comes only from the static keys set.
        Gdx.input = new MockInput() {
            private InputProcessor processor;

            @Override
            public void setInputProcessor(InputProcessor processor) {
                this.processor = processor;
            }

            @Override
            public InputProcessor getInputProcessor() {
                return processor;
            }

            @Override
            public boolean isKeyPressed(int key) {
                return keys.contains(key);
            }
        };
        // Called in the order a libGDX backend uses, create and then resize, with the same size
        // that the mock graphics reports.
        RaceHeroGame game = new RaceHeroGame(playServices, ads, tracker, multiplayer);
        game.create();
        game.resize(480, 800);
        return new GameDriver(game);
    }

    /** Starts the game and waits on the splash until the main menu is up. */
    public static GameDriver toMainMenu(PlayServices playServices, AdController ads, AnalyticsTracker tracker,
            MultiplayerController multiplayer) throws Exception {
        GameDriver driver = start(playServices, ads, tracker, multiplayer);
        // Requires settled as well as the screen type, so the switch into the main menu has
        // finished and nextScreen is null.
        driver.until(() -> driver.screen() instanceof MainMenuScreen && driver.settled(), 10);
        return driver;
    }

    /** One frame. */
    public void frame() {
        ((HeadlessApplication) Gdx.app).executeRunnables();
        game.render();
    }

    /** Plays the given number of game seconds as fast as the machine allows. */
    public void play(float seconds) {
        // Rounds to whole frames: 0.5 s is 30 frames, 0.01 s rounds up to 1 frame, and 0 runs
        // none.
        for (int i = 0; i < Math.round(seconds / STEP); i++) {
            frame();
        }
    }

    /**
     * Plays frames, in step with the clock so that Timer tasks come due, until the condition holds;
     * fails after the given real seconds.
     */
    public void until(BooleanSupplier condition, float realSeconds) throws InterruptedException {
        // The deadline is in real time rather than game time, because Timer tasks come due by the
        // wall clock.
        long end = System.nanoTime() + (long) (realSeconds * 1e9);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                // The message names the screen on display at the deadline.
                throw new AssertionError("still waiting on " + screen().getClass().getSimpleName());
            }
            frame();
            // The short sleep lets wall-clock time pass, so the timer thread can post tasks that
            // have come due before the next frame.
            Thread.sleep(2);
        }
    }

    /**
     * Like until, but each frame also brings every pending libGDX Timer task 50 ms nearer, so the
     * splash wait, loading delays and the race countdown pass in a fraction of their real time.
     */
    public void hurry(BooleanSupplier condition, float realSeconds) throws InterruptedException {
        until(() -> {
            // Timer.delay with a negative amount moves every scheduled task 50 ms earlier; for
            // example, 20 frames bring a task due in 1 s to its run time.
            com.badlogic.gdx.utils.Timer.instance().delay(-50);
            // An empty task wakes the timer thread, so that it looks at the new times.
            com.badlogic.gdx.utils.Timer.schedule(new com.badlogic.gdx.utils.Timer.Task() {
                @Override
                public void run() {
                }
            }, 0);
            // The condition is checked after the shift, so a task that became due can run in the
            // frame that until plays next.
            return condition.getAsBoolean();
        }, realSeconds);
    }

    /** The screen on display (during a switch, the one that is coming). */
    public AbstractScreen screen() {
        // Reads the game's private nextScreen and currScreen fields by name; a pending switch
        // takes precedence over the current screen.
        AbstractScreen next = (AbstractScreen) field(game, "nextScreen");
        return next != null ? next : (AbstractScreen) field(game, "currScreen");
    }

    /** True when no screen switch is under way. */
    public boolean settled() {
        return field(game, "nextScreen") == null;
    }

    /** The stage of the screen on display, or of the given screen. */
    public Stage stage() {
        return stage(screen());
    }

    /**
     * Walks the class chain starting from the screen's own class, so a subclass field is found
     * before an inherited one; a null Stage field is skipped so that a later field can still
     * match.
     */
    public static Stage stage(Object screen) {
        for (Class<?> type = screen.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Stage.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    try {
                        Stage stage = (Stage) field.get(screen);
                        if (stage != null) {
                            return stage;
                        }
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        // Fails the test instead of returning null when no Stage field is set.
        throw new AssertionError("no stage on " + screen);
    }

    /** Taps the actor's centre through the game's input processor, as a finger would. */
    public void tap(Actor actor) {
        // The actor's centre is mapped first to stage coordinates and then to window coordinates,
        // with y pointing down, which is what touchDown expects.
        Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        actor.getStage().stageToScreenCoordinates(point);
        InputProcessor input = Gdx.input.getInputProcessor();
        // Fails with a clear message when the game has no input processor, rather than throwing a
        // NullPointerException on touchDown.
        if (input == null) {
            throw new AssertionError("input is off");
        }
        // Down and up at the same point with pointer 0 and button 0 make a click for scene2d
        // listeners; the frame that follows lets the game react to it.
        input.touchDown((int) point.x, (int) point.y, 0, 0);
        input.touchUp((int) point.x, (int) point.y, 0, 0);
        frame();
    }

    /** Presses and releases a key through the game's input processor. */
    public void press(int keycode) {
        InputProcessor input = Gdx.input.getInputProcessor();
        // keyDown and keyUp arrive in the same frame, so isKeyPressed never reports this key; a
        // test that needs a held key adds it to keys.
        input.keyDown(keycode);
        input.keyUp(keycode);
        frame();
    }

    /** The first actor on the stage for which the test holds. */
    @SuppressWarnings("unchecked")
    public <T extends Actor> T find(Stage stage, Class<T> type, java.util.function.Predicate<T> test) {
        // Actors are searched depth-first, each parent before its children and siblings in order,
        // and visibility is not checked, so hidden actors can match.
        for (Actor actor : allActors(stage.getRoot(), new com.badlogic.gdx.utils.Array<>())) {
            if (type.isInstance(actor) && test.test((T) actor)) {
                return (T) actor;
            }
        }
        throw new AssertionError("no such " + type.getSimpleName());
    }

    /** The text button with that text on the screen on display. */
    public TextButton button(String text) {
        // contentEquals compares the full text exactly, padding spaces included; answer trims the
        // text instead.
        return find(stage(), TextButton.class, button -> text.contentEquals(button.getText()));
    }

    /** True when a label on the stage shows text containing the given part. */
    public boolean shows(String part) {
        // Searches the whole tree, hidden labels included, and matches any label whose text
        // contains the part.
        for (Actor actor : allActors(stage().getRoot(), new com.badlogic.gdx.utils.Array<>())) {
            if (actor instanceof Label && ((Label) actor).getText().toString().contains(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects actors in pre-order into the one array passed down the recursion and returns that
     * same array.
     */
    private static com.badlogic.gdx.utils.Array<Actor> allActors(Group group, com.badlogic.gdx.utils.Array<Actor> into) {
        for (Actor child : group.getChildren()) {
            into.add(child);
            if (child instanceof Group) {
                allActors((Group) child, into);
            }
        }
        return into;
    }

    /** Reads a field of any visibility, up the class chain. */
    public static Object field(Object owner, String name) {
        // getDeclaredField looks at a single class only, so the loop climbs through the
        // superclasses; the most-derived field with the name wins.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // look further up
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name + " on " + owner.getClass());
    }

    /** On the splash: waits for the loading, touches the screen and plays until the main menu's buttons are in. */
    public GameDriver skipSplash() throws InterruptedException {
        // Boolean.TRUE.equals is false, not an exception, while the field is null or holds
        // anything other than true.
        until(() -> Boolean.TRUE.equals(field(screen(), "assetsLoaded")), 10);
        // Touches the middle of the 480x800 screen; only a touchDown is sent, with no touchUp.
        Gdx.input.getInputProcessor().touchDown(240, 400, 0, 0);
        until(() -> screen() instanceof MainMenuScreen && settled(), 5);
        // Two game seconds (120 frames) let the main menu's buttons finish moving into place.
        play(2);
        return this;
    }

    /** The button drawn with the skin's button style of that name (e.g. "play", "back"). */
    public com.badlogic.gdx.scenes.scene2d.ui.Button styled(String style) {
        // Matches by identity with the skin's style object, so only buttons built with that exact
        // style are found.
        Object wanted = pl.talvolor.racehero.miscs.GameAssets.INSTANCE.skin.get(style,
                com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle.class);
        return find(stage(), com.badlogic.gdx.scenes.scene2d.ui.Button.class, button -> button.getStyle() == wanted);
    }

    /** Taps the text button (e.g. a dialog's) whose text, without its padding, is the given word; waits 0.5 s. */
    public void answer(String word) {
        // Trimming lets the text " Yes " match the word "Yes".
        tap(find(stage(), TextButton.class, button -> button.getText().toString().trim().equals(word)));
        play(0.5f); // the dialog fades out
    }

    /** Opens the select box with a tap, then taps the given item in its drop-down list and waits until the list is gone. */
    public void choose(com.badlogic.gdx.scenes.scene2d.ui.SelectBox<?> box, Object item) {
        // The tap opens the drop-down, and its frame runs, before the list's geometry is read
        // below.
        tap(box);
        com.badlogic.gdx.scenes.scene2d.ui.List<?> list = box.getList();
        int index = 0;
        // Items are compared with equals; an item that is not in the list runs the index past the
        // end, and get then throws.
        while (!list.getItems().get(index).equals(item)) {
            index++;
        }
        // A list without a background has no top padding.
        float top = list.getStyle().background == null ? 0 : list.getStyle().background.getTopHeight();
        // Items are laid out from the top down, so item i's centre is (i + 0.5) item heights below
        // the top padding. For example, with a list height of 200, a top padding of 10, an item
        // height of 40 and index 1, y = 200 - 10 - 60 = 130 in list coordinates.
        Vector2 point = list.localToStageCoordinates(
                new Vector2(list.getWidth() / 2, list.getHeight() - top - (index + 0.5f) * list.getItemHeight()));
        list.getStage().stageToScreenCoordinates(point);
        // The touch is sent here without tap, because tap aims at an actor's centre and this point
        // is in the middle of one item.
        Gdx.input.getInputProcessor().touchDown((int) point.x, (int) point.y, 0, 0);
        Gdx.input.getInputProcessor().touchUp((int) point.x, (int) point.y, 0, 0);
        play(0.5f); // the list fades out
    }

    /** Ends the game as the host would. */
    public void dispose() {
        game.dispose();
    }
}
