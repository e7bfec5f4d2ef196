/*
 * Opens the social web page from the game screen and drives its JavaScript bridge with H5
 * requests, reading each answer back from the last URL the WebView loaded. setUp builds
 * AppActivity, follows the intent that startSocial launches to build SocialWebViewActivity, then
 * finds the page's WebView and the bridge registered as "social". The tests cover error reports
 * written to the logger file, single and multiple picture uploads to the server named by the
 * sdk.server property, and a refused IM connection. reply and waitFor idle the main looper while
 * polling, since answers arrive asynchronously.
 */
package com.ixriza.sdk.social.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixriza.sdk.SdkFacade;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.social.web.SocialWebBridge;
import com.ixriza.sdk.social.web.SocialWebViewActivity;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * The social page's H5 commands that its bridge doesn't answer itself reach the command handlers,
 * whose replies go back to the page's nativeOnResponse.
 */
@RunWith(RobolectricTestRunner.class)
public class H5CommandsTest {

    private SocialWebViewActivity page;
    private WebView webView;
    private SocialWebBridge bridge;

    @Before
    public void openTheSocialPage() {
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        SdkFacade.startSocial(game);
        Intent intent = shadowOf(game).getNextStartedActivity();
        page = Robolectric.buildActivity(SocialWebViewActivity.class, intent).setup().get();
        // Walking the decor view finds the WebView without needing a view id.
        webView = find(page.getWindow().getDecorView());
        bridge = (SocialWebBridge) shadowOf(webView).getJavascriptInterface("social");
    }

    @Test
    public void aPagesErrorReportIsLoggedWithItsPageTraceAndAnswered() throws Exception {
        bridge.request("reportError", "{\"callbackId\":\"c-1\",\"params\":{\"eventName\":\"jsError\",\"extraMap\":{\"line\":\"12\"}}}");
        JSONObject reply = reply("c-1");
        // An error report is answered with an empty rspData object at once. The log line is
        // written later, so the file is polled.
        assertEquals(0, reply.getJSONObject("rspData").length());
        waitFor(() -> read(IxriZaLogger.getLogFile()).contains("H5Exception"));
        String log = read(IxriZaLogger.getLogFile());
        // The trace id must be 36 characters of lowercase hex digits and dashes, the length of a
        // UUID in its 8-4-4-4-12 form.
        assertTrue(log, log.contains("\"line\":\"12\"") && log.matches("(?s).*\"traceId\":\"[0-9a-f-]{36}\".*"));
    }

    @Test
    public void picturesArePressedUploadedToThePagesUrlAndTheirAddressesAnswered() throws Exception {
        File picture = picture();
        String url = System.getProperty("sdk.server") + "social.example/social/upload";
        // The inner params field is itself a JSON string, "{}", nested inside the request's params
        // object. The paths array lists one file.
        bridge.request("uploadMultiImages", "{\"callbackId\":\"c-2\",\"params\":{\"url\":\"" + url
                + "\",\"paths\":[\"" + picture.getPath() + "\"],\"params\":\"{}\"}}");
        // The result array is read at index 0, the entry for the single path sent.
        JSONArray results = reply("c-2").getJSONObject("rspData").getJSONArray("result");
        assertTrue(results.getJSONObject(0).getBoolean("result"));
        assertTrue(results.getJSONObject(0).getJSONObject("data").getString("url").contains("/social/files/"));
    }

    @Test
    public void aPictureTheBridgeUploadsItselfIsAnsweredWithItsAddress() throws Exception {
        String url = System.getProperty("sdk.server") + "social.example/social/upload";
        bridge.request("uploadImage", "{\"callbackId\":\"c-4\",\"params\":{\"url\":\"" + url
                + "\",\"path\":\"" + picture().getPath() + "\",\"params\":\"{}\"}}");
        JSONObject answer = reply("c-4").getJSONObject("rspData");
        assertTrue(answer.getBoolean("result"));
        assertTrue(answer.getJSONObject("data").getString("url").contains("/social/files/"));
    }

    @Test
    public void withNoImServiceTheImConnectionIsRefused() throws Exception {
        bridge.request("setUpIMConnectServer", "{\"callbackId\":\"c-3\",\"params\":{}}");
        // Without an IM service set up, the answer's result flag must be false.
        assertFalse(reply("c-3").getJSONObject("rspData").getBoolean("result"));
    }

    private File picture() throws Exception {
        // Each call writes a 64×48 JPEG at quality 90 to the same p.jpg in the page's cache
        // directory, overwriting the previous one.
        File picture = new File(page.getCacheDir(), "p.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return picture;
    }

    /** The reply with this callbackId that the page's nativeOnResponse got. */
    private JSONObject reply(String callbackId) throws Exception {
        String marker = "\"callbackId\":\"" + callbackId + "\"";
        // The wait ends only when the last loaded URL carries this callbackId, so an earlier reply
        // cannot match. String.valueOf covers a WebView that has loaded nothing yet.
        waitFor(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).contains(marker));
        String call = shadowOf(webView).getLastLoadedUrl();
        // The JSON is taken from between the first "('" and the last "')", then unescaped. For
        // example, a URL ending in ('{"m":"it\'s"}') yields {"m":"it's"}.
        String json = call.substring(call.indexOf("('") + 2, call.lastIndexOf("')")).replace("\\'", "'").replace("\\\\", "\\");
        return new JSONObject(json);
    }

    /**
     * Returns the first WebView in depth-first order, or null if the tree holds none.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String read(File file) {
        try {
            // A missing or unreadable file reads as empty, so waitFor keeps polling instead of
            // failing.
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Runs main-looper tasks and sleeps 20 ms between checks. It throws AssertionError once 15 s
     * pass.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
