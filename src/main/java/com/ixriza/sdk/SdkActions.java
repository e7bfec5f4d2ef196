/*
 * Static entry points that the host calls to open SDK pages. The game mail form opens only for
 * URLs under the form base URL, and only after it is signed. Support and notice pages go through
 * NoticeLoader and LotteryLauncher, with failures caught. Listeners are stored on the shared
 * WebBridge.
 */
package com.ixriza.sdk;

import android.content.Context;

import com.ixriza.sdk.base.R;
import com.ixriza.sdk.base.navigation.NavigationListener;
import com.ixriza.sdk.signing.FormUrls;
import com.ixriza.sdk.utils.StringUtils;
import com.ixriza.sdk.utils.ToastUtils;
import com.ixriza.sdk.webbridge.WebBridge;
import com.ixriza.sdk.webbridge.lottery.LotteryLauncher;
import com.ixriza.sdk.webbridge.notice.NoticeListener;
import com.ixriza.sdk.webbridge.notice.NoticeLoader;

public class SdkActions {

    /**
     * 游戏邮件
     *
     * @param context context
     * @param url     表单 url
     */
    public static void openGameMail(Context context, String url) {
        // formUrl serves both as the required prefix and as an argument to the signer; an empty or
        // null url, or one with another prefix, is ignored silently.
        String formUrl = FormUrls.buildFormUrl();
        if (!StringUtils.isEmpty(url) && url.startsWith(formUrl)) {
            String signedUrl = FormUrls.buildSignedUrl(url, "GameMail", formUrl);
            WebViewLauncher.openWebView(context, signedUrl);
        }
    }

    public static void registerListener(NavigationListener listener) {
        // SdkEventSubscriber reads this listener back from the WebBridge singleton when a push
        // maps to a navigation action.
        WebBridge.getInstance().setActionListener(listener);
    }

    public static void openSupport(Context context, String gameId, String url, String type) {
        try {
            NoticeLoader.openNoticePage(context, gameId, url, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setNoticeListener(NoticeListener noticeListener) {
        WebBridge.getInstance().setNoticeListener(noticeListener);
    }

    public static void openSupportWithDefaults(Context context, String gameId, String type, String prn) {
        // The arguments shift position: gameId is passed as url, type as openType and prn as
        // noticeIds, with no default selection.
        openSupportDialog(context, gameId, type, prn, null);
    }

    public static void openSupportDialog(Context context, String url, String openType, String noticeIds, String defaultSelectId) {
        try {
            LotteryLauncher.launch(context, url, openType, noticeIds, defaultSelectId);
        } catch (Exception e) {
            e.printStackTrace();
            // The user sees the server-error toast only when the launch throws.
            ToastUtils.showResId(context, R.string.sdk_server_error_tooltip);
        }
    }
}
