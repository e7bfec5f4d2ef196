/*
 * Sends user-action audit records to a remote support service. audit first asks DataReporter for
 * an original id, and only inside that callback gathers the user id, a DeviceInfo JSON snapshot
 * and the caller's action, source and custom JSON into one parameter map. It then builds request
 * params from the map and subscribes with a retry config and a silent subscriber. auditIssueVisit
 * is a shortcut that wraps an issue id as the custom JSON before calling audit.
 */
package com.ixriza.sdk.audit;

import android.content.Context;
import android.text.TextUtils;

import com.ixriza.sdk.base.SdkContext;
import com.ixriza.sdk.base.device.DataReporter;
import com.ixriza.sdk.base.provider.UserInfoHelper;
import com.ixriza.sdk.base.request.RequestParams;
import com.ixriza.sdk.common.http.HttpServices;
import com.ixriza.sdk.http.HttpResponse;
import com.ixriza.sdk.http.RequestExecutor;
import com.ixriza.sdk.http.option.RetryConfig;
import com.ixriza.sdk.http.option.Switch;
import com.ixriza.sdk.http.observer.SilentResultSubscriber;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionAuditor {

    /**
     * Lazily created shared auditor; the class holds no other state, so every instance behaves
     * alike.
     */
    private static volatile ActionAuditor instance;

    public static ActionAuditor getInstance(){
        if (instance == null){
            instance = new ActionAuditor();
        }
        return instance;
    }

    /**
     * 行为审计
     * @param action 行为动作
     * @param source 行为来源
     * @param customParam 自定义字段，JSON格式
     */
    public void audit(final String action, final String source, final String customParam){
        // The originalId handed to onResult is not read here; DeviceInfo fetches the id again from
        // DataReporter when it builds the device snapshot.
        DataReporter.getInstance().requestOriginalId(new DataReporter.Callback() {
            @Override
            public void onResult(String originalId) {
                Context context = SdkContext.getContext();
                // Without an SDK context no device info can be read, so the audit is dropped with
                // no request sent.
                if (context == null){
                    return;
                }
                Map<String, Object> paramsMap = new HashMap<>();
                String userId = UserInfoHelper.getUserId();
                // A missing user id is sent as an empty string rather than left out of the map.
                if (TextUtils.isEmpty(userId)){
                    userId = "";
                }
                paramsMap.put("userId", userId);
                DeviceInfo deviceInfo = new DeviceInfo();
                JSONObject jsonObject = deviceInfo.getInfo(context);
                // The device snapshot travels as one JSON string value, not as nested parameters.
                paramsMap.put("device", jsonObject.toString());
                paramsMap.put("action", action);
                paramsMap.put("source", source);
                paramsMap.put("customParam", customParam);
                Switch isAsync = new Switch(false);
                Observable<HttpResponse> observable = HttpServices.supportService().actionAudit(RequestParams.buildParams(paramsMap));
                RequestExecutor.getInstance().subscribeWithRetry(observable, new RetryConfig(true), new SilentResultSubscriber(isAsync));
            }
        });
    }

    public void auditIssueVisit(int issueId, String source){
        JSONObject customParam = new JSONObject();
        try {
            // postId is stored as a JSON number, e.g. issueId 42 gives the custom string
            // {"postId":42}.
            customParam.put("postId", issueId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        audit("ACTION_ISSUE_VISIT", source, customParam.toString());
    }
}
