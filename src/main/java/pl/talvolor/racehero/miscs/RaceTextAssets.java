package pl.talvolor.racehero.miscs;

import com.badlogic.gdx.graphics.g2d.ae;
import com.badlogic.gdx.graphics.g2d.x;

public final class RaceTextAssets {
    final GameAssets owner;

    public final ae raceText3;
    public final ae raceText2;
    public final ae raceText1;
    public final ae raceTextGo;
    public final ae raceTextReady;
    public final ae raceTextFinish;
    public final ae raceTextCheckpoint;
    public final ae raceTextNewRecord;
    public final ae raceText3StarsTime;
    public final ae raceText2StarsTime;
    public final ae raceText1StarTime;
    public final ae raceTextWrongTurn;
    public final ae raceTextFinalLap;
    public final ae raceTextNextLap;
    public final ae raceTextTimer;
    public final ae raceTextKmhLapPos;
    public final ae raceTextKmhLap;
    public final ae infoTime;
    public final ae infoTimeTrial;
    public final ae infoRace;
    public final ae infoControlsBackground;

    public RaceTextAssets(GameAssets owner, x assets) {
        this.owner = owner;

        raceText3 = assets.a("raceText3");
        raceText2 = assets.a("raceText2");
        raceText1 = assets.a("raceText1");
        raceTextGo = assets.a("raceTextGo");
        raceTextReady = assets.a("raceTextReady");
        raceTextFinish = assets.a("raceTextFinish");
        raceTextCheckpoint = assets.a("raceTextCheckpoint");
        raceTextNewRecord = assets.a("raceTextNewRecord");
        raceText3StarsTime = assets.a("raceText3StarsTime");
        raceText2StarsTime = assets.a("raceText2StarsTime");
        raceText1StarTime = assets.a("raceText1StarTime");
        raceTextWrongTurn = assets.a("raceTextWrongTurn");
        raceTextFinalLap = assets.a("raceTextFinalLap");
        raceTextNextLap = assets.a("raceTextNextLap");
        raceTextTimer = assets.a("raceTextTimer");
        raceTextKmhLapPos = assets.a("raceTextKmhLapPos");
        raceTextKmhLap = assets.a("raceTextKmhLap");
        infoTime = assets.a("infoTime");
        infoTimeTrial = assets.a("infoTimeTrial");
        infoRace = assets.a("infoRace");
        infoControlsBackground = assets.a("infoControlsBackground");

    }
}
