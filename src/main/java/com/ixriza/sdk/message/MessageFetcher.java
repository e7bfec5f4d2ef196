package com.ixriza.sdk.message;

import com.ixriza.sdk.base.request.RequestParams;
import com.ixriza.sdk.common.http.HttpServices;
import com.ixriza.sdk.http.HttpResponse;
import com.ixriza.sdk.http.RequestExecutor;
import com.ixriza.sdk.http.observer.ResultSubscriber;
import com.ixriza.sdk.http.option.Switch;

import io.reactivex.Observable;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Asks the community server (main/getUnreadMsgCount) and the support server
 * (message/getsupportunreadcount) for the player's unread counts and hands them to MessageHub.
 * Started when the player comes online; each start asks once.
 */
public class MessageFetcher {
    private static final MessageFetcher instance = new MessageFetcher();

    public static MessageFetcher getInstance() {
        return instance;
    }

    public void start() {
        fetch(HttpServices.socialService().getUnreadMsgCount(RequestParams.buildParams(new HashMap<String, Object>())), MessageListener.TYPE_COMMUNITY);
        fetch(HttpServices.supportService().getSupportUnreadCount(RequestParams.buildParams(new HashMap<String, Object>())), MessageListener.TYPE_FAQ);
    }

    private void fetch(Observable<HttpResponse> observable, final String type) {
        RequestExecutor.getInstance().subscribe(observable, new ResultSubscriber(new Switch(false)) {
            @Override
            public void onSuccess(String data) {
                MessageHub.getInstance().post(type, parseCount(data));
            }
        });
    }

    /**
     * The answer is the count itself or an object with "count".
     */
    static int parseCount(String data) {
        if (data == null) {
            return 0;
        }
        String text = data.trim();
        try {
            if (text.startsWith("{")) {
                return new JSONObject(text).optInt("count", 0);
            }
            return Integer.parseInt(text);
        } catch (Exception e) {
            return 0;
        }
    }
}
