/*
 * Host-side hook receiving each request's method name and its URL-encoded JSON.
 */
package com.ixriza.sdk.gamecore.request;

public interface IGameRequestServer {
    /**
     *游戏SDK给游戏服务器发送的请求,请在内部实现具体的通信，以及返回通信结果
     */
    void onReceiveGameRequest(String method, String param);


}
