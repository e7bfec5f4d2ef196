/*
 * Wraps the voice-room HTTP endpoints. Each request method puts its arguments into a string-keyed
 * map, turns the map into a request body with HttpRequestFactory, gets an Observable from the
 * voice-room or invite-room service, and passes it to the shared RequestExecutor with a
 * subscriber. The class keeps no fields, so its methods do not depend on each other and can be
 * called in any order. They differ only in how the request is run: bound to a fragment lifecycle,
 * plain subscribe, execute, or subscribe with retry. A few of them turn off the subscriber's
 * Switch before sending.
 */
package com.ixriza.im.sdk.rtvoice;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.ixriza.im.http.HttpRequestFactory;
import com.ixriza.im.http.ImApiServiceProvider;
import com.ixriza.im.http.ImBaseSubscriber;
import com.ixriza.sdk.http.HttpResponse;
import com.ixriza.sdk.http.RequestExecutor;
import com.ixriza.sdk.http.option.RetryConfig;
import com.ixriza.sdk.http.option.Switch;
import com.ixriza.sdk.http.observer.ResultSubscriber;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class RoomApi {
    /**
     * Always asks for page 0 and sets the encrypted-room flag to 1. allianceId is sent as a string
     * while serverId stays an int. This is the only call subscribed through a lifecycle provider,
     * so its subscription is tied to the given fragment's lifecycle.
     */
    public static void getRoomList(LifecycleProvider<FragmentEvent> provider, int serverId, int allianceId, ImBaseSubscriber subscriber) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageIndex", 0);
        params.put("isShowEncryptRoom", 1);
        params.put("allianceId", String.valueOf(allianceId));
        params.put("serverId", serverId);
        Observable<HttpResponse> response = ImApiServiceProvider.getRTVoiceService().getRoomList(HttpRequestFactory.createRequestBody(params));
        RequestExecutor.getInstance().subscribeWithLifecycle(provider, response, subscriber);
    }

    /**
     * The password key is added only when the password is non-empty, so a null or "" password
     * sends a body with no password field at all. Every other argument is put in unconditionally.
     */
    public static void createRoom(String playerId, String roomName, String password, String alliance, String allianceId, String serverId, String ownerName, String ownerDefaultAvatar, String ownerAvatar, int ownerAvatarFrameId, ImBaseSubscriber subscriber) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", roomName);
        if (!TextUtils.isEmpty(password)) {
            params.put("password", password);
        }
        params.put("playerId", playerId);
        params.put("alliance", alliance);
        params.put("allianceId", allianceId);
        params.put("serverId", serverId);
        params.put("ownerName", ownerName);
        params.put("ownerDefaultAvatar", ownerDefaultAvatar);
        params.put("ownerAvatar", ownerAvatar);
        params.put("ownerAvatarFrameId", ownerAvatarFrameId);
        Observable<HttpResponse> response = ImApiServiceProvider.getRTVoiceService().roomCreate(HttpRequestFactory.createRequestBody(params));
        RequestExecutor.getInstance().execute(response, subscriber);
    }

    /**
     * An inviteUserId of -1 means there is no inviter and the key is left out; any other value,
     * including 0, is sent. ignorePassword is always sent, while password is dropped when empty.
     * For example, password "", ignorePassword 0 and inviteUserId -1 produce a body with roomId
     * and ignorePassword=0 but no password or inviteUserId.
     */
    public static void joinRoom(String playerId, String roomId, String password, int ignorePassword, long inviteUserId, String alliance, String allianceId, String serverId, String gameRole, String userDefaultAvatar, String userAvatar, int userAvatarFrameId, ImBaseSubscriber subscriber) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        if (!TextUtils.isEmpty(password)) {
            params.put("password", password);
        }

        if (inviteUserId != -1) {
            params.put("inviteUserId", inviteUserId);
        }
        params.put("ignorePassword", ignorePassword);
        params.put("playerId", playerId);
        params.put("alliance", alliance);
        params.put("allianceId", allianceId);
        params.put("serverId", serverId);
        params.put("gameRole", gameRole);
        params.put("userDefaultAvatar", userDefaultAvatar);
        params.put("userAvatar", userAvatar);
        params.put("userAvatarFrameId", userAvatarFrameId);
        Observable<HttpResponse> response = ImApiServiceProvider.getRTVoiceService().joinRoom(HttpRequestFactory.createRequestBody(params));
        RequestExecutor.getInstance().execute(response, subscriber);
    }

    /**
     * Unlike the other room calls, this takes a generic ResultSubscriber and runs through
     * RequestExecutor.subscribe. RoomVoiceController passes its report tag in source, such as
     * "gameDropOut" or "dropOut".
     */
    public static void leaveRoom(int roomId, String source, ResultSubscriber listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("source", source);
        Observable<HttpResponse> response = ImApiServiceProvider.getRTVoiceService().quitRoom(HttpRequestFactory.createRequestBody(params));
        RequestExecutor.getInstance().subscribe(response, listener);
    }

    /**
     * The role id is sent under the key "params", not under a key of its own.
     */
    public static void roomCallback(String action, String roleId, ImBaseSubscriber listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("action", action);
        params.put("params", roleId);
        Observable<HttpResponse> response = ImApiServiceProvider.getRTVoiceService().roomCallback(HttpRequestFactory.createRequestBody(params));
        RequestExecutor.getInstance().execute(response, listener);
    }

    public static void editRoomName(int roomId, String roomName, ImBaseSubscriber subscriber) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("name", roomName);
        Observable<HttpResponse> response = ImApiServiceProvider.getRTVoiceService().editRoomName(HttpRequestFactory.createRequestBody(params));
        RequestExecutor.getInstance().execute(response, subscriber);
    }

    /**
     * The password is put unconditionally here, unlike createRoom and joinRoom, so an empty or
     * null value is sent exactly as given.
     */
    public static void setRoomPassword(int roomId, String password, ImBaseSubscriber subscriber) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("password", password);
        Observable<HttpResponse> response = ImApiServiceProvider.getRTVoiceService().setRoomPassword(HttpRequestFactory.createRequestBody(params));
        RequestExecutor.getInstance().execute(response, subscriber);
    }

    public static void dissolveRoom(int roomId, ImBaseSubscriber subscriber) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        Observable<HttpResponse> response = ImApiServiceProvider.getRTVoiceService().dissolveRoom(HttpRequestFactory.createRequestBody(params));
        RequestExecutor.getInstance().execute(response, subscriber);
    }

    /**
     * Only page 0 is requested. The Switch is set on the caller's own subscriber before the call,
     * so the change stays on that object if the caller reuses it.
     */
    public static void getMembersList(int roomId, ImBaseSubscriber subscriber) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("pageIndex", 0);
        subscriber.setSwitch(new Switch(false));
        Observable<HttpResponse> response = ImApiServiceProvider.getRTVoiceService().getMembersList(HttpRequestFactory.createRequestBody(params));
        RequestExecutor.getInstance().execute(response, subscriber);
    }

    public static void toggleMemberMic(int roomId, String userId, String action, ImBaseSubscriber subscriber) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("targetUserId", userId);
        params.put("action", action);
        Observable<HttpResponse> response = ImApiServiceProvider.getRTVoiceService().toggleMemberMic(HttpRequestFactory.createRequestBody(params));
        RequestExecutor.getInstance().execute(response, subscriber);
    }

    public static void kickMember(int roomId, String userId, ImBaseSubscriber subscriber) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("targetUserId", userId);
        Observable<HttpResponse> response = ImApiServiceProvider.getRTVoiceService().kickMember(HttpRequestFactory.createRequestBody(params));
        RequestExecutor.getInstance().execute(response, subscriber);
    }

    public static void transferRoom(int roomId, String userId, ImBaseSubscriber subscriber) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("targetUserId", userId);
        Observable<HttpResponse> response = ImApiServiceProvider.getRTVoiceService().roomTransfer(HttpRequestFactory.createRequestBody(params));
        RequestExecutor.getInstance().execute(response, subscriber);
    }

    /**
     * Sends an empty body with retry enabled and a timeout of 1000 in RetryConfig's units.
     * RoomVoiceController calls this after a socket drop to get a fresh host and port.
     */
    public static void getRoomServer(ImBaseSubscriber subscriber) {
        HashMap<String, Object> params = new HashMap<>();
        RetryConfig retryConfig = new RetryConfig(true);
        retryConfig.setTimeout(1000);
        subscriber.setSwitch(new Switch(false));
        Observable<HttpResponse> response = ImApiServiceProvider.getRTVoiceService().getRoomServer(HttpRequestFactory.createRequestBody(params));
        RequestExecutor.getInstance().subscribeWithRetry(response, retryConfig, subscriber);
    }

    /**
     * Fire-and-forget report. It builds its own subscriber whose success does nothing and whose
     * failure defers to the base class. Retry is enabled with RetryConfig's defaults, and no
     * timeout is set.
     */
    public static void reportGuide(String guideType, String guideSetup) {
        Map<String, Object> params = new HashMap<>();
        params.put("guideType", guideType);
        params.put("guideSetup", guideSetup);
        RetryConfig retryConfig = new RetryConfig(true);
        ImBaseSubscriber subscriber = new ImBaseSubscriber() {

            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
            }

            @Override
            public void onSuccess(String result) {
            }
        };
        subscriber.setSwitch(new Switch(false));
        Observable<HttpResponse> response = ImApiServiceProvider.getRTVoiceService().reportGuide(HttpRequestFactory.createRequestBody(params));
        RequestExecutor.getInstance().subscribeWithRetry(response, retryConfig, subscriber);
    }

    /**
     * Serializes a parameter map to a JSON string, creating a new Gson instance on each call.
     */
    public static String toJsonString(Map<String, Object> params) {
        return new Gson().toJson(params);
    }

    /**
     * Goes to the invite-room service rather than the voice service. Here inviteUserId is a
     * String, whereas joinRoom takes it as a long.
     */
    public static void logInviteInfo(String inviteUserId, int roomId, String beInvitedUserId, int result, ImBaseSubscriber listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("inviteUserId", inviteUserId);
        params.put("roomId", roomId);
        params.put("beInvitedUserId", beInvitedUserId);
        params.put("result", result);
        Observable<HttpResponse> response = ImApiServiceProvider.getInviteAudioRoomService().logInviteInfo(HttpRequestFactory.createRequestBody(params));
        RequestExecutor.getInstance().execute(response, listener);
    }

    /**
     * beInvitedUserIds is a single string sent as is, and roomId is a long here where the room
     * calls above take an int.
     */
    public static void sendInviteLog(long roomId, String beInvitedUserIds, ImBaseSubscriber currentSubscriber) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("beInvitedUserIds", beInvitedUserIds);
        Observable<HttpResponse> response = ImApiServiceProvider.getInviteAudioRoomService().sendInviteLog(HttpRequestFactory.createRequestBody(params));
        RequestExecutor.getInstance().execute(response, currentSubscriber);
    }
}
