/*
 * Runs the SDK's service integrations end to end under Robolectric and checks what StandInServer,
 * RoomServer and the tracking libraries record: activation and game-event reports, the room
 * socket's register and ack, push tokens and opened pushes, the notice badge, social bridge
 * replies, page URLs and avatar uploads. Each test starts from setUp, which starts StandInServer
 * and initialises the SDK on a fresh ApiAdapter activity. Results arrive asynchronously, so tests
 * poll with waitFor, which also drains the main looper, and read server records through report or
 * ServicesEndpoints. The EventBus handlers fill the events list only while a test has registered
 * this instance.
 */
package com.ixriza.sdk.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.firebase.iid.FcmTokenStore;
import com.ixriza.push.firebase.FirebasePushClient;
import com.ixriza.push.firebase.MessagingService;
import com.ixriza.sdk.SdkEntry;
import com.ixriza.sdk.avatar.request.AvatarUploader;
import com.ixriza.sdk.config.ConfigManager;
import com.ixriza.sdk.data.DataModule;
import com.ixriza.sdk.entry.IxriZaAccount;
import com.ixriza.sdk.error.ErrorHolder;
import com.ixriza.sdk.gamecore.event.RequestRefreshEvent;
import com.ixriza.sdk.http.ApiAdapter;
import com.ixriza.sdk.im.base.helper.UserHelper;
import com.ixriza.sdk.net.ConnectionConfig;
import com.ixriza.sdk.net.TcpConnection;
import com.ixriza.sdk.net.event.SocketConnectedEvent;
import com.ixriza.sdk.push.PushManager;
import com.ixriza.sdk.push.entity.PushInfoHolder;
import com.ixriza.sdk.push.helper.TokenRegistrar;
import com.ixriza.sdk.push.model.PushMessage;
import com.ixriza.sdk.push.notification.PushNotificationBuilder;
import com.ixriza.sdk.push.notification.PushNotificationSender;
import com.ixriza.sdk.social.web.SocialWebBridge;
import com.ixriza.sdk.social.web.request.ResponseReceiverHolder;
import com.ixriza.sdk.webbridge.WebBridge;
import com.ixriza.sdk.webbridge.lottery.LotteryLauncher;
import com.ixriza.sdk.webbridge.notice.NoticeLoader;
import com.ixriza.sdk.webbridge.notice.NoticeType;
import com.kochava.base.Tracker;

import org.cocos2dx.lua.AppActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.room.RoomServer;
import standin.server.ServicesEndpoints;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private ApiAdapter host;
    /**
     * The EventBus handlers run on whichever thread posts the event while the test thread streams
     * this list inside waitFor, so the list is synchronized. JUnit makes a new instance for each
     * test method, so the list starts empty each time.
     */
    private final List<Object> events = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        // The server is started before any SDK call because init alone produces the activate
        // report that the first test waits for.
        StandInServer.start();
        ActivityController<ApiAdapter> controller = Robolectric.buildActivity(ApiAdapter.class);
        // The theme is set before setup() drives onCreate, which is when the activity's views are
        // inflated against it.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        host = controller.setup().get();
        SdkEntry.init(host);
    }

    @Subscribe
    public void onEvent(SocketConnectedEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onEvent(ErrorHolder holder) {
        // Only the wrapper's text is kept. This is the one handler that adds strings, so the room
        // test's checks for "\"cmd\":4" and "1001" look only at this text.
        events.add(holder.wrapper.getText());
    }

    @Subscribe
    public void onEvent(PushInfoHolder holder) {
        events.add(holder);
    }

    @Test
    public void theSdkStartReportsTheActivationStartsTrackingAndGameEventsReachTheReportServerFirebaseAdjustAndKochava() {
        // ShadowLog must keep verbose "FA" logs, or the last wait could never see Firebase
        // Analytics' "Logging event" lines.
        ShadowLog.setLoggable("FA", Log.VERBOSE);
        // The test makes no call before this point, so the activate report (any event name, since
        // null is passed) and the Adjust ad id both come from the init in setUp.
        waitFor(() -> report("activate", null) != null && Adjust.getAdid() != null);
        // started with the manifest's settings
        assertEquals("adid-standin-adjust-token", Adjust.getAdid());
        assertEquals("kochava-standin-kochava-guid", Tracker.getDeviceId());
        // Each game event should reach three places: a bigdata report named after it, an Adjust
        // event token and a Kochava event. The lines below check each of these in turn.
        DataModule.reportLevelUp("5");
        DataModule.reportJoinGroup();
        waitFor(() -> report("bigdata", "LevelUp") != null && report("bigdata", "JoinGroup") != null);
        List<String> tokens = new ArrayList<>();
        for (AdjustEvent event : Adjust.trackedEvents()) {
            tokens.add(event.getEventToken());
        }
        // level 5 has its own token besides the level-up one; JoinGroup is the sixth event token
        assertTrue(tokens.toString(), tokens.contains("ulonky") && tokens.contains("dvclpd"));
        // Kochava gets the level-up event with the level appended, so "5" gives CastleLevelUp5.
        assertTrue(Tracker.sentEvents().toString(), Tracker.sentEvents().containsAll(List.of("CastleLevelUp5", "JoinGroup")));
        // Firebase Analytics logs each event it takes in
        waitFor(() -> ShadowLog.getLogsForTag("FA").stream().anyMatch(log -> log.msg.startsWith("Logging event: origin=app,name=join_group,")));
    }

    @Test
    public void theRoomLinkConnectsToTheConfiguredServerRegistersAndGetsTheAck() throws Exception {
        String[] address = RoomServer.start().split(":");
        // Registration comes before connect so that the SocketConnectedEvent cannot be posted
        // before this subscriber exists.
        EventBus.getDefault().register(this);
        try {
            ConnectionConfig config = new ConnectionConfig();
            config.setHost(address[0]);
            config.setPort(Integer.parseInt(address[1]));
            // Heartbeats use command 1 every 500 ms, so several go out during the test and their
            // answers must be filtered out, as the last assert checks.
            config.setHeartbeatCmd(1);
            config.setHeartbeatInterval(500L);
            TcpConnection.getInstance().applyConfig(config);
            TcpConnection.getInstance().connect();
            waitFor(() -> events.stream().anyMatch(e -> e instanceof SocketConnectedEvent));

            // The register frame is command 3. Its customData is itself a JSON string naming room
            // r-1, and the wait below ends on a decoded answer carrying command 4.
            Map<String, Object> register = new HashMap<>();
            register.put("userId", "u-7");
            register.put("appId", "app");
            register.put("customData", "{\"roomId\":\"r-1\"}");
            TcpConnection.getInstance().send(3, register);
            waitFor(() -> events.stream().anyMatch(e -> e instanceof String && ((String) e).contains("\"cmd\":4")));
            assertTrue(RoomServer.received().stream().anyMatch(b -> b.contains("\"cmd\":3") && b.contains("u-7")));
            // heartbeat answers ({"cmd":1001}) are dropped by the decoder
            assertFalse(events.stream().anyMatch(e -> e instanceof String && ((String) e).contains("1001")));
        } finally {
            // Disconnecting and unregistering in finally keeps the shared connection and the bus
            // subscription from leaking into later tests when an assertion fails.
            TcpConnection.getInstance().disconnect();
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void aPushTokenIsRegisteredAndAnOpenedPushIsReportedAndHandedOn() throws Exception {
        FirebasePushClient fcm = FirebasePushClient.getInstance();
        // the game's screen starts push with the project's sender
        Robolectric.buildActivity(AppActivity.class).setup();
        // FCM keeps the token it got for the app, then hands it to the app's messaging service
        FcmTokenStore.keep("fcm-token-1");
        // onNewToken is called directly on a service that Robolectric created, as FCM would call
        // it. The client picks the token up asynchronously, hence the wait.
        Robolectric.setupService(MessagingService.class).onNewToken("fcm-token-1");
        waitFor(() -> "fcm-token-1".equals(fcm.getToken()));
        // Registering for user-42 must send the held token to the server, which records it in
        // pushDevices under that user.
        TokenRegistrar.registerToken("user-42");
        waitFor(() -> "fcm-token-1".equals(ServicesEndpoints.pushDevices.get("user-42")));

        PushMessage message = new PushMessage();
        // The U field carries the push's JSON: a custom link whose action is GameMall and a
        // msginfo object that the server later records as opened.
        message.setU("{\"custom\":\"res://action=GameMall&data={}\",\"msginfo\":{\"id\":9}}");
        message.setTitle("Sale today");
        PushNotificationSender.send(message);
        NotificationManager manager = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        // The content intent is a PendingIntent, and its saved Intent carries the push JSON under
        // pushInfoExtraKey.
        Intent launch = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        String pushJson = launch.getStringExtra(PushNotificationBuilder.pushInfoExtraKey);
        assertNotNull(pushJson);

        // The subscriber is registered before handleIntent, so a PushInfoHolder posted during that
        // call or after the refresh is caught.
        EventBus.getDefault().register(this);
        try {
            Intent opened = new Intent().putExtra(PushNotificationBuilder.pushInfoExtraKey, pushJson);
            host.setIntent(opened);
            PushManager.handleIntent(opened, host);
            // handleIntent must strip the extra from the activity's own intent, so a later read of
            // that intent does not handle the same push again.
            assertFalse(host.getIntent().hasExtra(PushNotificationBuilder.pushInfoExtraKey));
            EventBus.getDefault().post(new RequestRefreshEvent());
            // The opened report is checked only after the refresh event is posted. The server must
            // store the message's msginfo, {"id":9}.
            waitFor(() -> ServicesEndpoints.openedMessages.contains("{\"id\":9}"));
            assertTrue(events.stream().anyMatch(e -> e instanceof PushInfoHolder
                    && "GameMall".equals(((PushInfoHolder) e).getPushInfo().getCustomInfo().getAction())));
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void theNoticePollGivesTheBadgeOfTheKindWithUnreadNotices() {
        AtomicReference<String> badge = new AtomicReference<>();
        WebBridge.getInstance().setNoticeListener((type, count) -> badge.set(type + ":" + count));
        // With nothing posted for server-3, the poll must report None with 0. After
        // postNotice("server-3", 1), a second poll must report Notice with 1.
        new NoticeLoader().fetchNotice("guid-1", "server-3");
        waitFor(() -> (NoticeType.None + ":0").equals(badge.get()));
        ServicesEndpoints.postNotice("server-3", 1);
        new NoticeLoader().fetchNotice("guid-1", "server-3");
        waitFor(() -> (NoticeType.Notice + ":1").equals(badge.get()));
    }

    @Test
    public void theSocialBridgeAnswersAnH5RequestWithItsCallFieldsAndTheReply() throws Exception {
        AtomicReference<String> reply = new AtomicReference<>();
        ResponseReceiverHolder.setReceiver(reply::set);
        // The reply must echo callbackId c-5, carry an rspData object and leave out the request's
        // params.
        new SocialWebBridge().request("getGamePlayer", "{\"callbackId\":\"c-5\",\"params\":{}}");
        waitFor(() -> reply.get() != null);
        JSONObject json = new JSONObject(reply.get());
        assertEquals("c-5", json.getString("callbackId"));
        assertNotNull(json.getJSONObject("rspData"));
        assertFalse(json.has("params"));
    }

    @Test
    public void theNoticeAndLotteryPagesOpenAtTheGameSettingsUrlsWithTheirParameters() throws Exception {
        // The page URLs depend on ConfigManager's settings, so the test logs in and waits until
        // those settings are loaded.
        IxriZaAccount.login(host);
        waitFor(() -> ConfigManager.getSettings() != null);
        NoticeLoader.openNoticePage(host, "Ali", "p1", "s1");
        // getNextStartedActivity pops started intents in order, so the first read belongs to the
        // notice page and the second to the lottery page.
        String notice = shadowOf(host.getApplication()).getNextStartedActivity().getStringExtra("Url");
        LotteryLauncher.launch(host, "Ali", "p1", "s1", null);
        String lottery = shadowOf(host.getApplication()).getNextStartedActivity().getStringExtra("Url");
        assertTrue(notice, notice.startsWith(ConfigManager.getGameSupportDomain() + "notice?lang="));
        // String.valueOf turns a URL with no query into "null", so the check fails instead of
        // throwing.
        assertTrue(lottery, String.valueOf(URI.create(lottery).getQuery()).startsWith("lang="));
    }

    @Test
    public void anUploadedAvatarIsStoredUnderItsUsersFolder() {
        IxriZaAccount.login(host);
        waitFor(() -> !TextUtils.isEmpty(UserHelper.getUserId()));
        List<String> names = Collections.synchronizedList(new ArrayList<>());
        new AvatarUploader().uploadFile("a.png", new byte[]{1, 2, 3}, new AvatarUploader.UploadListener() {
            @Override
            public void onUploadStart() {
            }

            @Override
            public void onUploadSuccess(List<String> fileName) {
                names.addAll(fileName);
            }

            @Override
            public void onUploadFailed() {
                // A failure adds "failed" so that the wait ends and the assert below fails with
                // that value instead of timing out.
                names.add("failed");
            }
        });
        waitFor(() -> !names.isEmpty());
        // The expected value is a one-element list's toString. For user id u it is
        // "[/avatar/u/a.png]".
        assertEquals("[/avatar/" + UserHelper.getUserId() + "/a.png]", names.toString());
    }

    /**
     * Returns the first report whose kind matches and, when eventName is not null, whose eventname
     * matches too. It returns null if nothing matches, which the callers' waits treat as "not
     * yet".
     */
    private static Map<String, String> report(String kind, String eventName) {
        // The list's own monitor is held while iterating, so any writer that locks the same object
        // waits until the scan ends.
        synchronized (ServicesEndpoints.behaviorReports) {
            for (Map<String, String> r : ServicesEndpoints.behaviorReports) {
                if (kind.equals(r.get("kind")) && (eventName == null || eventName.equals(r.get("eventname")))) {
                    return r;
                }
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs the queued main-looper tasks on this thread. The 20 ms sleep gives
            // background threads time to progress. Polling stops with an AssertionError after 15
            // s.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
