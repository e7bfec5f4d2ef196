/*
 * Drives a player into a voice room, either by creating one or by joining one. Each attempt first
 * fetches the player profile from the game bridge and sends it with the room details to the
 * server. It then joins the voice engine with the returned openId and room name. The engine's
 * JoinRoomEvent triggers a second server call, whose result fills RoomState, starts the TCP
 * connection and opens the room page. The isCreating flag, set by joinRoom or onMessage, picks the
 * create or join branch at each step, and the loading dialog stays up until the flow ends or
 * fails.
 */
package com.ixriza.im.sdk.rtvoice;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixriza.im.http.ImBaseSubscriber;
import com.ixriza.im.sdk.ImChatManager;
import com.ixriza.im.sdk.ImPageNavigator;
import com.ixriza.im.sdk.entity.GamePlayerInfo;
import com.ixriza.im.sdk.event.PlayAction;
import com.ixriza.im.sdk.event.PlayerEventBus;
import com.ixriza.im.sdk.rtvoice.event.RoomEnteredEvent;
import com.ixriza.im.sdk.rtvoice.invite.ReceiveInvitationInfo;
import com.ixriza.im.sdk.rtvoice.model.RtVoiceMessage;
import com.ixriza.im.sdk.rtvoice.rlist.RoomPasswordDialog;
import com.ixriza.im.sdk.rtvoice.rlist.room.MemberInfo;
import com.ixriza.im.sdk.rtvoice.rlist.room.RoomEnterResult;
import com.ixriza.im.sdk.rtvoice.rlist.room.RoomInfo;
import com.ixriza.im.sdk.rtvoice.rlist.room.RoomSummary;
import com.ixriza.im.sdk.rtvoice.room.RoomMember;
import com.ixriza.im.sdk.rtvoice.util.RoomValidator;
import com.ixriza.im.sdk.rtvoice.core.engine.event.JoinRoomEvent;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.gamecore.request.GameRequest;
import com.ixriza.sdk.gamecore.request.GameRequestObservable;
import com.ixriza.sdk.gamecore.request.GameRequestObserver;
import com.ixriza.sdk.gamecore.request.GameRequestProvider;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.bridge.BridgeAction;
import com.ixriza.sdk.im.base.component.widget.LoadingController;
import com.ixriza.sdk.im.base.thread.MainThread;
import com.ixriza.sdk.im.base.common.UiUtils;
import com.ixriza.sdk.net.ConnectionConfig;
import com.ixriza.sdk.net.TcpConnection;
import com.ixriza.sdk.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomJoinHelper implements RoomMessageCallback {
    /**
     * Static, so an invitation stored by setInvitationInfo is seen by every helper instance; it is
     * not cleared after use, so joinInvitedRoom can repeat the same join.
     */
    private static ReceiveInvitationInfo pendingInvitation = null;

    /**
     * Per-attempt state read by the async callbacks: roomId and password come from the caller,
     * while openId, memberId, gvRoomName and, on creation, roomId are overwritten from the server
     * response in handleJoinResponse.
     */
    private String roomId, password, openId, gvRoomName, memberId;
    private int joinType;
    private long inviteUserId;
    private boolean isCreating = false;
    private LoadingController loadingDialog;
    private Activity activity;
    private RoomPasswordDialog passwordDialog;

    public RoomJoinHelper(Activity activity) {
        this.activity = activity;
    }

    public static void setInvitationInfo(ReceiveInvitationInfo invitationInfo) {
        pendingInvitation = invitationInfo;
    }

    /**
     * Does nothing when no invitation was stored; otherwise joins with no password and join type
     * 1, passing the inviter's user id.
     */
    public void joinInvitedRoom() {
        if (pendingInvitation != null) {
            joinRoom(String.valueOf(pendingInvitation.getRoomId()),
                    null, 1, pendingInvitation.getInviteUserId());
        }
    }

    /**
     * Sets isCreating to false so every later step takes the join branch; the fields must be
     * stored before requestPlayerInfo because the callbacks read them later.
     */
    public void joinRoom(String roomId, String roomPassword, int joinType, long inviteUserId) {
        this.roomId = roomId;
        this.password = roomPassword;
        this.isCreating = false;
        this.joinType = joinType;
        this.inviteUserId = inviteUserId;
        requestPlayerInfo();
    }

    @Override
    public void onMessage(String roomName, String roomPassword) {
        this.gvRoomName = roomName;
        this.password = roomPassword;
        this.isCreating = true;
        requestPlayerInfo();
    }

    private void requestPlayerInfo() {
        showLoading();
        // Asks the game through the bridge for the current player; results are delivered on the
        // main thread so the dialog and UI calls that follow run there.
        new GameRequestObservable()
                .method(BridgeAction.getPlayer.toString())
                .create(GamePlayerInfo.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GameRequestObserver() {
                    @Override
                    public void onNext(Object object) {
                        handlePlayerInfo((GamePlayerInfo) object);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        hideLoading();
                    }

                    public void handlePlayerInfo(GamePlayerInfo playerInfo) {
                        // A null player ends the attempt with only the loading dialog hidden.
                        if (playerInfo != null) {
                            if (isCreating()) {
                                createRoomWithPlayer(playerInfo);
                            } else {
                                joinRoomWithPlayer(playerInfo);
                            }
                        } else {
                            hideLoading();
                        }
                    }
                });
    }

    private void createRoomWithPlayer(GamePlayerInfo player) {
        String alliance = player.getAllianceName();
        String allianceId = String.valueOf(player.getAllianceId());
        String kingdom = String.valueOf(player.getOriginalKId());
        String nickName = player.getNickName();
        String imageId = String.valueOf(player.getImageId());
        String imageUrl = player.getAvatarUrl();
        int avatarFrameId = player.getAvatarFrameId();
        // Checked only on creation: an empty password passes, 1 to 3 characters fail with a toast
        // shown by the validator, and the loading dialog is hidden since no request is sent.
        if (!RoomValidator.isPasswordValid(password)) {
            hideLoading();
            return;
        }

        RoomApi.createRoom(
                String.valueOf(player.getPlayerId()),
                gvRoomName,
                password,
                alliance,
                allianceId,
                kingdom,
                nickName,
                imageId,
                imageUrl,
                avatarFrameId,
                new ImBaseSubscriber() {
                    @Override
                    public void onSuccess(String s) {
                        handleJoinResponse(s);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        hideLoading();
                    }
                }
        );
    }

    private void joinRoomWithPlayer(GamePlayerInfo player) {
        String alliance = player.getAllianceName();
        String allianceId = String.valueOf(player.getAllianceId());
        String kingdom = String.valueOf(player.getOriginalKId());
        String nickName = player.getNickName();
        String imageId = String.valueOf(player.getImageId());
        String imageUrl = player.getAvatarUrl();
        int avatarFrameId = player.getAvatarFrameId();
        // Unlike creation, the password is not checked locally; the server decides, and a
        // password-protected room answers with an error code handled below.
        RoomApi.joinRoom(
                String.valueOf(player.getPlayerId()),
                roomId,
                password,
                joinType,
                inviteUserId,
                alliance,
                allianceId,
                kingdom,
                nickName,
                imageId,
                imageUrl,
                avatarFrameId,
                new ImBaseSubscriber() {
                    @Override
                    public void onSuccess(String s) {
                        handleJoinResponse(s);
                    }

                    @Override
                    public boolean shouldReportError(String ret) {
                        // Every error code passes through here first, so
                        // BUSINESS_ROOM_HAS_PASSWORD opens the password dialog before the default
                        // reporting decision is made.
                        handleRoomError(ret);
                        return super.shouldReportError(ret);
                    }

                    @Override
                    protected void showErrorMessage(String ret, String msg) {
                        // a password-protected room opens the password dialog instead
                        if (!ret.equals("BUSINESS_ROOM_HAS_PASSWORD")) {
                            super.showErrorMessage(ret, msg);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        hideLoading();
                    }
                }
        );
    }

    private void handleRoomError(String errorCode) {
        if (errorCode.equals("BUSINESS_ROOM_HAS_PASSWORD")) {
            showPasswordDialog();
        }
    }

    // ImBaseSubscriber onSuccess
    private void handleJoinResponse(String responseData) {
        // Registered before the voice engine join starts, so the JoinRoomEvent it produces reaches
        // onEvent.
        registerEventBus();
        try {
            if (isCreating()) {
                Gson gson = new Gson();
                // Creation returns a RoomInfo carrying the new roomId, which replaces the caller's
                // value for the later create callback.
                RoomInfo roomInfo = gson.fromJson(responseData, RoomInfo.class);
                openId = roomInfo.getOpenId();
                roomId = roomInfo.getRoomId();
                gvRoomName = roomInfo.getGVRoomName();
            } else {
                Gson gson = new Gson();
                // Joining returns a MemberInfo; its memberId is what the join callback sends back.
                MemberInfo memberInfo = gson.fromJson(responseData, MemberInfo.class);
                openId = memberInfo.getOpenId();
                memberId = memberInfo.getMemberId();
                gvRoomName = memberInfo.getGVRoomName();
            }
            VoiceRoomController.joinRoom(activity, openId, gvRoomName);
        } catch (Exception e) {
            // A parse or engine-start failure drops the subscription and hides the loading dialog,
            // since onEvent is then not needed.
            e.printStackTrace();
            unregisterEventBus();
            hideLoading();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JoinRoomEvent event) {
        // Unsubscribes at once, so each registration handles a single JoinRoomEvent.
        unregisterEventBus();
        // Success also needs a non-empty openId and a non-negative extra, which is sent as
        // GVMemberId; for example, extra 42 becomes "42" in the callback map.
        if (event.isSuccess() && !TextUtils.isEmpty(openId) && event.extra >= 0) {
            String gvMemberId = String.valueOf(event.extra);
            if (isCreating()) {
                Map<String, Object> map = new HashMap<>();
                map.put("GVMemberId", gvMemberId);
                map.put("roomId", roomId);
                map.put("openId", openId);
                createRoom(map);
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put("GVMemberId", gvMemberId);
                map.put("memberId", memberId);
                map.put("openId", openId);
                joinRoomWithParams(map);
            }
        } else {
            // Any failed condition shows the create or join failure toast, chosen by isCreating.
            ToastUtils.showLongResId(GameSdkManager.activity,
                    isCreating() ? R.string.game_rtvoice_room_create_failed_tooltip : R.string.game_rtvoice_room_join_failed_tooltip);
            hideLoading();
        }
    }

    private void createRoom(Map<String, Object> data) {
        // Reports the engine join to the server; only its answer holds the member list and the TCP
        // address that enterRoom uses.
        RoomApi.roomCallback("create", RoomApi.toJsonString(data), new ImBaseSubscriber() {
            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                RoomEnterResult result = gson.fromJson(s, RoomEnterResult.class);
                enterRoom(result);
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                // The engine join already succeeded, so a failed callback exits the voice room
                // again; onFinish hides the loading dialog on both outcomes.
                VoiceRoomController.exitRoom(0);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    private void joinRoomWithParams(Map<String, Object> data) {
        // Same as createRoom, but it uses the join action and the memberId-based map.
        RoomApi.roomCallback("join", RoomApi.toJsonString(data), new ImBaseSubscriber() {
            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                RoomEnterResult result = gson.fromJson(s, RoomEnterResult.class);
                enterRoom(result);
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                VoiceRoomController.exitRoom(0);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    private void enterRoom(RoomEnterResult result) {
        // Closes any password dialog left open by an earlier password error now that the room is
        // entered.
        dismissPasswordDialog();
        hideLoading();
        VoiceCommandHandler handler = ImChatManager.getInstance().getVoiceHandler();
        handler.register();
        List<RoomMember> list = result.getList();
        RoomSummary roomInfo = result.getRoom();
        RtVoiceMessage log = result.getLog();
        RoomState state = handler.getRoomState();
        // Reset first so members and events of a previous room do not mix with the new list.
        state.reset();
        state.addMembers(list);
        state.addEvent(log);
        state.setRoomInfo(roomInfo);
        state.setRoomName(gvRoomName);
        state.setState(1);
        state.setJoined(false);
        //stop all musics.
        PlayerEventBus.getInstance().dispatch(PlayAction.STOPALL, null);
        //mute game music.
        GameRequest gameRequest = new GameRequest.Builder().method(BridgeAction.muteMusic.toString()).build();
        // The request result is not observed, so entering the room does not wait on the game side.
        GameRequestProvider.getRequestClient().request(gameRequest);
        //connect TCP server.
        connectTcp(result.getIp(), result.getPort());
        // Posted after RoomState is filled and TCP is started, so subscribers see the new room
        // data.
        EventBus.getDefault().post(new RoomEnteredEvent());
        //open room page
        MainThread.postOnMain(new Runnable() {
            @Override
            public void run() {
                ImPageNavigator.showRoomPage(UiUtils.getFragmentManager());
            }
        }, 200);
    }

    private void connectTcp(String ip, int port) {
        ConnectionConfig config = new ConnectionConfig();
        config.setHost(ip);
        config.setPort(port);
        config.setHeartbeatCmd(1);
        config.setHeartbeatInterval(500L);
        // The config is applied before connect so the shared connection uses this room's host and
        // port, with heartbeat command 1 and interval 500.
        TcpConnection.getInstance().applyConfig(config);
        TcpConnection.getInstance().connect();
    }

    private boolean isCreating() {
        return isCreating;
    }

    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    private void showLoading() {
        // One LoadingController is created lazily and reused for every show and hide by this
        // helper.
        if (loadingDialog == null) {
            loadingDialog = new LoadingController();
        }
        loadingDialog.show(activity);
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void dismissPasswordDialog() {
        if (passwordDialog != null && passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }
    }

    /**
     * Created with the roomId current at that time and kept while it is open, so repeated
     * password errors do not stack dialogs.
     */
    private void showPasswordDialog() {
        // A new dialog is built, and linked back to this helper through setRoomManager, only when
        // none is visible.
        if (passwordDialog == null || !passwordDialog.isShowing()) {
            passwordDialog = new RoomPasswordDialog(activity, roomId);
            passwordDialog.setRoomManager(this);
        }
        if (!passwordDialog.isShowing()) {
            passwordDialog.show();
        }
    }
}
