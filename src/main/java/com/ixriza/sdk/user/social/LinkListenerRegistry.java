/*
 * Holds at most one FacebookLinkListener in a shared instance. FacebookManager reads it on
 * success, cancel or error; getListener may return null.
 */
package com.ixriza.sdk.user.social;

public class LinkListenerRegistry {

    private FacebookLinkListener listener;

    private LinkListenerRegistry() {}

    public static LinkListenerRegistry getInstance() {
        return LinkRegistryHolder.instance;
    }

    public FacebookLinkListener getListener() {
        return listener;
    }

    private static class LinkRegistryHolder {
        private static final LinkListenerRegistry instance = new LinkListenerRegistry();
    }

}
