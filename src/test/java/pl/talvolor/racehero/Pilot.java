/*
 * Drives the player's car for race tests. Each drive call reads the car's private track and
 * nearestIndex fields, picks the waypoint that lies ahead steps past the nearest one, and works
 * out the signed angle from the car's nose to that waypoint. It then presses or releases the left
 * and right pad buttons through the game's input and runs one frame. drive needs a GameScreen on
 * display, which start provides. The down array remembers which pointer holds which button, and
 * the constructor changes a global ClickListener setting that release restores.
 */
package pl.talvolor.racehero;

import java.util.function.BooleanSupplier;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import pl.talvolor.racehero.game.RaceController;
import pl.talvolor.racehero.game.car.PlayerCar;
import pl.talvolor.racehero.game.overlay.controls.DirectionPadWidget;
import pl.talvolor.racehero.game.race.RaceConfig;
import pl.talvolor.racehero.game.waypoint.TrackWaypoints;
import pl.talvolor.racehero.screen.GameScreen;

/**
 * Drives the player's car as a player would: by holding the race's steering pad buttons, turning
 * toward a waypoint ahead (the pad always gives throttle unless "down" is held).
 */
public final class Pilot {

    private final GameDriver driver;
    /**
     * How many waypoints past the nearest one to aim at; the count wraps around the track.
     */
    private final int ahead;
    /**
     * Indexed by pointer (0 left, 1 right, 2 any other button); a non-null entry means that touch
     * is still down.
     */
    private final Button[] down = new Button[3];

    /** Steers toward the next waypoint. */
    public Pilot(GameDriver driver) {
        this(driver, 1);
    }

    /** Steers toward the waypoint that many past the nearest one (more takes a faster line). */
    public Pilot(GameDriver driver, int ahead) {
        this.driver = driver;
        this.ahead = ahead;
        // Frames run faster than real time: a released button must not stay "pressed" 0.1 real s.
        ClickListener.visualPressedDuration = 0;
    }

    /** Restores libGDX's default. */
    public static void release() {
        ClickListener.visualPressedDuration = 0.1f;
    }

    public RaceController race() {
        return ((GameScreen) driver.screen()).raceController;
    }

    /** Opens a race on the config at once and plays through its countdown. */
    public RaceController start(RaceConfig config) throws InterruptedException {
        driver.game.setScreen(new GameScreen(driver.game, config), null);
        // hurry shortens the countdown's timers; the wait ends when the switch is done and
        // session.finished holds, or fails after 5 real seconds.
        driver.hurry(() -> driver.settled() && race().session.finished, 5);
        return race();
    }

    /** Holds (or lets go of) a pad button, with a pointer of its own, through the game's input. */
    public void hold(Button button, boolean on) {
        DirectionPadWidget pad = race().hud.controls;
        // Each button gets its own pointer, so left and right can be held together without one
        // touch replacing the other.
        int pointer = button == pad.leftButton ? 0 : button == pad.rightButton ? 1 : 2;
        // When the button is already in the wanted state, nothing is sent, so repeated calls never
        // produce a second touchDown or an unmatched touchUp.
        if ((down[pointer] != null) == on) {
            return;
        }
        Vector2 point = button.localToStageCoordinates(new Vector2(button.getWidth() / 2, button.getHeight() / 2));
        button.getStage().stageToScreenCoordinates(point);
        if (on) {
            Gdx.input.getInputProcessor().touchDown((int) point.x, (int) point.y, pointer, 0);
        } else {
            Gdx.input.getInputProcessor().touchUp((int) point.x, (int) point.y, pointer, 0);
        }
        down[pointer] = on ? button : null;
    }

    /** One frame, steering toward the waypoint ahead of the car. */
    public void drive() {
        PlayerCar car = race().gameWorld.getPlayerCar();
        TrackWaypoints path = (TrackWaypoints) GameDriver.field(car, "track");
        int nearest = (Integer) GameDriver.field(car, "nearestIndex");
        // The modulo wraps around the track: with 40 points, nearest 39 and ahead 1, the target is
        // point 0.
        Vector2 target = path.getPoint((nearest + ahead) % path.pointCount);
        // The car's nose points along rotation - 90 degrees.
        float turn = new Vector2(target).sub(car.position).angleDeg() - (car.rotation - 90);
        // Normalises the angle to [-180, 180): 350 becomes (350 + 540) % 360 - 180 = -10, and -200
        // becomes 160; adding 540 keeps the left operand positive, because Java's % keeps the
        // sign.
        turn = ((turn % 360) + 540) % 360 - 180;
        // A 5-degree dead zone holds neither button when the target is almost straight ahead; a
        // positive angle, meaning counter-clockwise, steers left.
        hold(race().hud.controls.leftButton, turn > 5);
        hold(race().hud.controls.rightButton, turn < -5);
        driver.frame();
    }

    /** Drives until the condition holds; false if it did not within the game seconds. */
    public boolean driveUntil(BooleanSupplier condition, float gameSeconds) {
        // Runs up to about 60 drive frames per game second, checking the condition before each
        // frame.
        for (int i = 0; i < gameSeconds / GameDriver.STEP; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            drive();
        }
        // Checked once more after the last frame, so a condition met on that frame still counts.
        return condition.getAsBoolean();
    }

    public void drive(float gameSeconds) {
        // The condition is never true, so this always drives for the full time.
        driveUntil(() -> false, gameSeconds);
    }
}
