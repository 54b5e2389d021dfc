/*
 * Samples the frame rate and JVM heap figures on each update and draws the FPS text in a colour
 * set by thresholds. Heap numbers come from Runtime, are divided by 1024 and are formatted with
 * the default-locale NumberFormat. Until the first update, the text stays "-".
 */
package pl.talvolor.racehero.game.overlay.hud;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.text.NumberFormat;

import pl.talvolor.racehero.miscs.GameAssets;
import pl.talvolor.racehero.miscs.RaceSession;

public class DebugStats extends HudElement {

    public static final String CLASS_NAME = DebugStats.class.getName();

    private long allocatedBytes;
    private long totalMemory;
    private long freeMemory;
    private long usedMemory;

    private int fps = 0;

    private long lastUsed = 0;
    private int gcCount = 0;

    private NumberFormat numberFormat = NumberFormat.getInstance();
    private Runtime runtime = Runtime.getRuntime();

    private String fpsText = "-";
    private String gcText = "-";
    private String totalText = "-";
    private String usedText = "-";
    private String freeText = "-";

    int lastFps = 0;
    int lastGc = 0;

    private BitmapFont font;

    public DebugStats(RaceSession context) {
        super(context);
        this.font = GameAssets.INSTANCE.fontAssets.labelFont;
    }

    public void draw(SpriteBatch batch) {

        // color
        if (this.fps >= 45) {
            this.font.setColor(0, 1, 0, 1); // green
        } else if (this.fps >= 30) {
            this.font.setColor(1, 1, 0, 1); // yellow
        } else {
            this.font.setColor(1, 0, 0, 1); // red
        }

        this.font.draw(batch, this.fpsText, this.x, this.y - 50f);

        // labelFont is the shared GameAssets font that other labels also draw with, so the tint
        // has to be undone here.
        this.font.setColor(1, 1, 1, 1); // reset font color

    }

    @Override
    public void update(float delta) {

        this.fps = com.badlogic.gdx.Gdx.graphics.getFramesPerSecond();

        this.totalMemory = this.runtime.totalMemory();
        this.freeMemory = this.runtime.freeMemory();
        // Used heap is what the JVM has reserved minus what is free within it.
        this.usedMemory = this.totalMemory - this.freeMemory;

        // A drop in used memory between samples is counted as a collection, while growth is summed
        // into allocatedBytes. The very first sample, with lastUsed still 0, also counts once.
        if (this.lastUsed > 0 && this.lastUsed <= this.usedMemory) {
            this.allocatedBytes += this.usedMemory - this.lastUsed;
        } else {
            this.gcCount++;
        }

        this.lastUsed = this.usedMemory;

        if (this.lastFps != this.fps) {
            this.fpsText = "    FPS: " + this.fps;
        }

        // Integer division by 1024 gives kilobytes, e.g. 3,145,728 bytes becomes 3,072 before
        // locale grouping.
        this.usedText = " used: " + this.numberFormat.format(this.usedMemory/1024);
        this.freeText = "  free: " + this.numberFormat.format(this.freeMemory/1024);
        this.totalText = " total: " + this.numberFormat.format(this.totalMemory/1024);

        if (this.lastGc != this.gcCount) {
            this.gcText = "   GC: " + this.gcCount;
        }

    } // update ()


    @Override
    public void onResize(Camera camera) {
        // A fixed position that does not depend on the camera size.
        this.x = 5f;
        this.y = 305f;
    } // onResize ()


}
