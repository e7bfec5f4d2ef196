package com.ixriza.sdk.base.navigation;

/**
 * Navigation action enum
 * <p/>
 */
public enum NavigationAction {

    /**
     * Open game shop mall
     */
    OpenGameMall,
    /**
     * Open event center
     */
    OpenEventCenter,
    /**
     * Open information center
     */
    OpenInfoCenter,
    /**
     * Open mail list
     */
    OpenMailList,

}
