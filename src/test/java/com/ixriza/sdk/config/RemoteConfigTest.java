/*
 * Starts StandInServer and the game's AppActivity, then calls ConfigManager.checkForUpdates twice
 * and counts requests by path suffix. After the first round, game info and settings must have been
 * fetched, and readGameInfo, getSettings and getGameSupportDomain must answer from that data. The
 * second round must hit app/getGameConfig again without another app/getGameSettings request.
 * Counts are measured against a baseline taken after the activity starts, since its start may
 * already have sent requests.
 */
package com.ixriza.sdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/**
 * The remote config: the server flags what changed since the cached copies; only flagged parts are
 * fetched, and the cache then answers the readers.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    /**
     * Counts every recorded request whose path ends with the suffix, including requests from
     * earlier in the process, which is why callers compare against a baseline.
     */
    private static int count(String path) {
        int n = 0;
        for (StandInServer.Request request : StandInServer.received()) {
            if (request.path.endsWith(path)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Polls up to 250 times at 20 ms, about 5 s, until n matching requests are seen. It then
     * drains the looper ten more times, about 200 ms, so reply handling can finish. It never fails
     * on timeout; the assertions after it do.
     */
    private static void waitFor(String path, int n) throws InterruptedException {
        for (int i = 0; i < 250 && count(path) < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void changedPartsAreFetchedAndCachedAndUnchangedOnesAreNot() throws Exception {
        StandInServer.start();
        Robolectric.buildActivity(AppActivity.class).setup();
        int settingsBefore = count("app/getGameSettings");
        int checksBefore = count("app/getGameConfig");

        ConfigManager.checkForUpdates();
        waitFor("app/getGameInfo", 1);
        waitFor("app/getGameSettings", settingsBefore + 1);
        // Game info is parsed only after its reply arrives, so the test waits up to about 2 s more
        // until readGameInfo stops returning null.
        for (int i = 0; i < 100 && ConfigManager.readGameInfo() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("post/(\\d+)", ConfigManager.getSettings().getPostUrlReg());
        assertEquals("game", ConfigManager.readGameInfo().getGameName());
        assertTrue(ConfigManager.getGameSupportDomain().endsWith("/support/"));

        int settingsFetched = count("app/getGameSettings");
        ConfigManager.checkForUpdates();
        // Expects two getGameConfig requests beyond the baseline, one per checkForUpdates call.
        waitFor("app/getGameConfig", checksBefore + 2);
        // The second check reports settings unchanged, so the settings count stays where the first
        // round left it.
        assertEquals(settingsFetched, count("app/getGameSettings"));
    }
}
