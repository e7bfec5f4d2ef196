/*
 * Checks the URL H5ResourceLoader gives a WebView when its cache directory does not exist. It
 * opens the bundled template page from assets with lang, safeAreaTop, titleHeight and the bundled
 * version 1.0.0 in place of the remote page's 0.9. ENV=beta is added only when debug mode is on.
 * load builds a fresh activity and WebView on each call and reads back the last URL Robolectric
 * saw loaded.
 */
package com.ixriza.sdk.component.preload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.ixriza.sdk.component.preload.v2.loadHandler.H5ResourceLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class H5LoaderTest {

    private String load(boolean debugMode) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView web = new WebView(activity);
        // Names a directory that is never created, so no cached H5 copy can be found.
        File noCache = new File(activity.getCacheDir(), "no-h5-cache");
        // The arguments en, 24 and 44 come back in the query as lang=en, safeAreaTop=24 and
        // titleHeight=44.
        new H5ResourceLoader(noCache.getPath(), debugMode).loadHtml(web,
                "https://support.gamesdk.example/h5/index.html?version=0.9", Collections.singletonList("support.gamesdk.example"), "en", 24, 44);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void withoutACacheTheBundledPageOpensWithLanguageInsetsAndBundledVersion() {
        String url = load(false);
        assertEquals("file:///android_asset/preload/SupportH5Resources/template/index.html"
                + "?lang=en&safeAreaTop=24&titleHeight=44&version=1.0.0", url);
    }

    @Test
    public void onlyTheDebugBuildAsksForTheBetaEnvironment() {
        assertTrue(load(true).contains("&ENV=beta"));
        assertFalse(load(false).contains("ENV=beta"));
    }
}
