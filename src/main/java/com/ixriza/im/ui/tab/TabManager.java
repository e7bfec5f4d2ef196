/*
 * Process-wide holder of the two in-game chat tabs, kingdom (id 0) and alliance (id 1), and of
 * listeners for full-screen changes. getOrderedTabs fills a shared list that getTabIndex then
 * searches, so it must run first.
 */
package com.ixriza.im.ui.tab;

import com.ixriza.im.chat.AllianceChatFragment;
import com.ixriza.im.chat.KingdomChatFragment;
import com.ixriza.sdk.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏内聊天tab页管理
 *
 */

public class TabManager {

    private List<TabListener> listeners = new ArrayList<>();

    private List<TabInfo> tabs = new ArrayList<>();

    private TabInfo kingdomTab;
    private TabInfo allianceTab;

    /**
     * The holder class gives lazy, thread-safe creation on the first getInstance call through
     * class initialisation.
     */
    private static class Holder {

        private static TabManager instance = new TabManager();
    }

    public static TabManager getInstance() {
        return Holder.instance;
    }

    private TabManager() {
        kingdomTab = new TabInfo(0, R.string.game_chat_kingdom_tab_title, KingdomChatFragment.class.getName());
        allianceTab = new TabInfo(1, R.string.game_chat_alliance_tab_title, AllianceChatFragment.class.getName());
    }

    /**
     * Refills and returns the same list each time, so a list kept from an earlier call changes as
     * well.
     */
    public List<TabInfo> getOrderedTabs(boolean allianceFirst) {
        tabs.clear();
        if (allianceFirst) {
            tabs.add(allianceTab);
            tabs.add(kingdomTab);
        } else {
            tabs.add(kingdomTab);
            tabs.add(allianceTab);
        }
        return tabs;
    }

    /**
     * Returns the id's position in the last ordered list, or -1 if it is absent or no order has
     * been made; with alliance first, id 0 gives 1.
     */
    public int getTabIndex(int id) {
        for (int i = 0; i < tabs.size(); i++) {
            TabInfo tabInfo = tabs.get(i);
            if (tabInfo.getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Null listeners are ignored, and the same listener may be added twice.
     */
    public void addListener(TabListener listener) {
        if (listeners == null || listener == null) {
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(TabListener listener) {
        if (listeners == null || listeners.isEmpty() || listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    public interface TabListener {
        void onFullScreenChanged(boolean fullscreen);
    }
}
