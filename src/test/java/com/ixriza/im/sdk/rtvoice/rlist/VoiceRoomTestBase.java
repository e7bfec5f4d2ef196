/*
 * Shared Robolectric setup for the voice room tests. Each test starts StandInServer, builds a
 * Cocos2dxActivity as the game, and initialises the game SDK and ChatSDKManager. It also registers
 * a UserModule whose providers answer from the static user field, so login() changes who the SDK
 * sees. Tests answer the IM's getPlayer calls from the Lua bridge call log with answerPlayer, and
 * poll with await while advancing the main looper. JoinRoomEvent and QuitRoomEvent are collected
 * into events, and teardown leaves any room still joined and closes the TCP connection.
 */
package com.ixriza.im.sdk.rtvoice.rlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixriza.im.api.ImFacade;
import com.ixriza.im.http.ImBaseSubscriber;
import com.ixriza.im.sdk.ImChatManager;
import com.ixriza.im.sdk.rtvoice.RoomApi;
import com.ixriza.im.sdk.rtvoice.RoomJoinHelper;
import com.ixriza.im.sdk.rtvoice.RoomState;
import com.ixriza.im.sdk.rtvoice.VoiceRoomController;
import com.ixriza.im.sdk.rtvoice.core.engine.event.JoinRoomEvent;
import com.ixriza.im.sdk.rtvoice.core.engine.event.QuitRoomEvent;
import com.ixriza.im.sdk.rtvoice.room.RoomMember;
import com.ixriza.sdk.dispatch.Dispatcher;
import com.ixriza.sdk.dispatch.Provider;
import com.ixriza.sdk.dispatch.ProviderGroup;
import com.ixriza.sdk.dispatch.Request;
import com.ixriza.sdk.dispatch.Result;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.helper.UserHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.ChatGameCallback;
import org.cocos2dx.lua.ChatSDKManager;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.room.RoomServer;
import standin.server.StandInServer;

/**
 * Voice rooms as the game reaches them: the create dialog and RoomJoinHelper ask the game for the
 * player, talk to the room HTTP stand-in, join the voice engine stand-in and enter the room over
 * the room TCP stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class VoiceRoomTestBase {

    /**
     * Static because the static provider closures read it on every lookup; startGame resets it to
     * u-owner through login.
     */
    private static String user = "u-owner";
    protected Cocos2dxActivity game;
    /**
     * Filled by the two onEvent subscribers in arrival order; tests read it only after an await.
     */
    protected final List<Object> events = new ArrayList<>();

    @Before
    public void startGame() throws Exception {
        StandInServer.start();
        game = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        GameSdkManager.init(game, "1001", "key", "googleplay");
        ChatSDKManager.init(game);
        // IM requests that need the game go through ChatGameCallback on this activity.
        ImFacade.getInstance().setRequestServer(new ChatGameCallback(game));
        ImFacade.getInstance().setRtVoiceParams("gv-app", "gv-key", "udp://gvoice.standin");
        // Both providers read the current user at call time, so no re-registration is needed when
        // a test switches users.
        ProviderGroup group = new ProviderGroup("UserModule");
        group.addProvider(provider("GetUserId"));
        group.addProvider(provider("GetSessionId"));
        Dispatcher.getInstance().register(group);
        login("u-owner");
        // Clears calls made during init, so answerPlayer only sees requests raised by the test.
        Cocos2dxLuaJavaBridge.getCalls().clear();
        EventBus.getDefault().register(this);
    }

    @After
    public void leave() {
        EventBus.getDefault().unregister(this);
        if (ImChatManager.getInstance().getVoiceHandler().isRegistered()) {
            // leaves as a quit does, so the room's 5 s acknowledgement timer can't fire in the next test
            EventBus.getDefault().post(new QuitRoomEvent(0, "", 0));
        }
        // The singleton TCP connection is closed so a room link doesn't carry over into the next
        // test.
        com.ixriza.sdk.net.TcpConnection.getInstance().disconnect();
    }

    @Subscribe
    public void onEvent(JoinRoomEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onEvent(QuitRoomEvent event) {
        events.add(event);
    }

    /**
     * For user u-guest, GetUserId answers "u-guest" and any other key answers "session-u-guest".
     */
    private static Provider<String> provider(final String key) {
        return new Provider<String>() {
            @Override
            public Result<String> provide(Context context, Request request) {
                Result<String> result = new Result<>();
                result.setValue(key.equals("GetUserId") ? user : "session-" + user);
                return result;
            }

            @Override
            public String getKey() {
                return key;
            }
        };
    }

    /**
     * A subscriber that ignores the reply, for RoomApi calls whose effect the test checks some
     * other way.
     */
    protected static ImBaseSubscriber quiet() {
        return new ImBaseSubscriber() {
            @Override
            public void onSuccess(String s) {
            }
        };
    }

    protected static void login(String userId) {
        user = userId;
        // Clears the cached user so the next lookup asks the providers again instead of returning
        // the previous user.
        UserHelper.clearCache();
    }

    /**
     * Each of up to 400 rounds advances the main looper by 10 ms and tests the condition, then
     * sleeps 10 ms so background threads move on; this gives roughly 4 s before it fails naming
     * the awaited thing.
     */
    protected static void await(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Answers the IM's getPlayer request the way the game does. */
    protected void answerPlayer(int allianceId) throws Exception {
        JsonObject request = null;
        // Up to 300 rounds of about 10 ms; each round idles the main looper and scans a copy of
        // the call log, since matching entries are removed while looping.
        for (int i = 0; i < 300 && request == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String[] call : new ArrayList<>(Cocos2dxLuaJavaBridge.getCalls())) {
                if ("chatSDKManager_SDK2LuaCallBack".equals(call[0]) && call[1].contains("getPlayer")) {
                    // Removing the call makes a later answerPlayer wait for a fresh request
                    // instead of answering this one twice.
                    Cocos2dxLuaJavaBridge.getCalls().remove(call);
                    // call[1] is JSON whose args field holds the URL-encoded request JSON with its
                    // requestId.
                    String args = JsonParser.parseString(call[1]).getAsJsonObject().get("args").getAsString();
                    request = JsonParser.parseString(URLDecoder.decode(args, "UTF-8")).getAsJsonObject();
                }
            }
            Thread.sleep(10);
        }
        assertNotNull("no getPlayer request", request);
        JsonObject reply = new JsonObject();
        // Echoing requestId lets the SDK match the reply to its pending request.
        reply.addProperty("requestId", request.get("requestId").getAsString());
        // playerId is the absolute value of the user id's hash, so each login name maps to the
        // same player id; the nickname is the user id and allianceId comes from the caller.
        reply.addProperty("parameter", "{\"playerId\":" + Math.abs(user.hashCode()) + ",\"nickName\":\"" + user
                + "\",\"allianceId\":" + allianceId + ",\"allianceName\":\"Wolves\",\"originalKId\":7}");
        // Encoded the same way the request's args were, before requestGame decodes it.
        ChatSDKManager.requestGame(URLEncoder.encode(reply.toString(), "UTF-8"));
    }

    /** The owner's room, made straight on the room server; returns its id. */
    protected static int createRoomOnServer(String name, String password) throws Exception {
        // An array so the callback can write the id; 0 means no answer yet, which is what the
        // await below polls on.
        final int[] roomId = {0};
        RoomApi.createRoom("1", name, password, "Wolves", "42", "7", "owner", "1", "", 0, new ImBaseSubscriber() {
            @Override
            public void onSuccess(String s) {
                // The reply carries roomId as a string, so it is parsed into an int.
                roomId[0] = Integer.parseInt(JsonParser.parseString(s).getAsJsonObject().get("roomId").getAsString());
            }
        });
        await("room created", () -> roomId[0] != 0);
        return roomId[0];
    }

    protected RoomState inRoom() {
        return ImChatManager.getInstance().getVoiceHandler().getRoomState();
    }

    protected void awaitEntered(final String userId) throws Exception {
        // Registration and roomInfo are checked separately, because the room state fills in after
        // the handler registers.
        await("entered the room", () -> ImChatManager.getInstance().getVoiceHandler().isRegistered()
                && inRoom() != null && inRoom().roomInfo != null);
        // the room link registers the member (cmd 3) once the TCP connection is up
        await("cmd 3 on the room link", () -> RoomServer.received().stream()
                .anyMatch(b -> b.contains("\"cmd\":3") && b.contains(userId)));
    }

}
