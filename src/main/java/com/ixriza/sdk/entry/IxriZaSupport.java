/*
 * Opens the support screens the game asks for and forwards what those screens send back. Pages
 * open in an external browser, the lottery launcher, the notice loader or the SDK web view. Two
 * setters wrap game callbacks so that navigation actions and event-notice unread counts reach the
 * game.
 */
package com.ixriza.sdk.entry;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ixriza.sdk.SdkActions;
import com.ixriza.sdk.WebViewLauncher;
import com.ixriza.sdk.base.navigation.NavigationAction;
import com.ixriza.sdk.base.navigation.NavigationListener;
import com.ixriza.sdk.callback.social.game.GameActionCallback;
import com.ixriza.sdk.callback.social.game.GameSupportAction;
import com.ixriza.sdk.callback.social.message.OnEventNoticeUnreadMessageCountListener;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.webbridge.lottery.LotteryLauncher;
import com.ixriza.sdk.webbridge.notice.NoticeListener;
import com.ixriza.sdk.webbridge.notice.NoticeLoader;
import com.ixriza.sdk.webbridge.notice.NoticeType;

/**
 * The support pages the game's Lua bridge opens (lottery, event notices, H5 pages) and the game
 * navigation those pages ask for.
 */
public class IxriZaSupport {

    public static void openLinkInBrowser(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // CATEGORY_BROWSABLE limits the handlers to apps that can open links from a browser.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        activity.startActivity(intent);
    }

    public static void showLotteryView(Activity activity, String gameName, String gameUserId, String serverId) {
        // Any exception from the launcher is printed and swallowed, so the caller gets no error.
        try {
            LotteryLauncher.launch(activity, gameName, gameUserId, serverId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The event notice page for the player the game reported online.
     */
    public static void showEventNoticeView(Activity activity) {
        try {
            // Uses the player name, id and server that IxriZaCore holds, not values passed by the
            // caller.
            NoticeLoader.openNoticePage(activity, IxriZaCore.getGamePlayerName(), IxriZaCore.getGamePlayerId(), IxriZaCore.getGameServerId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens on the game activity kept by IxriZaCore, unlike showQuestionnaireView, which uses the
     * activity given.
     */
    public static void showH5Page(String url) {
        WebViewLauncher.openWebView(IxriZaCore.getGameActivity(), url);
    }

    public static void showQuestionnaireView(Activity activity, String url) {
        WebViewLauncher.openWebView(activity, url);
    }

    public static void setGameSupportActionCallback(final GameActionCallback callback) {
        SdkActions.registerListener(new NavigationListener() {
            @Override
            public void action(NavigationAction action) {
                // The action is converted by constant name. GameSupportAction must declare every
                // NavigationAction name, or valueOf throws IllegalArgumentException.
                callback.action(GameSupportAction.valueOf(action.name()));
            }
        });
    }

    /**
     * The listener gets the unread count of event notices (polled while the player is online).
     */
    public static void setEventNoticeUnreadMessageListener(final OnEventNoticeUnreadMessageCountListener listener) {
        SdkActions.setNoticeListener(new NoticeListener() {
            @Override
            public void onMessageReceive(NoticeType type, int count) {
                // Only Event notices are forwarded; counts for other notice types are dropped.
                if (type == NoticeType.Event) {
                    listener.onUnreadMessageCountReceived(count);
                }
            }
        });
    }
}
