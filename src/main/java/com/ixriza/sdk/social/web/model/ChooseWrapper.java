package com.ixriza.sdk.social.web.model;

/**
 * The params of chooseMultiImages: how many images the player may pick.
 */
public class ChooseWrapper {
    private int count;

    public int getCount() {
        return count;
    }
}
