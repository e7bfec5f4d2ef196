/*
 * Keeps one ServerConfig for the process. requestServerConfig posts the app id, SDK version and
 * channel to the config path, and the OkHttp callback swaps in the parsed config on a background
 * thread. getServerConfig hands out whichever config is current. A failed call, an unsuccessful
 * HTTP status, an unsuccessful result or unparseable JSON leaves the previous config in place.
 */
package com.ixriza.sdk.core.serverconfig;

import com.google.gson.Gson;
import com.ixriza.sdk.base.config.ServerUrls;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.model.SdkHttpResult;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches the server configuration once the SDK core starts; until the answer arrives (or when it
 * fails) the defaults of ServerConfig apply.
 */
public class ServerConfigManager {
    static final String PATH = "sdk/serverConfig";
    private static final ServerConfigManager instance = new ServerConfigManager();
    /**
     * Volatile so that a config replaced on the OkHttp callback thread is seen by readers on other
     * threads; the reference is swapped as a whole.
     */
    private volatile ServerConfig serverConfig = new ServerConfig();
    private final OkHttpClient client = new OkHttpClient();

    public static ServerConfigManager getInstance() {
        return instance;
    }

    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    public void requestServerConfig() {
        FormBody body = new FormBody.Builder()
                .add("appId", String.valueOf(IxriZaCore.getAppId()))
                .add("sdkVersion", String.valueOf(IxriZaCore.getSdkVersion()))
                .add("channel", String.valueOf(IxriZaCore.getGameChannel()))
                .build();
        Request request = new Request.Builder().url(ServerUrls.route(ServerUrls.ucUrl) + PATH).post(body).build();
        // Asynchronous, and each call sends a new request; with several requests in flight, the
        // last successful answer to arrive wins.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("serverConfig: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The try-with-resources closes the body on every path, including the early return
                // below.
                try (ResponseBody responseBody = response.body()) {
                    if (!response.isSuccessful() || responseBody == null) {
                        return;
                    }
                    Gson gson = new Gson();
                    SdkHttpResult result = gson.fromJson(responseBody.string(), SdkHttpResult.class);
                    if (result != null && result.isSuccess() && result.getData() != null) {
                        // The result's data element is parsed a second time into ServerConfig.
                        // Gson builds it with the no-argument constructor, so fields missing from
                        // the data keep their defaults; e.g. logSwitch stays true.
                        ServerConfig config = gson.fromJson(result.getData(), ServerConfig.class);
                        if (config != null) {
                            serverConfig = config;
                        }
                    }
                } catch (RuntimeException e) {
                    LogUtil.e("serverConfig: " + e);
                }
            }
        });
    }
}
