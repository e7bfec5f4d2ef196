/*
 * Keeps the client's view of a joined voice room in step with server and socket events. It
 * registers on the default EventBus when constructed. Its main-thread handlers read and change the
 * shared RoomState (member list, room info, and the closed and joined flags) and drive the voice
 * engine, the floating mic and the TCP connection. On socket connect or reconnect it sends the
 * user's registration as TCP command 3, starts a 5-second timer that leaves the room unless
 * onSendSuccess cancels it, and reloads the member list; failed command-3 sends are resent up to
 * twice. Exits go through exitWithReason, and the QuitRoomEvent handler tears the session down and
 * shows a toast per reason code.
 */
package com.ixriza.im.sdk.rtvoice;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixriza.im.http.ImBaseSubscriber;
import com.ixriza.im.sdk.ImChatManager;
import com.ixriza.im.sdk.rtvoice.model.VoiceBody;
import com.ixriza.im.sdk.rtvoice.model.RtVoiceMessage;
import com.ixriza.im.sdk.rtvoice.bean.ServerInfo;
import com.ixriza.im.sdk.rtvoice.core.engine.VoiceEngineManager;
import com.ixriza.im.sdk.rtvoice.core.engine.event.QuitRoomEvent;
import com.ixriza.im.sdk.rtvoice.event.MemberListRefreshedEvent;
import com.ixriza.im.sdk.rtvoice.event.VoiceNoticeEvent;
import com.ixriza.im.sdk.rtvoice.event.RoomDissolvedEvent;
import com.ixriza.im.sdk.rtvoice.event.RtVoiceMessageEvent;
import com.ixriza.im.sdk.rtvoice.event.VoiceSignalEvent;
import com.ixriza.im.sdk.rtvoice.event.VoiceBodyEvent;
import com.ixriza.im.sdk.rtvoice.event.VoicePayloadEvent;
import com.ixriza.im.sdk.rtvoice.floatmic.FloatingMicController;
import com.ixriza.im.sdk.rtvoice.room.MemberComparator;
import com.ixriza.im.sdk.rtvoice.room.RoomMember;
import com.ixriza.im.sdk.rtvoice.room.RoomMemberList;
import com.ixriza.im.ui.ToastUtil;
import com.ixriza.sdk.component.app.ActivityTracker;
import com.ixriza.sdk.component.event.PlaceholderEvent;
import com.ixriza.sdk.component.event.ReservedEvent;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.gamecore.event.LanguageChangedEvent;
import com.ixriza.sdk.http.option.Switch;
import com.ixriza.sdk.http.observer.ResultSubscriber;
import com.ixriza.sdk.http.observer.SilentResultSubscriber;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.helper.UserHelper;
import com.ixriza.sdk.im.base.util.Logger;
import com.ixriza.sdk.net.ConnectionConfig;
import com.ixriza.sdk.net.TcpConnection;
import com.ixriza.sdk.error.ErrorInfo;
import com.ixriza.sdk.net.event.SocketConnectedEvent;
import com.ixriza.sdk.net.event.SocketDisconnectedEvent;
import com.ixriza.sdk.net.event.SocketReconnectedEvent;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class RoomVoiceController {
    /**
     * Counts resends of command 3 since the last rejoin; rejoinRoom resets it, and so does
     * retryUserData when it gives up.
     */
    private int retryCount = 0;
    /**
     * Holds the pending 5-second acknowledgement timer started by startTimeout; it stays null
     * until the first send.
     */
    private Subscription timeoutSubscription;
    /**
     * Read once when the controller is built. If the voice handler later replaces its RoomState,
     * this field still points at the earlier instance.
     */
    private RoomState roomState = ImChatManager.getInstance().getVoiceHandler().getRoomState();
    private VoiceCommandHandler sdkHub = ImChatManager.getInstance().getVoiceHandler();

    /**
     * Registers at once, so events arrive as soon as the controller exists; unregister removes it
     * from the bus.
     */
    RoomVoiceController() {
        EventBus.getDefault().register(this);
    }

    /**
     * Exits with reason 1, which the QuitRoomEvent handler pairs with the kicked-out tooltip.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VoicePayloadEvent event) {
        exitWithReason(1);
    }

    /**
     * Hides the floating mic and closes both mic and speaker; the ReservedEvent handler below
     * reverses this.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlaceholderEvent event) {
        FloatingMicController.getInstance().hide();
        resetVoiceEngine();
    }

    /**
     * Shows the floating mic again and reopens the speaker; the mic reopens only when the joined
     * flag is false and the user is in the room.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReservedEvent event) {
        FloatingMicController.getInstance().show();
        updateVoiceState();
    }

    /**
     * isRoomReady is checked first; when room state is missing it already exits with reason 5, so
     * no rejoin is attempted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketConnectedEvent event) {
        if (isRoomReady()) {
            rejoinRoom();
        }
    }

    /**
     * Leaves through the server with the "gameDropOut" tag and exit reason 0, a code for which the
     * QuitRoomEvent handler shows no toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LanguageChangedEvent event) {
        if (sdkHub.isRegistered()) {
            quitRoom(0, "gameDropOut");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ErrorInfo event) {
        // command 3 carries the user data sent in sendUserData()
        if (event.code == 3) {
            retryUserData();
        }
    }

    /**
     * The closed flag picks the path. When it is false, the room is left at once with reason 3.
     * When it is true, a new room server is fetched and the socket reconnects to it. The
     * reconnected handler below sets the flag to true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketDisconnectedEvent event) {
        if (isRoomReady()) {
            if (!roomState.closed) {
                quitRoom(3, "dropOut");
            } else {
                // fetch a fresh room server address and reconnect to it
                ImBaseSubscriber listener = new ImBaseSubscriber() {
                    @Override
                    public void onSuccess(String result) {
                        ServerInfo serverInfo = new Gson().fromJson(result, ServerInfo.class);
                        ConnectionConfig config = new ConnectionConfig();
                        config.setHost(serverInfo.getIp());
                        config.setPort(serverInfo.getPort());
                        // Only host and port come from the server response; the heartbeat command
                        // and interval are fixed here.
                        config.setHeartbeatCmd(1);
                        config.setHeartbeatInterval(500L);
                        // The new config must be applied before reconnect so that the reconnection
                        // uses the new address.
                        TcpConnection.getInstance().applyConfig(config);
                        TcpConnection.getInstance().reconnect();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        // If the server lookup fails, the code falls back to the same quit as the
                        // not-closed case.
                        quitRoom(3, "dropOut");
                    }
                };
                RoomApi.getRoomServer(listener);
            }
        }
    }

    /**
     * Sets closed to true before rejoining, so a later disconnect takes the fetch-and-reconnect
     * path instead of quitting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketReconnectedEvent event) {
        if (isRoomReady()) {
            roomState.closed = true;
            rejoinRoom();
        }
    }

    /**
     * The pending timer is cancelled first so it cannot fire another exit after teardown. Reason
     * codes 1, 2, 3 and 5 each show a toast, 6 opens the invited room from the current activity,
     * and any other code, such as 0, shows nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(QuitRoomEvent event) {
        cancelTimeout();
        FloatingMicController.getInstance().dismiss();
        TcpConnection.getInstance().disconnect();
        ImChatManager.getInstance().releaseVoice();
        switch (event.reason) {
            case 1:
                ToastUtil.showText(R.string.game_rtvoice_room_has_been_kick_out_tooltip);
                break;
            case 3:
                ToastUtil.showText(R.string.game_rtvoice_room_disconnected_tooltip);
                break;
            case 2:
                ToastUtil.showText(R.string.game_rtvoice_room_dissolve_success_tooltip);
                break;
            case 5:
                ToastUtil.showText(R.string.game_server_error_tooltip);
                break;
            case 6:
                new RoomJoinHelper(ActivityTracker.getInstance().getActivity()).joinInvitedRoom();
                break;
        }
    }

    /**
     * Priority 1 runs this before default-priority subscribers. Only the target member's status
     * changes, and an id not in the list is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onEvent(VoiceBodyEvent event) {
        if (isRoomReady()) {
            VoiceBody payload = event.payload;
            String targetUserId = payload.getTargetUserId();
            String memberStatus = payload.getMemberStatus();
            int index = indexOfMember(targetUserId);
            if (index >= 0) {
                RoomMember member = roomState.members.get(index);
                member.setStatus(memberStatus);
            }
        }
    }

    /**
     * Message types: 1 adds a member, 2 is a member leaving, 3 is a member being removed, and 4
     * transfers ownership. For type 2, when the member is the current user, the room is left with
     * reason 3 and the list is not edited. For type 3, the member is removed first, and the
     * current user then exits with reason 1. Other types change nothing but the sort order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onEvent(RtVoiceMessageEvent event) {
        if (isRoomReady()) {
            RtVoiceMessage message = event.message;
            int type = message.getMsgType();
            String memberUserId = message.getTargetUserId();
            RoomMember member = message.getMember();
            switch (type) {
                case 1:
                    addMember(member);
                    break;
                case 2:
                    boolean exit = actIfSelf(memberUserId, 3);
                    if (!exit) {
                        removeMember(memberUserId);
                        leaveIfEmpty();
                    }
                    break;
                case 3:
                    removeMember(memberUserId);
                    actIfSelf(memberUserId, 1);
                    leaveIfEmpty();
                    break;
                case 4:
                    String password = message.getPassword();
                    transferOwner(memberUserId, password);
                    break;
            }
            // Re-sorts after every message, including unknown types, so the list order always
            // follows MemberComparator.
            Collections.sort(roomState.members, new MemberComparator());
        }
    }

    /**
     * Lifts the local mute: refreshMicState clears the joined flag and reopens the mic when in the
     * room, and the current user's status becomes "releaseShutup".
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onEvent(VoiceNoticeEvent event) {
        if (isRoomReady()) {
            ToastUtil.showText(R.string.game_rtvoice_has_been_release_shutup_tooltip);
            refreshMicState();
            int index = indexOfMember(UserHelper.getUserId());
            if (index >= 0) {
                RoomMember member = roomState.members.get(index);
                member.setStatus("releaseShutup");
            }
        }
    }

    /**
     * Mutes the current user. joined is set to true, the same value ensureSelfInRoom gives a
     * shut-up member, and this keeps updateVoiceState from reopening the mic.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onEvent(VoiceSignalEvent event) {
        if (!isRoomReady()) {
            return;
        }
        ToastUtil.showText(R.string.game_rtvoice_has_been_shutup_tooltip);
        ImChatManager.getInstance().getVoiceManager().closeMic();
        roomState.joined = true;
        FloatingMicController.getInstance().updateMicState();
        int index = indexOfMember(UserHelper.getUserId());
        if (index >= 0) {
            RoomMember member = roomState.members.get(index);
            member.setStatus("shutup");
        }
    }

    /**
     * Exits with reason 2, which the QuitRoomEvent handler pairs with the dissolve tooltip.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onEvent(RoomDissolvedEvent event) {
        exitWithReason(2);
    }

    /**
     * Clears the joined flag, then opens the mic when isInRoom is true and closes it otherwise,
     * and finally refreshes the floating mic.
     */
    private void refreshMicState() {
        roomState.joined = false;
        VoiceEngineManager mgr = ImChatManager.getInstance().getVoiceManager();
        if (roomState.isInRoom()) {
            mgr.openMic();
        } else {
            mgr.closeMic();
        }
        FloatingMicController.getInstance().updateMicState();
    }

    /**
     * Adding is delegated to RoomState; nothing happens when there is no state.
     */
    private void addMember(RoomMember member) {
        if (roomState != null) {
            roomState.addMember(member);
        }
    }

    /**
     * Removes only the first member with a matching id; an empty list or an unknown id is a no-op.
     */
    private void removeMember(String userId) {
        if (isMemberListEmpty()) {
            return;
        }
        int index = indexOfMember(userId);
        if (index >= 0) {
            roomState.members.remove(index);
        }
    }

    // exits with the given reason when the user id is the current user's
    private boolean actIfSelf(String editUserId, int reason) {
        // On a match the caller's reason is passed through, 3 for a type-2 message and 1 for type
        // 3, and true tells the caller that the user has already exited.
        if (UserHelper.getUserId().equals(editUserId)) {
            exitWithReason(reason);
            return true;
        }
        return false;
    }

    /**
     * Exits with reason 3 once a removal has left the member list empty.
     */
    private void leaveIfEmpty() {
        if (isMemberListEmpty()) {
            exitWithReason(3);
        }
    }

    /**
     * When the new owner is the current user, it shows a toast, reopens the mic through
     * refreshMicState and stores the new password. Every member's owner flag is then rewritten: 1
     * for the new owner, whose shut-up status is also lifted, and 0 for everyone else.
     */
    private void transferOwner(String ownerUserId, String newPassword) {
        roomState.roomInfo.setOwnerUserId(ownerUserId);
        String uid = UserHelper.getUserId();
        if (uid != null && uid.equals(ownerUserId)) {
            ToastUtil.showText(R.string.game_rtvoice_has_been_transfor_tooltip);
            refreshMicState();
            roomState.roomInfo.setPassword(newPassword);
        }
        for (RoomMember member : roomState.members) {
            if (member.getUserId().equals(ownerUserId)) {
                member.setIsOwner(1);
                if (member.isShutup()) {
                    member.setStatus("releaseShutup");
                }
            } else {
                member.setIsOwner(0);
            }
        }
    }

    /**
     * The resend counter is reset after sending, so retries for this rejoin start from zero.
     */
    private void rejoinRoom() {
        sendUserData();
        fetchMemberList();
        retryCount = 0;
    }

    /**
     * Notifies the server through a silent subscriber with its Switch off, then exits locally
     * without waiting for the reply.
     */
    private void quitRoom(int quitReason, String reportType) {
        ResultSubscriber listener = new SilentResultSubscriber(new Switch(false));
        RoomApi.leaveRoom(roomState.roomInfo.getId(), reportType, listener);
        exitWithReason(quitReason);
    }

    /**
     * Cancels the 5-second timer armed by sendUserData, which keeps the user in the room.
     */
    void onSendSuccess() {
        cancelTimeout();
        Logger.logLong("收到用户发送成功回馈!");
    }

    private void resetVoiceEngine() {
        VoiceEngineManager mgr = ImChatManager.getInstance().getVoiceManager();
        mgr.closeMic();
        mgr.closeSpeaker();
    }

    /**
     * The speaker is always opened. The mic opens only when joined is false and the user is in the
     * room, so a muted user stays muted.
     */
    private void updateVoiceState() {
        boolean isLocalMicOpen = roomState.joined;
        VoiceEngineManager mgr = ImChatManager.getInstance().getVoiceManager();
        mgr.openSpeaker();
        if (!isLocalMicOpen && roomState.isInRoom()) {
            mgr.openMic();
        }
    }

    /**
     * On a non-empty result with ready state, the whole member list is replaced. ensureSelfInRoom
     * may then exit, and MemberListRefreshedEvent is posted only when the current user is still
     * listed. An empty result leaves the list as it was.
     */
    private void fetchMemberList() {
        ImBaseSubscriber subscriber = new ImBaseSubscriber() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    RoomMemberList list = new Gson().fromJson(result, RoomMemberList.class);
                    if (list != null && isRoomReady()) {
                        roomState.members.clear();
                        roomState.members.addAll(list.getList());
                        boolean selfIsInRoom = ensureSelfInRoom();
                        if (selfIsInRoom) {
                            EventBus.getDefault().post(new MemberListRefreshedEvent());
                        }
                    }
                }
            }

            @Override
            public boolean shouldReportError(String errorId) {
                // A missing room exits with reason 3, but the base class still decides whether the
                // error is reported.
                if (errorId.equals("BUSINESS_ROOM_NOT_FOUND")) {
                    exitWithReason(3);
                }
                return super.shouldReportError(errorId);
            }
        };
        RoomApi.getMembersList(roomState.roomInfo.getId(), subscriber);
    }

    /**
     * Single exit path for the class. It uses codes 0, 1, 2, 3 and 5, which the QuitRoomEvent
     * handler maps to its toasts.
     */
    private void exitWithReason(int reason) {
        VoiceRoomController.exitRoom(reason);
    }

    // returns true when the current user is still a member; otherwise leaves the room
    private boolean ensureSelfInRoom() {
        // An empty list exits with reason 2 and a missing current user with reason 3. Otherwise
        // joined copies the user's shut-up status, so the mic logic keeps a muted user closed.
        if (isMemberListEmpty()) {
            exitWithReason(2);
            return false;
        }
        RoomMember self = findMember(UserHelper.getUserId());
        if (self == null) {
            exitWithReason(3);
            return false;
        } else {
            roomState.joined = self.isShutup();
            FloatingMicController.getInstance().updateMicState();
            return true;
        }
    }

    /**
     * Linear search that returns the first member with a matching id, or null.
     */
    private RoomMember findMember(String userId) {
        if (isMemberListEmpty()) {
            return null;
        }
        for (RoomMember member : roomState.members) {
            if (member.getUserId().equals(userId)) {
                return member;
            }
        }
        return null;
    }

    /**
     * Returns -1 both for an empty list and for an id that is not found, so every caller checks
     * for a value of 0 or more before indexing.
     */
    private int indexOfMember(String userId) {
        if (isMemberListEmpty()) {
            return -1;
        }
        List<RoomMember> members = roomState.members;
        int i = 0;
        while (i < members.size()) {
            RoomMember member = members.get(i);
            if (member.getUserId().equals(userId)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Does nothing when no timer has been started or when it has already fired.
     */
    private void cancelTimeout() {
        if (timeoutSubscription != null
                && !timeoutSubscription.isUnsubscribed()) {
            timeoutSubscription.unsubscribe();
        }
    }

    // leaves the room if the server does not acknowledge the user data within 5 seconds
    private void startTimeout() {
        // Cancels any earlier timer so only one is pending; each resend restarts the full 5
        // seconds.
        cancelTimeout();
        Logger.logLong("等待用户信息发送成功的回馈");
        timeoutSubscription = Observable.timer(5000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        Logger.logLong("5S等待用户信息发送成功回馈超时，退出房间");
                        exitWithReason(3);
                    }
                });
    }

    /**
     * Without a user id it exits with reason 3 and neither sends nor arms the timer. Otherwise it
     * sends userId, appId and customData, which is a JSON string such as {"roomId":12}, as command
     * 3 and then starts the timer.
     */
    private void sendUserData() {
        String uid = UserHelper.getUserId();
        if (TextUtils.isEmpty(uid)) {
            Logger.logLong("无法获取用户数据!退出房间...");
            exitWithReason(3);
            return;
        }
        Map<String, Object> regInfo = new HashMap<>();
        regInfo.put("userId", uid);
        regInfo.put("appId", GameSdkManager.appId);
        if (roomState != null) {
            JsonObject customParams = new JsonObject();
            customParams.addProperty("roomId", roomState.roomInfo.getId());
            regInfo.put("customData", customParams.toString());
        }
        TcpConnection.getInstance().send(3, regInfo);
        startTimeout();
    }

    // resends the user data at most twice before giving up
    private void retryUserData() {
        // Traced: the first failure makes the count 1 and resends, the second makes it 2 and
        // resends, and the third makes it 3, resets it to 0 and stops. The timer from the last
        // send stays armed, so without an acknowledgement the room is still left after 5 seconds.
        retryCount++;
        if (retryCount > 2) {
            Logger.logLong("发送用户数据2次失败，不再重发");
            retryCount = 0;
        } else {
            Logger.logLong("发送用户数据失败，执行第" + retryCount + "次重发");
            sendUserData();
        }
    }

    /**
     * Not a pure check: when room state, members or room info is missing, it exits with reason 5
     * before returning false, so any handler that calls it may leave the room.
     */
    private boolean isRoomReady() {
        if (roomState == null || roomState.members == null || roomState.roomInfo == null) {
            exitWithReason(5);
            return false;
        }
        return true;
    }

    /**
     * Has no side effects, unlike isRoomReady; a null state or a null list counts as empty.
     */
    private boolean isMemberListEmpty() {
        return roomState == null || roomState.members == null || roomState.members.isEmpty();
    }

    /**
     * Stops every handler above from receiving further events.
     */
    void unregister() {
        EventBus.getDefault().unregister(this);
    }

}
