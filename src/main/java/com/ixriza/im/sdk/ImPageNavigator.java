/*
 * Static helpers that open full-screen IM pages on a caller's FragmentManager. Each show method
 * returns at once for a null manager and looks for an existing page tagged with its class name. If
 * none is found, it adds a new page over android.R.id.content with an unnamed back-stack entry.
 * Otherwise it reuses the found page and shows it, and all but showSettingsPage reset its
 * arguments first. sendGameRequest instead removes the IM pages through ImChatManager and then
 * passes an action to the game request client.
 */
package com.ixriza.im.sdk;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;

import com.ixriza.im.chat.emoticon.EmoticonDetailFragment;
import com.ixriza.im.chat.emoticon.EmoticonShopFragment;
import com.ixriza.im.luckypack.LuckyPackFragment;
import com.ixriza.im.sdk.rtvoice.logger.LoggerFragment;
import com.ixriza.im.sdk.rtvoice.rlist.RoomListFragment;
import com.ixriza.im.sdk.rtvoice.room.RoomDetailsFragment;
import com.ixriza.im.sdk.rtvoice.settings.RoomSettingsFragment;
import com.ixriza.sdk.gamecore.request.GameRequest;
import com.ixriza.sdk.gamecore.request.GameRequestProvider;
import com.ixriza.sdk.im.base.bridge.BridgeAction;

public class ImPageNavigator {

    // FragmentArguments
    public static String emoticonPackageIndexExtra = "extra_emoticon_package_index";

    /**
     * Opens LuckyPackFragment with the chat type; a reused page has its Bundle cleared and given
     * the new chatType, so no other keys survive.
     */
    public static void showEmoticonPage(FragmentManager fragmentManager, int chatType) {
        if (fragmentManager == null) {
            return;
        }
        LuckyPackFragment emoticonPayPage = (LuckyPackFragment) fragmentManager
                .findFragmentByTag(LuckyPackFragment.class.getName());
        if (emoticonPayPage == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("chatType", chatType);
            emoticonPayPage = LuckyPackFragment.newInstance(bundle);
            // The tag equals the lookup tag above, so the next call finds this page instead of
            // adding a second one. addToBackStack(null) records an unnamed entry, which the
            // inclusive full pop in removeFragments also undoes.
            fragmentManager.beginTransaction().add(android.R.id.content, emoticonPayPage, emoticonPayPage.getClass().getName())
                    .addToBackStack(null).commitAllowingStateLoss();
        } else {
            // Mutates the Bundle the fragment already holds rather than replacing it, and sets
            // chatType again after clearing.
            Bundle bundle = emoticonPayPage.getArguments();
            bundle.clear();
            bundle.putInt("chatType", chatType);
            // show only makes a hidden page visible; it neither re-adds nor recreates it.
            fragmentManager.beginTransaction().show(emoticonPayPage).commitAllowingStateLoss();
        }
    }

    /**
     * Same find-or-add flow with an empty Bundle; reusing a page clears all its existing
     * arguments.
     */
    public static void showRoomListPage(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        RoomListFragment roomListPage = (RoomListFragment) fragmentManager
                .findFragmentByTag(RoomListFragment.class.getName());
        if (roomListPage == null) {
            Bundle bundle = new Bundle();
            roomListPage = RoomListFragment.newInstance(bundle);
            fragmentManager.beginTransaction().add(android.R.id.content, roomListPage, roomListPage.getClass().getName())
                    .addToBackStack(null).commitAllowingStateLoss();
        } else {
            Bundle bundle = roomListPage.getArguments();
            bundle.clear();
            fragmentManager.beginTransaction().show(roomListPage).commitAllowingStateLoss();
        }
    }

    /**
     * Opens RoomDetailsFragment the same way, with no arguments for a new page and cleared
     * arguments for a reused one.
     */
    public static void showRoomPage(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        RoomDetailsFragment roomPage = (RoomDetailsFragment) fragmentManager
                .findFragmentByTag(RoomDetailsFragment.class.getName());
        if (roomPage == null) {
            Bundle bundle = new Bundle();
            roomPage = RoomDetailsFragment.newInstance(bundle);
            fragmentManager.beginTransaction().add(android.R.id.content, roomPage, roomPage.getClass().getName())
                    .addToBackStack(null).commitAllowingStateLoss();
        } else {
            Bundle bundle = roomPage.getArguments();
            bundle.clear();
            fragmentManager.beginTransaction().show(roomPage).commitAllowingStateLoss();
        }
    }

    /**
     * Opens LoggerFragment by the same find-or-add flow; a reused page has its arguments cleared.
     */
    public static void showLoggerPage(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        LoggerFragment logger = (LoggerFragment) fragmentManager
                .findFragmentByTag(LoggerFragment.class.getName());
        if (logger == null) {
            Bundle bundle = new Bundle();
            logger = LoggerFragment.newInstance(bundle);
            fragmentManager.beginTransaction().add(android.R.id.content, logger, logger.getClass().getName())
                    .addToBackStack(null).commitAllowingStateLoss();
        } else {
            Bundle bundle = logger.getArguments();
            bundle.clear();
            fragmentManager.beginTransaction().show(logger).commitAllowingStateLoss();
        }
    }

    /**
     * Opens EmoticonShopFragment, created without a Bundle; a reused page keeps its arguments as
     * they are and is only shown.
     */
    public static void showSettingsPage(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        EmoticonShopFragment emoticonShopPage = (EmoticonShopFragment) fragmentManager
                .findFragmentByTag(EmoticonShopFragment.class.getName());
        if (emoticonShopPage == null) {
            emoticonShopPage = EmoticonShopFragment.newInstance();
            fragmentManager.beginTransaction().add(android.R.id.content, emoticonShopPage, emoticonShopPage.getClass().getName())
                    .addToBackStack(null).commitAllowingStateLoss();
        } else {
            fragmentManager.beginTransaction().show(emoticonShopPage).commitAllowingStateLoss();
        }
    }

    /**
     * Opens EmoticonDetailFragment with the index stored under emoticonPackageIndexExtra. A reused
     * page gets its Bundle cleared and refilled from the new one, so index 3 replaces whatever
     * index was there before.
     */
    public static void showChatPage(FragmentManager fragmentManager, int index) {
        if (fragmentManager == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt(emoticonPackageIndexExtra, index);
        EmoticonDetailFragment emoticonDetailPage = (EmoticonDetailFragment) fragmentManager
                .findFragmentByTag(EmoticonDetailFragment.class.getName());
        if (emoticonDetailPage == null) {
            emoticonDetailPage = EmoticonDetailFragment.newInstance(bundle);
            fragmentManager.beginTransaction().add(android.R.id.content, emoticonDetailPage, emoticonDetailPage.getClass().getName())
                    .addToBackStack(null).commitAllowingStateLoss();
        } else {
            Bundle arguments = emoticonDetailPage.getArguments();
            arguments.clear();
            arguments.putAll(bundle);
            fragmentManager.beginTransaction().show(emoticonDetailPage).commitAllowingStateLoss();
        }
    }

    /**
     * Opens RoomSettingsFragment by the same find-or-add flow, clearing a reused page's arguments.
     */
    public static void showRTVoicePage(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        RoomSettingsFragment rtVoicePage = (RoomSettingsFragment) fragmentManager
                .findFragmentByTag(RoomSettingsFragment.class.getName());
        if (rtVoicePage == null) {
            Bundle bundle = new Bundle();
            rtVoicePage = RoomSettingsFragment.newInstance(bundle);
            fragmentManager.beginTransaction().add(android.R.id.content, rtVoicePage, rtVoicePage.getClass().getName())
                    .addToBackStack(null).commitAllowingStateLoss();
        } else {
            Bundle bundle = rtVoicePage.getArguments();
            bundle.clear();
            fragmentManager.beginTransaction().show(rtVoicePage).commitAllowingStateLoss();
        }
    }

    /**
     * Removes the IM pages first through ImChatManager.removeFragments, so the given manager's
     * back stack is popped before the game gets the request. The request carries the action's
     * string form as its method and param unchanged. Unlike ImChatManager.sendChatMessage, it sets
     * no id.
     */
    public static void sendGameRequest(FragmentManager fragmentManager, BridgeAction action, String param) {
        ImChatManager.getInstance().removeFragments(fragmentManager);
        GameRequest request = new GameRequest.Builder()
                .method(action.toString())
                .setParam(param)
                .build();
        GameRequestProvider.getRequestClient().request(request);
    }
}
