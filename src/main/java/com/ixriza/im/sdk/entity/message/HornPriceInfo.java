package com.ixriza.im.sdk.entity.message;

/**
 * The game's answer to getHornCountAndPrice: horns left, the player's gold and a horn's price.
 */
public class HornPriceInfo {
    private int hornCount;
    private int gold;
    private int price;

    public boolean hasHorn() {
        return hornCount > 0;
    }

    public boolean hasEnoughGold() {
        return gold >= price;
    }

    public int getPrice() {
        return price;
    }
}
