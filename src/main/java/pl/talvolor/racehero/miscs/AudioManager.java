/*
 * Plays sounds and looping music and triggers vibration, each gated by flags and volumes copied
 * from Settings in loadSettings. The enable flags start false and the volumes start at 0, so
 * nothing plays or vibrates until loadSettings has run at least once. Later changes to Settings
 * take effect only after another call to it. Positional sounds are scaled by their squared
 * distance to listenerPosition, which setListenerPosition keeps current, and vibration is limited
 * to the one actor held in car.
 */
package pl.talvolor.racehero.miscs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;

import pl.talvolor.racehero.game.actor.Actor;
import pl.talvolor.racehero.game.car.BaseCar;

public class AudioManager {
    public static final String TAG = AudioManager.class.getName();

    /**
     * Single shared instance; the constructor is private, so all callers share the flags, volumes
     * and listener position below.
     */
    public static final AudioManager INSTANCE = new AudioManager();

    /**
     * Snapshots of the Settings values, written only by loadSettings.
     */
    private boolean vibrationEnabled;
    public boolean musicEnabled;
    private boolean soundEnabled;
    private float soundVolume;
    public float musicVolume;
    public Music currentMusic;
    /**
     * The only actor whose events make the device vibrate; compared by reference in vibrate.
     */
    public BaseCar car;

    /**
     * set copies the coordinates, so later changes to the caller's vector do not move the
     * listener.
     */
    private Vector2 listenerPosition = new Vector2();
    /**
     * Scratch values reused by every playSoundAt call instead of locals.
     */
    private Vector2 offset = new Vector2();
    private float distanceSquared;

    private AudioManager() {
    }

    public final void loadSettings() {
        vibrationEnabled = Settings.getInstance().vibrate;
        musicEnabled = Settings.getInstance().music;
        soundEnabled = Settings.getInstance().sound;
        soundVolume = Settings.getInstance().volumeSound;
        musicVolume = Settings.getInstance().volumeMusic;
    }

    public final void setListenerPosition(Vector2 pos) {
        listenerPosition.set(pos);
    }

    public final void vibrate(Actor gameObject, int timeInMillis) {
        if (vibrationEnabled) {
            // Reference equality: a different actor with equal state never vibrates, and a null
            // car never matches a non-null actor.
            if (car == gameObject) {
                Gdx.input.vibrate(timeInMillis);
            }
        }
    }

    /**
     * A null sound is ignored, so callers may pass a sound that was never assigned.
     */
    public static void stopSound(Sound sound, long id) {
        if (sound != null) {
            sound.stop(id);
        }
    }

    public final long playSoundAtPercent(Sound sound, Vector2 pos, float percent) {
        // Clamps percent to 1..100 and maps it to a volume factor of 0.01..1, for example 250
        // gives 1.0 and 0 gives 0.01.
        if (percent < 1) percent = 1;
        if (percent > 100) percent = 100;
        return playSoundAt(sound, 1 * (percent / 100), pos);
    }

    // Volume fades with the squared distance to the listener and is silent from 20 units on.
    public final long playSoundAt(Sound sound, float volume, Vector2 pos) {
        // -1 is returned whenever nothing plays: sound disabled, or the source is 20 or more units
        // away.
        long id = -1;
        if (soundEnabled) {
            if (pos != null) {
                offset.set(listenerPosition).sub(pos);
                distanceSquared = offset.len2();
                if (distanceSquared < 400f) {
                    // Example: listener at (0,0), pos (6,8) gives distanceSquared 100 and factor
                    // 0.75, so with soundVolume 0.7 and volume 1 the sound plays at 0.525.
                    id = sound.play(soundVolume * volume * (1f - distanceSquared / 400f));
                }
            } else {
                // A null position means a non-positional sound, played at full scaled volume with
                // no distance fade.
                id = sound.play(soundVolume * volume);
            }
        }
        return id;
    }

    public final void playMusic(Music music) {
        // Passing the track that is already current does nothing, so it is never restarted from
        // the beginning.
        if (currentMusic != music) {
            if (currentMusic != null) currentMusic.stop();
            // With music disabled the previous track is stopped but stays in currentMusic.
            if (musicEnabled) {
                currentMusic = music;
                currentMusic.setLooping(true);
                currentMusic.setVolume(musicVolume);
                currentMusic.play();
            }
        }
    }
}
