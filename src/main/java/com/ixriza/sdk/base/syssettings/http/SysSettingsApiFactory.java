package com.ixriza.sdk.base.syssettings.http;

import com.ixriza.sdk.base.config.ServerUrls;
import com.ixriza.sdk.http.HttpResponse;
import com.ixriza.sdk.http.api.ServiceFactory;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The support server's settings endpoints, on ServerUrls.cssUrl. */
public class SysSettingsApiFactory {

    public interface SysSettingsApi {
        /** Answers {"isSettingsUpdate":"1"} when settings changed after settingsUpdateTime. */
        @POST("settings/getconfig")
        Observable<HttpResponse> getSupportConfig(@Body RequestBody body);

        /** Answers the settings JSON. */
        @POST("settings/getsettings")
        Observable<HttpResponse> getSupportSettings(@Body RequestBody body);
    }

    public static SysSettingsApi create() {
        return ServiceFactory.getInstance().createService(ServerUrls.cssUrl, SysSettingsApi.class);
    }
}
