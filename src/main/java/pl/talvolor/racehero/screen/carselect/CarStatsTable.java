/*
 * Detail panel for one car. update takes the CarType from args[0] and builds a grid of power,
 * speed, steering and drifting figures. Below it comes a row with the price or an unlocked note,
 * the coin balance and, for locked cars only, a buy button.
 */
package pl.talvolor.racehero.screen.carselect;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;

import pl.talvolor.racehero.miscs.GameAssets;
import pl.talvolor.racehero.miscs.GameUtils;
import pl.talvolor.racehero.miscs.enums.CarType;

public final class CarStatsTable extends CarListItem {
    protected CarButtonBase carButton;

    public CarStatsTable(CarCarousel carousel, CarButtonBase carButton, int index, boolean locked, int totalStars, CarType car) {
        super(carousel, index, locked, totalStars, 0, car);
        // carButton is assigned after super has already run the first update, so update must not
        // use it; BuyCarDialog reads it later to redraw the tile unlocked.
        this.carButton = carButton;
    }

    @Override
    public final void update(Object... args) {
        CarType car = (CarType) args[0];
        Table carInfoTable = new Table();
        carInfoTable.padTop(5F);

        carInfoTable.columnDefaults(0).right().padRight(6F);
        carInfoTable.columnDefaults(1).left();

        carInfoTable.add(new Label("Power:", GameAssets.INSTANCE.skin));
        carInfoTable.add(new Label(car.getPower() + " KM", GameAssets.INSTANCE.skin, "default-font", "yellow"));
        carInfoTable.row();
        carInfoTable.add(new Label("Max speed:", GameAssets.INSTANCE.skin));
        carInfoTable.add(new Label(car.getMaxSpeed() + " km/h", GameAssets.INSTANCE.skin, "default-font", "yellow"));
        carInfoTable.row();
        carInfoTable.add(new Label("Steering:", GameAssets.INSTANCE.skin));
        float steering = car.getMaxWheelAngle();
        StringBuffer temp = new StringBuffer();
        temp.append("/10");
        // The steering rating is the wheel angle above 15, truncated: an angle of 22.5 gives (22.5
        // - 15) * 10 / 10 = 7.5, shown as 7/10.
        int rating = (int) ((steering - 15.0F) * 10.0F / 10);
        temp.insert(0, rating);
        String tmp = temp.toString();
        carInfoTable.add(new Label(tmp, GameAssets.INSTANCE.skin, "default-font", "yellow"));
        carInfoTable.row();
        carInfoTable.add(new Label("Drifting:", GameAssets.INSTANCE.skin));
        float driftFactor = car.getDriftFactor();
        temp = new StringBuffer();
        temp.append("/10");
        // The drift rating is the factor times ten, truncated; the added 0.001 keeps a product
        // that lands just under a whole number, such as 6.9999 for a factor near 0.7, from
        // dropping to 6.
        rating = (int) (driftFactor * 10 + 0.001);
        temp.insert(0, rating);
        tmp = temp.toString();
        carInfoTable.add(new Label(tmp, GameAssets.INSTANCE.skin, "default-font", "yellow"));
        carInfoTable.row();

        add(carInfoTable).row();

        Table statsTable = new Table();
        statsTable.pad(0).padTop(10F);
        statsTable.columnDefaults(0).center();
        statsTable.columnDefaults(1).right().pad(0).padLeft(2);

        VerticalGroup info = new VerticalGroup();

        String price = "";
        if (GameUtils.isCarLocked(car)) {
            price = "Price: " + GameUtils.formatNumber(car.getPrice()) + " coins";
            info.addActor(new Label(price, GameAssets.INSTANCE.skin));
        } else {
            info.addActor(new Label("Car unlocked!", GameAssets.INSTANCE.skin));
        }

        price = "Total coins: " + GameUtils.formatNumber(GameUtils.getCoins());
        info.addActor(new Label(price, GameAssets.INSTANCE.skin));

        statsTable.add(info);

        TextButton buy;
        if (GameUtils.isCarLocked(car)) {
            buy = new TextButton("Buy\ncar!", GameAssets.INSTANCE.skin);
            // The listener gets this panel as owner, so a confirmed purchase can refresh every
            // panel and reset carButton.
            buy.addListener(new BuyCarListener(this, car, buy));
            statsTable.add(buy).size(120, 80);
        } else {
            // When the car is already owned, a 10 by 80 spacer keeps the row as tall as the 120 by
            // 80 buy button.
            statsTable.add(new Label(" ", GameAssets.INSTANCE.skin)).size(10, 80);
        }
        add(statsTable);
    }
}
