/*
 * Looks up the race overlay images in the atlas: countdown, ready and go texts, lap, finish,
 * checkpoint, record and star-time banners, the HUD speed and lap labels, mode badges and two side
 * icons. Each field is filled once in the constructor by region name and is null if that region is
 * absent. Several field names differ from their region names, so the constructor is the reference
 * for which image a field shows.
 */
package pl.talvolor.racehero.miscs;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public final class RaceTextAssets {
    final GameAssets owner;

    public final TextureRegion countdownFirst;
    public final TextureRegion countdownSecond;
    public final TextureRegion countdownThird;
    public final TextureRegion goText;
    public final TextureRegion readyText;
    public final TextureRegion raceTextFinish;
    public final TextureRegion raceTextCheckpoint;
    public final TextureRegion raceTextNewRecord;
    public final TextureRegion raceText3StarsTime;
    public final TextureRegion raceText2StarsTime;
    public final TextureRegion raceText1StarTime;
    public final TextureRegion raceTextWrongTurn;
    public final TextureRegion raceTextFinalLap;
    public final TextureRegion raceTextNextLap;
    public final TextureRegion rightIcon;
    public final TextureRegion raceTextKmhLapPos;
    public final TextureRegion raceTextKmhLap;
    public final TextureRegion defaultBadge;
    public final TextureRegion timeBadge;
    public final TextureRegion checkpointBadge;
    public final TextureRegion leftIcon;

    public RaceTextAssets(GameAssets owner, TextureAtlas assets) {
        this.owner = owner;

        // Counting down in field order: countdownFirst holds raceText3, countdownSecond raceText2
        // and countdownThird raceText1.
        countdownFirst = assets.findRegion("raceText3");
        countdownSecond = assets.findRegion("raceText2");
        countdownThird = assets.findRegion("raceText1");
        goText = assets.findRegion("raceTextGo");
        readyText = assets.findRegion("raceTextReady");
        raceTextFinish = assets.findRegion("raceTextFinish");
        raceTextCheckpoint = assets.findRegion("raceTextCheckpoint");
        raceTextNewRecord = assets.findRegion("raceTextNewRecord");
        raceText3StarsTime = assets.findRegion("raceText3StarsTime");
        raceText2StarsTime = assets.findRegion("raceText2StarsTime");
        raceText1StarTime = assets.findRegion("raceText1StarTime");
        raceTextWrongTurn = assets.findRegion("raceTextWrongTurn");
        raceTextFinalLap = assets.findRegion("raceTextFinalLap");
        raceTextNextLap = assets.findRegion("raceTextNextLap");
        // rightIcon holds the raceTextTimer region.
        rightIcon = assets.findRegion("raceTextTimer");
        // The two HUD label variants differ only by the "Pos" suffix in their region names.
        raceTextKmhLapPos = assets.findRegion("raceTextKmhLapPos");
        raceTextKmhLap = assets.findRegion("raceTextKmhLap");
        // The badges map to the info regions: defaultBadge to infoTime, timeBadge to
        // infoTimeTrial, and checkpointBadge to infoRace.
        defaultBadge = assets.findRegion("infoTime");
        timeBadge = assets.findRegion("infoTimeTrial");
        checkpointBadge = assets.findRegion("infoRace");
        // leftIcon holds the infoControlsBackground region.
        leftIcon = assets.findRegion("infoControlsBackground");

    }
}
