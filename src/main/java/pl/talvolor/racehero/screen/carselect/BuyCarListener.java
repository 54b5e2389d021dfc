/*
 * Handles a click on a locked car's buy button by comparing the car's price with the player's coin
 * balance at that moment. Without enough coins it shows a plain notice whose Ok button, Enter and
 * Escape all close it. Otherwise it opens a BuyCarDialog where Yes and Enter answer true and No
 * and Escape answer false, and that dialog uses owner and car to unlock the car and refresh the
 * list.
 */
package pl.talvolor.racehero.screen.carselect;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import pl.talvolor.racehero.miscs.GameAssets;
import pl.talvolor.racehero.miscs.GameUtils;
import pl.talvolor.racehero.miscs.enums.CarType;

final class BuyCarListener extends ChangeListener {
    final CarStatsTable owner;
    final CarType car;
    final TextButton buyButton;

    BuyCarListener(CarStatsTable owner, CarType car, TextButton buyButton) {
        this.owner = owner;
        this.car = car;
        this.buyButton = buyButton;
    }

    @Override
    public final void changed(ChangeEvent event, Actor actor) {
        int coins = GameUtils.getCoins();
        // A price equal to the balance is allowed, so a balance of 500 coins buys a 500-coin car.
        if (this.car.getPrice() > coins) {
            (new Dialog("BUY CAR", GameAssets.INSTANCE.skin, "dialog")).text("\n   You don't have enough coins. Choose other   \n   car and gain more coins to buy this one.   \n")
                    .button("      Ok      ", null).key(Keys.ENTER, null).key(Keys.ESCAPE, null).show(this.buyButton.getStage()).setMovable(false);
        } else {
            (new BuyCarDialog(this, "BUY CAR", GameAssets.INSTANCE.skin, "dialog")).text("\n   Do you want to buy this car?   \n")
                    .button("     Yes     ", Boolean.TRUE).button("      No      ", Boolean.FALSE).key(Keys.ENTER, Boolean.TRUE).key(Keys.ESCAPE, Boolean.FALSE).show(this.buyButton.getStage()).setMovable(false);
        }

    }
}
