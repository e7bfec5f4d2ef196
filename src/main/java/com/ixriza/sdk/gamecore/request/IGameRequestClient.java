/*
 * Contract implemented by GameRequestClient, whose methods send requests, accept encoded responses
 * and drop pending callbacks.
 */
package com.ixriza.sdk.gamecore.request;

public interface IGameRequestClient {
    /**
     * 游戏SDK方发起请求给游戏服务器
     */
    void request(GameRequest request);

    /**
     * 游戏服务器返回数据给游戏SDK
     */
    void onReceiveResponse(String response);

    /**
     * 取消所有的请求
     */
    void cancelAll();
}
