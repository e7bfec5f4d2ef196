package com.ixriza.sdk.support;

import com.ixriza.sdk.base.request.RequestParams;
import com.ixriza.sdk.common.http.HttpServices;
import com.ixriza.sdk.http.RequestExecutor;
import com.ixriza.sdk.http.observer.ResultSubscriber;
import com.ixriza.sdk.http.option.Switch;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Whether the support pages offer the player's "aid" (self-help) entry: asked from the support
 * server (aid/isShowAid) after each login, remembered for the pages.
 */
public class SupportManager {
    private static final SupportManager instance = new SupportManager();
    private volatile boolean showAid;

    public static SupportManager getInstance() {
        return instance;
    }

    public void requestShowAid() {
        RequestExecutor.getInstance().subscribe(HttpServices.supportService().isShowAid(RequestParams.buildParams(new HashMap<String, Object>())),
                new ResultSubscriber(new Switch(false)) {
                    @Override
                    public void onSuccess(String data) {
                        showAid = parse(data);
                    }
                });
    }

    /**
     * The answer is true/false/1/0 or an object with "isShowAid".
     */
    static boolean parse(String data) {
        if (data == null) {
            return false;
        }
        String text = data.trim();
        try {
            if (text.startsWith("{")) {
                return new JSONObject(text).optBoolean("isShowAid", false);
            }
            return "true".equalsIgnoreCase(text) || "1".equals(text);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isShowAid() {
        return showAid;
    }
}
