/*
 * Checks that IxriZaHttp.getApiService builds a Retrofit service for a base URL whose requests
 * land on StandInServer, and that services are kept per base URL. The probe POSTs a JSON body to
 * settings/getconfig on the css base URL and expects a 200 whose body contains rtncode. It then
 * reads the host of the last recorded request. A second call with the cos base URL must return a
 * different instance.
 */
package com.ixriza.sdk.component.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.ixriza.sdk.base.config.ServerUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class IxriZaHttpTest {

    /**
     * Minimal Retrofit interface with one POST whose relative path is resolved against the base
     * URL passed to getApiService.
     */
    interface SettingsProbe {
        @POST("settings/getconfig")
        Call<ResponseBody> check(@Body RequestBody body);
    }

    @Test
    public void servicesReachTheirServerThroughTheRoutingAndAreKeptPerBaseUrl() throws Exception {
        StandInServer.start();
        SettingsProbe css = IxriZaHttp.getApiService(ServerUrls.cssUrl, SettingsProbe.class);
        Response<ResponseBody> response = css.check(RequestBody.create(MediaType.parse("application/json"),
                "{\"settingsUpdateTime\":\"1700000000000\"}")).execute();
        assertEquals(200, response.code());
        assertTrue(response.body().string().contains("rtncode"));
        List<StandInServer.Request> received = StandInServer.received();
        // Reads the last recorded request, the one just sent, rather than assuming the server's
        // list holds only this request.
        assertEquals("apicssdk.gamesdk.example", received.get(received.size() - 1).host);

        // Another base URL gets its own service, not the cached one of the first.
        assertNotSame(css, IxriZaHttp.getApiService(ServerUrls.cosUrl, SettingsProbe.class));
    }
}
