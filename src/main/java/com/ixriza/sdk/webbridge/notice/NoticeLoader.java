/*
 * Polls the server for notice state and opens the notice page. startPolling fetches once and
 * reschedules itself every five minutes on a Handler. fetchNotice sends a signed GET, and
 * handleResponse parses the JSON, tells the WebBridge notice listener which kind to show with its
 * count, and stores that kind in static lastShow. openNoticePage sends lastShow as the show
 * parameter, so the page reflects the latest poll result.
 */
package com.ixriza.sdk.webbridge.notice;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.ixriza.sdk.WebViewLauncher;
import com.ixriza.sdk.base.SdkContext;
import com.ixriza.sdk.base.config.ServerUrls;
import com.ixriza.sdk.base.device.DataReporter;
import com.ixriza.sdk.base.provider.UserInfoHelper;
import com.ixriza.sdk.config.ConfigManager;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.http.HttpResponse;
import com.ixriza.sdk.http.RequestExecutor;
import com.ixriza.sdk.http.api.ApiServiceLocator;
import com.ixriza.sdk.http.observer.ResultSubscriber;
import com.ixriza.sdk.utils.Md5Utils;
import com.ixriza.sdk.utils.TimeUtils;
import com.ixriza.sdk.webbridge.WebBridge;
import com.ixriza.sdk.webbridge.jsbridge.JsBridgeFactory;
import com.ixriza.sdk.im.base.settings.NoticeResponse;
import com.ixriza.sdk.im.base.settings.NotifySettings;

import io.reactivex.Observable;

import java.net.URLEncoder;

public class NoticeLoader {

    /**
     * Shared by all loader instances. It stays "none" until a response arrives and then holds the
     * last show value from the server.
     */
    private static String lastShow = "none";

    /**
     * Created lazily by getHandler. new Handler() binds to the calling thread's Looper, so the
     * first startPolling must run on a thread that has one, such as the main thread.
     */
    private Handler handler;

    public static void openNoticePage(Context context, String gameName, String gameGuid,
                                      String gameSid) throws Exception {
        StringBuilder builder = new StringBuilder();
        builder.append(ConfigManager.getGameSupportDomain());
        if ("boe".equals("boe")) {
            builder.append("notice?");
        } else {
            builder.append("game/eventnotice/index?");
        }
        String noticeUrl = builder.toString();
        NoticeParams noticeParams = new NoticeParams();
        noticeParams.setAppId(GameSdkManager.appId);
        noticeParams.setDeviceId(DataReporter.getInstance().getOriginalId());
        noticeParams.setLang(SdkContext.getAppLanguage());
        // Only the game name is URL-encoded; every other value is inserted as given.
        noticeParams.setName(URLEncoder.encode(gameName, "UTF-8"));
        noticeParams.setPlatform("android");
        noticeParams.setSid(gameSid);
        noticeParams.setTime(TimeUtils.getUnixTimestamp());
        noticeParams.setUid(UserInfoHelper.getUserId());
        noticeParams.setGuid(gameGuid);
        noticeParams.setShow(lastShow);
        String url = noticeUrl + noticeParams.build();
        // The composed URL passes through ServerUrls.route before launch, and the page is tagged
        // with the event-notice type key.
        WebViewLauncher.openWebViewWithType(context, ServerUrls.route(url), JsBridgeFactory.typeEventNotice);
    }

    public void startPolling(final String gameGuid, final String gameSid) {
        fetchNotice(gameGuid, gameSid);
        // Each run posts the next one after 5 * 60 * 1000 = 300000 ms. Calling startPolling again
        // starts a second, independent chain alongside the first.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startPolling(gameGuid, gameSid);
            }
        }, 5 * 60 * 1000);
    }

    public void fetchNotice(String gameGuid, String gameSid) {
        StringBuilder builder = new StringBuilder(ConfigManager.getGameSupportDomain());
        builder.append("ajax/notice/init?");
        String appId = GameSdkManager.appId;
        String key = GameSdkManager.clientKey;
        String nowTime = TimeUtils.getUnixTimestamp();
        // Uses the same signature scheme as NoticeParams and LotteryParams: the MD5 hex of appId,
        // sid, guid, time and the client key joined without separators. The query values are not
        // URL-encoded.
        builder.append("guid=" + gameGuid + "&sid=" + gameSid + "&appid=" + appId + "&time=" + nowTime + "&sign=" + Md5Utils.md5Hex(appId + gameSid + gameGuid + nowTime + key));
        Observable<HttpResponse> observable = ApiServiceLocator.getSimpleApiService().get(ServerUrls.route(builder.toString()));
        // Only success is handled. A failed request leaves lastShow and the listener unchanged
        // until the next poll.
        RequestExecutor.getInstance().subscribe(observable, new ResultSubscriber() {
            @Override
            public void onSuccess(String data) {
                handleResponse(data);
            }
        });
    }

    private void handleResponse(String data) {
        // data must be the JSON of a NoticeResponse; a new Gson instance parses each response.
        NoticeResponse response = new Gson().fromJson(data, NoticeResponse.class);
        NotifySettings notifySettings = response.getData();
        String show = response.getShow();
        // With no listener or no data block, nothing is reported, but lastShow is still updated
        // below.
        if (WebBridge.getInstance().getNoticeListener() != null && notifySettings != null) {
            // The show string picks which count is reported. For example, show "notice" with a
            // notice count of 4 calls onMessageReceive(Notice, 4). Any other value reports None
            // with 0.
            if (show.equals("event")) {
                WebBridge.getInstance().getNoticeListener()
                        .onMessageReceive(NoticeType.Event, notifySettings.getEvent());
            } else if (show.equals("notice")) {
                WebBridge.getInstance().getNoticeListener()
                        .onMessageReceive(NoticeType.Notice, notifySettings.getNotice());
            } else if (show.equals("other")) {
                WebBridge.getInstance().getNoticeListener()
                        .onMessageReceive(NoticeType.Other, notifySettings.getOther());
            } else {
                WebBridge.getInstance().getNoticeListener()
                        .onMessageReceive(NoticeType.None, 0);
            }
        }
        // Stored after notifying, so the next openNoticePage sends the server's latest choice back
        // as show.
        lastShow = show;
    }

    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }
}
