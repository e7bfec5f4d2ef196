/*
 * Each test starts StandInServer, sets up AppActivity, and then registers on the default EventBus
 * to record ServerConfigEvent, GameCoreEvent, LanguageChangedEvent and GameOfflineEvent in
 * delivery order. The tests wait with within, which drains the main looper and sleeps until a
 * condition holds or a deadline passes, and they use serverGot to search the server's log of
 * request paths. They cover three things: start-up reaching status 2 with the app id, key and
 * channel copied into both IxriZaCore and GameSdkManager; the game state calls spreading to core
 * state, events and the server; and uploadLogs returning a local file address.
 */
package com.ixriza.sdk.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.api.FileUploaderCallback;
import com.ixriza.sdk.core.IxriZaLanguage;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.gamecore.Language;
import com.ixriza.sdk.gamecore.event.GameCoreEvent;
import com.ixriza.sdk.gamecore.event.LanguageChangedEvent;
import com.ixriza.sdk.gameuser.GameUserHelper;
import com.ixriza.sdk.launch.base.GameOfflineEvent;
import com.ixriza.sdk.launch.base.ServerConfigEvent;

import org.cocos2dx.lua.AppActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * AppActivity starts the SDK: STAGE 2 through prepare's and initThirdParty's callbacks; the game's
 * state calls reach IxriZaCore, the support SDK's GameSdkManager, the event bus and the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {
    /**
     * Registration happens after setup, so events posted during start-up are not recorded, and the
     * indexes below count from the test's own calls.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void on(ServerConfigEvent event) {
        events.add(event);
    }

    @Subscribe
    public void on(GameCoreEvent event) {
        events.add(event);
    }

    @Subscribe
    public void on(LanguageChangedEvent event) {
        events.add(event);
    }

    @Subscribe
    public void on(GameOfflineEvent event) {
        events.add(event);
    }

    @Before
    public void start() throws Exception {
        StandInServer.start();
        Robolectric.buildActivity(AppActivity.class).setup();
        // Registered only after the activity is set up so the list starts with the events the test
        // itself triggers.
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each round runs pending main-thread work that background callbacks may have posted. The loop
     * exits as soon as the condition holds, and the condition is checked once more after the
     * deadline so the result reflects the final state.
     */
    private static boolean within(long millis, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /**
     * True if any recorded request path, from this test or an earlier one in the process, ends
     * with the suffix.
     */
    private static boolean serverGot(String path) {
        for (StandInServer.Request request : StandInServer.received()) {
            if (request.path.endsWith(path)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void appActivityBringsTheSdkToStageTwoWithTheAppSettings() throws Exception {
        // The assertion message carries the status the wait ended with, so a failure shows how far
        // start-up got.
        assertTrue("STAGE " + OneMTSDK.getSdkStatus(), within(10000, () -> OneMTSDK.getSdkStatus() == 2));
        assertEquals("1001", IxriZaCore.getGameAppId());
        assertEquals("standin-app-key", IxriZaCore.getGameAppKey());
        assertEquals("googleplay", IxriZaCore.getGameChannel());
        assertEquals("1001", GameSdkManager.appId);
        assertEquals("standin-app-key", GameSdkManager.clientKey);
        assertTrue(within(5000, () -> serverGot("sdk/serverConfig")));
    }

    @Test
    public void gameStateCallsReachTheCoreBothLanguagesTheEventsAndTheServer() throws Exception {
        // The events are read right after this call without waiting, so gameOnline must deliver
        // them before it returns.
        OneMTSDK.gameOnline("Ali", "p1", "s1", "3", "1.2");
        assertEquals("p1", IxriZaCore.getGamePlayerId());
        assertEquals("1.2", IxriZaCore.getGameVersion());
        ServerConfigEvent online = (ServerConfigEvent) events.get(0);
        assertEquals("p1", online.playerId);
        GameCoreEvent core = (GameCoreEvent) events.get(1);
        assertEquals("p1", core.getGameUserId());
        assertEquals("s1", core.getServerId());

        // The language is passed as the ordinal of IxriZaLanguage and must map to both the core's
        // enum and GameSdkManager's own Language.
        OneMTSDK.setGameLanguage(IxriZaLanguage.FARSI.ordinal());
        assertEquals(IxriZaLanguage.FARSI, IxriZaCore.getGameLanguage());
        assertEquals(Language.FARSI, GameSdkManager.language);
        assertTrue(events.get(2) instanceof LanguageChangedEvent);

        OneMTSDK.updateGamePlayer("Ali", "p1", "s1", "photo.png", "{}");
        assertTrue(within(5000, () -> serverGot("appuser/updateGameUser")));
        // The update counts as done once the reply has set an app user id above 100000.
        assertTrue(within(5000, () -> GameUserHelper.currentAppUserId() > 100000));

        OneMTSDK.gameOffline();
        // Checks only the last event, since other events may arrive between the earlier ones and
        // this one.
        assertTrue(events.get(events.size() - 1) instanceof GameOfflineEvent);
    }

    @Test
    public void uploadLogsSendsTheSdkLogFileAndGivesBackItsAddress() throws Exception {
        OneMTSDK.gameOnline("Ali", "p1", "s1", "3", "1.2");
        // Waits until the log file has content, so the upload has something to send.
        assertTrue(within(5000, () -> IxriZaLogger.getLogFile().length() > 0));
        // A one-element array lets the anonymous callback pass its result back to the test.
        final String[] result = new String[1];
        OneMTSDK.uploadLogs(new FileUploaderCallback() {
            @Override
            public void onSuccess(String url) {
                result[0] = url;
            }

            @Override
            public void onFailed(String message) {
                result[0] = "failed: " + message;
            }
        });
        assertTrue(within(5000, () -> result[0] != null));
        // The address must point at the local server's files path with a log-<digits> name. A
        // failure message breaks the match and is shown as the assertion message.
        assertTrue(result[0], result[0].matches("http://127\\.0\\.0\\.1:\\d+/.*/files/log-\\d+"));
    }
}
