/*
 * Static helpers for the emoticon HTTP endpoints. Each one builds a request body from a params
 * map, calls one method of the emoticon service, and hands the resulting observable to the shared
 * RequestExecutor. When a subscriber is given, its Switch is replaced with new Switch(false)
 * before the request runs. The two fetch methods go through download, while reportDownload and
 * deleteExpression go through subscribeWithRetry with RetryConfig(true).
 */
package com.ixriza.im.sdk.emoticon.request;

import com.ixriza.im.http.HttpRequestFactory;
import com.ixriza.im.http.ImApiServiceProvider;
import com.ixriza.im.http.ImBaseSubscriber;
import com.ixriza.sdk.http.HttpResponse;
import com.ixriza.sdk.http.RequestExecutor;
import com.ixriza.sdk.http.option.RetryConfig;
import com.ixriza.sdk.http.option.Switch;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class EmoticonRequests {
    /**
     * 获取商店表情
     *
     * @param expressionPackageIds 表情包列表
     * @param subscriber           回调
     */
    public static void fetchShopExpressions(String expressionPackageIds, ImBaseSubscriber subscriber) {

        // The params map stays empty; the package id string is passed to createRequestBody as a
        // separate argument.
        HashMap<String, Object> params = new HashMap<>();
        if (null != subscriber) {
            subscriber.setSwitch(new Switch(false));
        }
        // The switch is set on the subscriber before the observable is created and executed, so it
        // is in place before any response can reach it.
        Observable<HttpResponse> observable = ImApiServiceProvider.getEmoticonService().getListByShop(HttpRequestFactory.createRequestBody(params, expressionPackageIds));
        RequestExecutor.getInstance().download(observable, subscriber);
    }

    /**
     * 上报表情包下载
     *
     * @param expressionId 表情包id
     * @param source       表情包下载来源
     *
     */
    public static void reportDownload(String expressionId, String source, ImBaseSubscriber subscriber) {
        Map<String, Object> params = new HashMap<>();
        params.put("expressionId", expressionId);
        // The download source travels as the extra argument to createRequestBody, next to the
        // expressionId entry in params.
        Observable<HttpResponse> observable = ImApiServiceProvider.getEmoticonService().reportDownloadRecord(HttpRequestFactory.createRequestBody(params, source));
        RetryConfig config = new RetryConfig(true);
        if (null != subscriber) {
            subscriber.setSwitch(new Switch(false));
        }
        RequestExecutor.getInstance().subscribeWithRetry(observable, config, subscriber);
    }

    /**
     * 删除表情包下载记录
     *
     * @param expressionId 表情包id
     */
    public static void deleteExpression(String expressionId, ImBaseSubscriber subscriber) {
        Map<String, Object> params = new HashMap<>();
        params.put("expressionId", expressionId);
        // Only the expressionId goes into the body; no extra argument is passed, unlike
        // reportDownload.
        Observable<HttpResponse> observable = ImApiServiceProvider.getEmoticonService().deleteExpression(HttpRequestFactory.createRequestBody(params));
        RetryConfig config = new RetryConfig(true);
        if (null != subscriber) {
            subscriber.setSwitch(new Switch(false));
        }
        RequestExecutor.getInstance().subscribeWithRetry(observable, config, subscriber);
    }

    /**
     * 获取表情包项.
     *
     * @param expressionItemId 表情项id
     * @param subscriber       回调
     */
    public static void fetchExpressionItem(String expressionItemId, ImBaseSubscriber subscriber) {
        Map<String, Object> params = new HashMap<>();
        params.put("expressionItemId", expressionItemId);
        // The item id is sent under the key expressionItemId, not expressionId as in the package
        // calls.
        Observable<HttpResponse> observable = ImApiServiceProvider.getEmoticonService().getExpressionItemById(HttpRequestFactory.createRequestBody(params));

        if (null != subscriber) {
            subscriber.setSwitch(new Switch(false));
        }

        RequestExecutor.getInstance().download(observable, subscriber);

    }
}
