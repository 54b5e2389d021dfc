/*
 * Fills a CarListItem with a track's result panel: total laps, best lap time with the car that set
 * it, the lap times needed for one to three stars with their coin awards, and the player's star
 * total against the stars required. update() expects a TrackResult as its first argument. Each
 * time row goes through addTimeRow, which lays out a label, a time and an optional rotated car
 * icon in three columns.
 */
package pl.talvolor.racehero.screen.carselect;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import pl.talvolor.racehero.miscs.GameAssets;
import pl.talvolor.racehero.miscs.GameUtils;
import pl.talvolor.racehero.miscs.enums.CarType;
import pl.talvolor.racehero.miscs.enums.TrackType;
import pl.talvolor.racehero.trackresults.SingleResult;
import pl.talvolor.racehero.trackresults.TrackResult;

public final class TrackResultsDialog extends CarListItem {
    public TrackResultsDialog(CarCarousel carousel, int index, boolean locked, int totalStars, int starsRequired, TrackResult trackResult) {
        super(carousel, index, locked, totalStars, starsRequired, trackResult);
    }

    @Override
    public final void update(Object... params) {
        // Only params[0] is read; it must be a TrackResult or the cast throws.
        final TrackResult trackResult = (TrackResult)params[0];
        final TrackType trackType = trackResult.trackType;

        // Summary
        final Label lblTitle = new Label("Total laps: " + String.valueOf(trackResult.attempts), GameAssets.INSTANCE.skin);
        this.add(lblTitle)
            .padTop(10);
        this.row()
            .padTop(5);

        // Best Times
        final Table tblTimes = new Table();
        // Three columns: a right-aligned caption, a left-aligned time, and the car icon or its
        // placeholder.
        tblTimes.columnDefaults(0).right().padRight(6);
        tblTimes.columnDefaults(1).left();
        tblTimes.columnDefaults(2).left();
        if (trackResult != null && trackResult.results.size > 0) {
            // Index 0 is the fastest lap, since TrackResult keeps its results sorted by ascending
            // time.
            final SingleResult bestResult = trackResult.results.get(0);
            addTimeRow(tblTimes, "Best lap time:", bestResult.time, bestResult.carType, true, true);
        } else {
            // With no laps, the row shows n/a and, through addImgIfEmpty, an empty 40-pixel cell
            // so the layout matches a row that has a car icon.
            addTimeRow(tblTimes, "Best lap time:", null, null, true, true);
        }
        this.add(tblTimes);


        this.row();

        // Target times
        final Table tblTraget = new Table();
        tblTraget.padTop(15);
        tblTraget.columnDefaults(0).right().padRight(6);
        tblTraget.columnDefaults(1).left();
        // Targets come from the track type and show no car, so each third cell is an unsized empty
        // label.
        addTimeRow(tblTraget, "3 stars (+" + GameUtils.formatNumber(trackType.getAwardThreeStar()) + " coins):", trackResult.trackType.getTimeThreeStarLong(), null, false, false);
        addTimeRow(tblTraget, "2 stars (+" + GameUtils.formatNumber(trackType.getAwardTwoStar()) + " coins):", trackResult.trackType.getTimeTwoStarLong(), null, false, false);
        addTimeRow(tblTraget, "1 star (+" + GameUtils.formatNumber(trackType.getAwardOneStar()) + " coins):", trackResult.trackType.getTimeOneStarLong(), null, false, false);
        this.add(tblTraget);
        this.row()
                .padTop(15);


        // Stars requirements
        final VerticalGroup vg = new VerticalGroup();
        // totalStars is shown as the current star total and starsRequired as the required total.
        final Label currentStarls = new Label("Total stars: " + totalStars, GameAssets.INSTANCE.skin);
        vg.addActor(currentStarls);
        // Stars still missing, clamped at zero. Required 12 with total 7 gives "12 (5 more)",
        // while total 15 clamps -3 to 0 and shows Unlocked!. A required value of 0 also reads
        // Unlocked!.
        int toGoStars = MathUtils.clamp(starsRequired - totalStars, 0, starsRequired);
        final String requiredStarlText = starsRequired + (toGoStars <= 0 ? " (Unlocked!)" : " (" + toGoStars + " more)");
        final Label requiredStarls = new Label("Required stars: " + requiredStarlText, GameAssets.INSTANCE.skin);
        vg.addActor(requiredStarls);
        this.add(vg);
    }

    /**
     * Appends one row to table: the caption, then the time formatted by GameUtils or n/a for a
     * null time. The third cell is the car icon when carType is set, an empty 40-pixel placeholder
     * when addImgIfEmpty is true, or otherwise a plain empty label. withPad adds 10 pixels above
     * the next row.
     */
    private static void addTimeRow(Table table, String label, Long timeMsec, CarType carType, boolean addImgIfEmpty, boolean withPad) {
        // Time
        final String timeStr = timeMsec != null ? GameUtils.formatTime(timeMsec) : "n/a";

        // Car if reached
        Image img = null;
        if (carType != null) {
            // The texture is picked by the car type's index into the loaded car textures, then
            // tilted -40 degrees about origin 20,20, the centre of a 40 by 40 actor.
            img = new Image(GameAssets.INSTANCE.carAssets.textures.get(carType.getIndex()));
            img.setPosition(25, 25, Align.center);
            img.setOriginX(20);
            img.setOriginY(20);
            img.setRotation(-40);
            img.setScaling(Scaling.fit);
        }

        // Row
        table.add(new Label(label, GameAssets.INSTANCE.skin));
        table.add(new Label(timeStr, GameAssets.INSTANCE.skin, "fontTimer", "yellow"));
        if (img != null) {
            table.add(img).size(40);
        } else if (addImgIfEmpty) {
            table.add(new Label("", GameAssets.INSTANCE.skin)).size(40);
        } else {
            table.add(new Label("", GameAssets.INSTANCE.skin));
        }
        if (withPad) {
            table.row()
                 .padTop(10);
        } else {
            table.row();
        }
    }
}//<-- end class
