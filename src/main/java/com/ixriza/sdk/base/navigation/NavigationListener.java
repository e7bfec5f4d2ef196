package com.ixriza.sdk.base.navigation;

/**
 * Navigation listener
 * <p/>
 */
public interface NavigationListener {
    /**
     * Receives the requested target, which can be any NavigationAction value.
     */
    void action(NavigationAction action);
}
