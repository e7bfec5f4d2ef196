/*
 * Shows the details page of the voice room the user is in: the title with owner-only setting and
 * invite actions, a two-column member grid, the latest log entry, and a choice between
 * hold-to-talk and free talk. On activity creation it registers with EventBus, reads the RoomState
 * from the voice handler, binds the header and content views that createHeader and createContent
 * inflated, and fills them. A player-info request over the game bridge sets share visibility and
 * then starts a one-time guide, which ends by opening audio and applying the speak mode. EventBus
 * handlers keep the members, speaking indicators, lock icon and title current, and pop the page on
 * quit, dissolve, socket loss or a VoicePayloadEvent.
 */
package com.ixriza.im.sdk.rtvoice.room;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixriza.im.http.ImBaseSubscriber;
import com.ixriza.im.sdk.ImChatManager;
import com.ixriza.im.sdk.ImPageNavigator;
import com.ixriza.im.sdk.entity.GamePlayerInfo;
import com.ixriza.im.sdk.rtvoice.RoomApi;
import com.ixriza.im.sdk.rtvoice.RoomShareHelper;
import com.ixriza.im.sdk.rtvoice.RoomState;
import com.ixriza.im.sdk.rtvoice.VoiceRoomController;
import com.ixriza.im.sdk.rtvoice.util.track.TalkTypeTracker;
import com.ixriza.im.sdk.rtvoice.core.engine.VoiceEngineManager;
import com.ixriza.im.sdk.rtvoice.core.engine.event.QuitRoomEvent;
import com.ixriza.im.sdk.rtvoice.core.engine.event.MemberVoiceEvent;
import com.ixriza.im.sdk.rtvoice.model.VoiceBody;
import com.ixriza.im.sdk.rtvoice.model.RtVoiceMessage;
import com.ixriza.im.sdk.rtvoice.event.MemberListRefreshedEvent;
import com.ixriza.im.sdk.rtvoice.event.RoomDissolvedEvent;
import com.ixriza.im.sdk.rtvoice.event.RoomNameChangedEvent;
import com.ixriza.im.sdk.rtvoice.event.RoomUpdateEvent;
import com.ixriza.im.sdk.rtvoice.event.VoiceBodyEvent;
import com.ixriza.im.sdk.rtvoice.event.VoicePayloadEvent;
import com.ixriza.im.sdk.rtvoice.event.VoicePayloadEventAlt;
import com.ixriza.im.sdk.rtvoice.event.RtVoiceMessageEvent;
import com.ixriza.im.sdk.rtvoice.floatmic.FloatingMicController;
import com.ixriza.im.sdk.rtvoice.floatmic.MicViewHelper;
import com.ixriza.im.sdk.rtvoice.guide.GuideFactory;
import com.ixriza.im.sdk.rtvoice.guide.GuideManager;
import com.ixriza.im.sdk.rtvoice.guide.GuideOverlay;
import com.ixriza.im.sdk.rtvoice.logger.LogItem;
import com.ixriza.im.sdk.rtvoice.logger.LoggerItemView;
import com.ixriza.im.sdk.rtvoice.rlist.room.RoomSummary;
import com.ixriza.im.ui.DialogFactory;
import com.ixriza.im.ui.ToastUtil;
import com.ixriza.sdk.net.event.SocketDisconnectedEvent;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.gamecore.event.SdkReadyEvent;
import com.ixriza.sdk.gamecore.request.GameRequest;
import com.ixriza.sdk.gamecore.request.GameRequestObservable;
import com.ixriza.sdk.gamecore.request.GameRequestObserver;
import com.ixriza.sdk.gamecore.request.GameRequestProvider;
import com.ixriza.sdk.http.observer.ResultSubscriber;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.tracker.ActionTracker;
import com.ixriza.sdk.im.base.BaseChatFragment;
import com.ixriza.sdk.im.base.bridge.BridgeAction;
import com.ixriza.sdk.im.base.helper.UserHelper;
import com.ixriza.sdk.im.base.component.TipDialog;
import com.ixriza.sdk.im.base.component.guide.GuideCallback;
import com.ixriza.sdk.im.base.component.guide.GuideBuilder;
import com.ixriza.sdk.im.base.component.guide.HighlightStep;
import com.ixriza.sdk.im.base.component.guide.MaskView;
import com.ixriza.sdk.im.base.component.guide.TouchMode;
import com.ixriza.sdk.im.base.component.LayoutWaiter;
import com.ixriza.sdk.im.base.component.LoggingLayoutCallback;
import com.ixriza.sdk.im.base.component.widget.LoadingController;
import com.ixriza.sdk.im.base.util.Logger;
import com.ixriza.sdk.im.base.util.ViewUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click and radio-group listener; onClick dispatches on the clicked view's id.
 */
public class RoomDetailsFragment extends BaseChatFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "RoomDetailsFragment";

    private View detailsView;

    private TextView titleTv;
    private TextView settingRoomTv;
    private TextView shareRoomTv;
    private TextView inviteTv;

    private TextView membersCountTv;
    private TextView roomStatusTv;
    private ImageView lockIcon;
    private LoggerItemView loggerItemView;
    private RadioButton holdOnSpeechRb;
    private RadioButton freedomSpeechRb;
    private TextView exitRoomTv;
    private RadioGroup speakStatusRg;
    private MembersAdapter membersAdapter;
    private GridLayoutManager layoutManager;
    /**
     * Room summary (id, name, owner, capacity, lock flag) taken from roomInfo in loadRoomInfo;
     * stays null when there is no RoomState.
     */
    private RoomSummary room;
    /**
     * Created anew on each quit attempt; it is dismissed either by the leave request's failure
     * path or by the QuitRoomEvent handler.
     */
    private LoadingController loadingDialog;
    /**
     * Last non-null result of requestPlayerInfo; reportTalkMode skips tracking while it is still
     * null.
     */
    private GamePlayerInfo playerInfo;

    /**
     * Voice room state from the voice handler; member handlers re-read roomInfo.members instead of
     * getting a list in the event.
     */
    private RoomState roomInfo;
    /**
     * Assigned only in prepareVoice, so until the guide path has run, switchToFreeTalk does
     * nothing and switchToHoldTalk skips closing the mic.
     */
    private VoiceEngineManager voiceManager;
    private View headerLayout;


    /**
     * Arguments are attached with setArguments, so they are available again when the fragment is
     * recreated.
     */
    public static RoomDetailsFragment newInstance(Bundle args) {
        RoomDetailsFragment fragment = new RoomDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The guard keeps a repeated onActivityCreated from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Must run before binding, because bindViews reads room for owner visibility and the
        // title, and bindMemberViews reads roomInfo to pick the talk mode.
        loadRoomInfo();
        // headerLayout and detailsView are assigned in createHeader and createContent. Both must
        // have run before this point.
        bindViews(headerLayout);
        bindMemberViews(detailsView);
        // Listeners are attached after bindMemberViews has set the initial radio selection, so
        // that selection does not trigger a mode switch or a tracking report.
        bindListeners();
        refreshRoomDetails();
    }

    /**
     * Reached only after the guide has finished or was already shown, so audio starts once the
     * guide is out of the way.
     */
    private void refreshSpeakState() {
        prepareVoice();
        applySpeakMode();
    }

    /**
     * isInRoom true selects free talk (state 2) and false selects hold talk (state 1), matching
     * the radio choice made in bindMemberViews.
     */
    private void applySpeakMode() {
        if (roomInfo.isInRoom()) {
            switchToFreeTalk();
        } else {
            switchToHoldTalk();
        }
    }

    /**
     * Called from both player-info callbacks. Once the guide has been shown it goes straight to
     * the speak state. Otherwise a share button that is not shown drops the share step, and a
     * visible one waits for layout before the guide is built.
     */
    private void checkShareGuide() {
        if (GuideManager.isSpeakAndShareGuideShown()) {
            refreshSpeakState();
        } else {
            if (!shareRoomTv.isShown()) {
                showShareGuide(false);
            } else {
                // Builds the guide only after shareRoomTv has been laid out, so the highlight can
                // use the button's position on screen.
                new LayoutWaiter()
                        .setView(shareRoomTv)
                        .startLogged(new LoggingLayoutCallback() {
                            @Override
                            public void onCall(int type) {
                                super.onCall(type);
                                showShareGuide(true);
                            }
                        });
            }
        }
    }

    /**
     * The guide has an optional share-tap step followed by a press-to-speak step. Completing it
     * records that the guide was seen and then applies the speak state, so on first use the mic is
     * not opened until the guide ends.
     */
    private void showShareGuide(boolean isShowShareGuide) {
        GuideBuilder gb = new GuideBuilder(GameSdkManager.context);
        gb.setHostView(baseContainer);

        if (isShowShareGuide) {
            gb.addStep(GuideFactory.createTapGuideWithText(shareRoomTv, R.string.game_rtvoice_guide_share_room, TouchMode.TAP_UP));
        }

        // With TouchMode.NONE the step can be left only by tapping the mic image added in onShow,
        // which calls step.proceed.
        HighlightStep pressToSpeakTip = new HighlightStep();
        pressToSpeakTip.setTouchMode(TouchMode.NONE);
        pressToSpeakTip.setOnShowListener(new HighlightStep.HighlightShowListener() {
            @Override
            public void onShow(final HighlightStep step, MaskView maskView) {
                Context context = maskView.getContext();

                ImageView micImageView = new ImageView(context);
                micImageView.setImageResource(R.drawable.ixriza_im_rtvoice_microphone_press);
                // Places a mic image at the floating mic window's position, so the highlight
                // covers the spot where the real control sits.
                final int[] micXY = MicViewHelper.getMicWindowPosition(getContext());
                micImageView.setX(micXY[0]);
                micImageView.setY(micXY[1]);
                micImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        step.proceed();
                    }
                });
                maskView.addView(micImageView);
                int[] micViewSize = ViewUtils.measureSize(micImageView);
                // Center is position plus half the measured size, using integer halves: mic at
                // (100, 400) sized 61x60 gives (130, 430).
                float[] viewMicCenter = new float[]{
                        micXY[0] + (micViewSize[0] / 2),
                        micXY[1] + (micViewSize[1] / 2)
                };
                GuideOverlay.showLightAndHandOverlay(context, maskView, viewMicCenter);
                GuideOverlay.showMadelynGuide(step, maskView, R.string.game_rtvoice_guide_press_to_speak);
            }
        });
        gb.addStep(pressToSpeakTip);
        gb.build().start(new GuideCallback() {
            @Override
            public void onComplete() {
                super.onComplete();
                GuideManager.markSpeakAndShareGuideShown();
                refreshSpeakState();
            }
        });
    }

    /**
     * When the handler has no room state, both roomInfo and room stay null; the update methods
     * that read room without a check then depend on this having succeeded.
     */
    private void loadRoomInfo() {
        roomInfo = ImChatManager.getInstance().getVoiceHandler().getRoomState();
        if (roomInfo != null) {
            room = roomInfo.roomInfo;
        }
    }

    /**
     * The mic is opened only for a room that is in the room state and not yet joined, while the
     * speaker is opened every time.
     */
    private void prepareVoice() {
        voiceManager = ImChatManager.getInstance().getVoiceManager();
        if (roomInfo != null && !roomInfo.joined && roomInfo.isInRoom()) {
            voiceManager.openMic();
        }
        voiceManager.openSpeaker();
    }

    /**
     * Besides finding the header views, this applies the owner-only visibility, starts the
     * asynchronous player-info request and sets the title.
     */
    private void bindViews(View container) {
        titleTv = container.findViewById(R.id.ixriza_im_title_tv);
        settingRoomTv = container.findViewById(R.id.setting_room_tv);
        shareRoomTv = container.findViewById(R.id.share_room_tv);
        inviteTv = container.findViewById(R.id.ixriza_im_invite_tv);
        settingRoomTv.setOnClickListener(this);
        shareRoomTv.setOnClickListener(this);
        inviteTv.setOnClickListener(this);
        // The same user id drives both visibility checks, so setting and invite are shown together
        // to the room owner only.
        String userId = UserHelper.getUserId();
        updateSettingVisibility(userId);
        updateInviteVisibility(userId);
        requestPlayerInfo();
        updateTitle();
    }

    /**
     * Both onNext and onError lead to checkShareGuide, so the guide and speak mode start even if
     * the bridge fails. A null player info, however, changes nothing and does not call
     * checkShareGuide.
     */
    private void requestPlayerInfo() {
        new GameRequestObservable()
                .method(BridgeAction.getPlayer.toString())
                .create(GamePlayerInfo.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GameRequestObserver() {
                    @Override
                    public void onNext(Object o) {
                        onPlayerInfo((GamePlayerInfo) o);
                    }

                    public void onPlayerInfo(GamePlayerInfo playerInfo) {
                        if (playerInfo != null) {
                            RoomDetailsFragment.this.playerInfo = playerInfo;
                            // Visibility must be set before checkShareGuide, because that method
                            // uses shareRoomTv.isShown() to decide whether the guide includes the
                            // share step.
                            shareRoomTv.setVisibility(RoomDetailsFragment.this.playerInfo.isJoinAlliance() ? View.VISIBLE : View.GONE);
                            checkShareGuide();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        checkShareGuide();
                    }
                });
    }

    /**
     * userId must be non-null, since equals is called on it; nothing changes when the view or room
     * is missing.
     */
    private void updateSettingVisibility(String userId) {
        if (settingRoomTv != null && room != null) {
            settingRoomTv.setVisibility(userId.equals(room.getOwnerUserId()) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Same owner rule as updateSettingVisibility, so the invite and setting entries always change
     * together.
     */
    private void updateInviteVisibility(String userId) {
        if (inviteTv != null && room != null) {
            inviteTv.setVisibility(userId.equals(room.getOwnerUserId()) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Finds the member-area views and sets up the grid; the logger view shows a single line with
     * an arrow.
     */
    private void bindMemberViews(View container) {
        membersCountTv = container.findViewById(R.id.members_count_tv);
        roomStatusTv = container.findViewById(R.id.room_status_tv);
        lockIcon = container.findViewById(R.id.ixriza_rtvoice_lock_iv);

        loggerItemView = container.findViewById(R.id.logger_item_view);
        loggerItemView.setIsShowArrow(true);
        loggerItemView.setShowMaxLines(1);
        holdOnSpeechRb = container.findViewById(R.id.hold_on_speech_rb);
        freedomSpeechRb = container.findViewById(R.id.freedom_speech_rb);
        exitRoomTv = container.findViewById(R.id.exit_room_tv);
        RecyclerView membersRv = container.findViewById(R.id.members_recycler_view);
        speakStatusRg = container.findViewById(R.id.speak_status_rg);
        // Free talk is the default selection and is replaced below whenever roomInfo is available.
        speakStatusRg.check(freedomSpeechRb.getId());
        // Two spans per row, which is why MembersSpacingDecoration treats positions 0 and 1 as the
        // top row.
        layoutManager = new MembersGridLayoutManager(getContext(), 2);
        membersRv.setLayoutManager(layoutManager);
        int spacingHorizontal = getResources().getDimensionPixelSize(R.dimen.rtvoice_members_horizontal_spacing);
        int spacingVertical = getResources().getDimensionPixelSize(R.dimen.rtvoice_members_vertical_spacing);
        membersRv.addItemDecoration(new MembersSpacingDecoration(spacingHorizontal, spacingVertical));
        membersAdapter = new MembersAdapter();
        membersRv.setAdapter(membersAdapter);

        // 检查房间在语音系统中的真实状态，确定RadioButton选中项
        if (roomInfo != null) {
            speakStatusRg.check(roomInfo.isInRoom() ? R.id.freedom_speech_rb : R.id.hold_on_speech_rb);
        }
    }

    private void bindListeners() {
        exitRoomTv.setOnClickListener(this);
        speakStatusRg.setOnCheckedChangeListener(this);
    }

    /**
     * Fills the member area only when roomInfo and its pending-event queue exist. Otherwise the
     * grid stays empty and the logger view gets no click listener.
     */
    private void refreshRoomDetails() {
        if (roomInfo != null && roomInfo.pendingEvents != null) {
            LogItem logItem = roomInfo.pendingEvents.peekFirst();
            if (logItem != null) loggerItemView.setItem(logItem);
            loggerItemView.setOnClickListener(this);

            List<RoomMember> members = roomInfo.members;
            membersAdapter.setItems(members);
            membersAdapter.notifyDataSetChanged();
            // Assumes roomInfo.members is non-null once pendingEvents is; the count reads, for
            // example, 3/8 for three members and capacity 8.
            updateMemberCount(members.size());
            updateRoomId();
            updateLockIcon();
        }
    }

    @Override
    protected View createHeader() {
        headerLayout = LayoutInflater.from(getContext()).inflate(R.layout.ixriza_im_rtvoice_room_details_activity_header, null);
        return headerLayout;
    }

    @Override
    protected View createContent() {
        detailsView = LayoutInflater.from(getContext()).inflate(R.layout.ixriza_im_rtvoice_room_details_activity, null);
        return detailsView;
    }

    /**
     * Shows the member count over room capacity; it needs room to be non-null.
     */
    private void updateMemberCount(int membersSize) {
        membersCountTv.setText(membersSize + "/" + room.getCapacity());
    }

    /**
     * For room 1234 the id label goes before the number in left-to-right languages and after it in
     * right-to-left ones.
     */
    private void updateRoomId() {
        final int roomId = room.getId();
        boolean isRtlLanguage = GameSdkManager.isRtlLanguage();
        String idInfo = getString(R.string.game_rtvoice_id_info);
        StringBuilder textBuilder = new StringBuilder();
        if (isRtlLanguage) {
            textBuilder.append(roomId);
            textBuilder.append(idInfo);
        } else {
            textBuilder.append(idInfo);
            textBuilder.append(roomId);
        }
        roomStatusTv.setText(textBuilder.toString());
    }

    private void updateLockIcon() {
        if (!room.isEncryption()) {
            lockIcon.setVisibility(View.GONE);
        } else {
            lockIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every click is reported first. The invite button is matched by resource id, the others by
     * the ids of the bound view fields.
     */
    @Override
    public void onClick(View view) {
        ActionTracker.getInstance(getContext()).report();
        final int viewId = view.getId();
        if (viewId == settingRoomTv.getId()) {
            ImPageNavigator.showRTVoicePage(getFragmentManager());
        } else if (viewId == shareRoomTv.getId()) {
            openAllianceRoom();
        } else if (viewId == loggerItemView.getId()) {
            ImPageNavigator.showLoggerPage(getFragmentManager());
        } else if (viewId == exitRoomTv.getId()) {
            showQuitDialog();
        } else if (viewId == R.id.ixriza_im_invite_tv) {
            inviteAllianceMembers();
        }
    }

    /**
     * Sends the player ids of all current members together with the owner, room id and alliance as
     * JSON to the game, using the map keys exactly as written.
     */
    private void inviteAllianceMembers() {
        if (room != null && roomInfo != null) {
            HashMap<String, Object> data = new HashMap<>();
            List<Integer> inviteOrMembersList = new ArrayList<>();
            if (roomInfo != null && roomInfo.members != null) {
                for (RoomMember roomMember : roomInfo.members) {
                    inviteOrMembersList.add(roomMember.getPlayerId());
                }
            }
            data.put("members", inviteOrMembersList);
            data.put("onwerId", room.getOwnerUserId());
            data.put("roomId", room.getId());
            data.put("allianceName", room.getAlliance());

            ImPageNavigator.sendGameRequest(getFragmentManager(), BridgeAction.audioRoomInviteAllianceMember, new Gson().toJson(data));
        }
    }

    /**
     * Fetches player info again at click time rather than using the cached playerInfo, so it sees
     * a change of alliance made since the page opened.
     */
    private void openAllianceRoom() {
        new GameRequestObservable()
                .method(BridgeAction.getPlayer.toString())
                .create(GamePlayerInfo.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GameRequestObserver() {
                    @Override
                    public void onNext(Object o) {
                        onPlayerInfo((GamePlayerInfo) o);
                    }

                    public void onPlayerInfo(GamePlayerInfo playerInfo) {
                        if (!playerInfo.isJoinAlliance()) {
                            ToastUtil.showText(R.string.game_rtvoice_join_alliance_first_tooltip);
                        } else {
                            RoomShareHelper.shareRoom(room.getId(), room.getName());
                        }
                    }
                });
    }

    /**
     * Only confirming the dialog starts the leave request; cancel just closes the dialog.
     */
    private void showQuitDialog() {
        DialogFactory.createLightDialog(getContext())
                .setMessage(R.string.game_rtvoice_quit_room_tooltips)
                .setPositiveButton(R.string.game_confirm_button, new TipDialog.OnPositiveClickListener() {
                    @Override
                    public void onClick(View view) {
                        quitRoom();
                    }
                })
                .setNegativeButton(R.string.game_cancel_button, null)
                .show();
    }

    /**
     * On failure the loading dialog is dismissed here. On success it stays up until
     * QuitRoomEvent dismisses it and pops the page.
     */
    private void quitRoom() {
        // The dialog is shown on the SDK's current activity rather than the fragment's context.
        loadingDialog = new LoadingController();
        loadingDialog.show(GameSdkManager.activity);
        RoomApi.leaveRoom(room.getId(), "autoQuit", (ResultSubscriber) new ImBaseSubscriber() {
            @Override
            public void onSuccess(String data) {
                VoiceRoomController.exitRoom(4);
            }

            @Override
            public void onFailure(Throwable ex) {
                super.onFailure(ex);
                loadingDialog.dismiss();
            }
        });
    }


    /**
     * loadingDialog can be null when the quit did not start from this page. Music is unmuted
     * through the game bridge before the page is popped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(QuitRoomEvent event) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        GameRequest request = new GameRequest.Builder().method(BridgeAction.unmuteMusic.toString()).build();
        GameRequestProvider.getRequestClient().request(request);
        Log.d(TAG, "QuitRoomEvent fnish");
        getFragmentManager().popBackStack();
    }

    /**
     * volumes holds pairs [memberId, status] and totalVolume counts the pairs: volumes {101, 1,
     * 205, 0} with totalVolume 2 updates member 101 to 1 and member 205 to 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberVoiceEvent voiceSensorEvent) {
        int[] originalSpeaks = voiceSensorEvent.volumes;
        int totalVolume = voiceSensorEvent.totalVolume;
        for (int i = 0; i < totalVolume; i++) {
            int memberId = originalSpeaks[2 * i];
            int status = originalSpeaks[2 * i + 1];
            Logger.logLong("memberId: " + memberId + ", status: " + status);
            updateMemberStatus(memberId, status);
        }
    }

    /**
     * Closes the page whenever a VoicePayloadEvent arrives, without inspecting the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VoicePayloadEvent event) {
        Log.d(TAG, "RoomKickOutEvent finish");
        getFragmentManager().popBackStack();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RoomDissolvedEvent event) {
        Log.d(TAG, "RoomDissolvedEvent finish");
        getFragmentManager().popBackStack();
    }

    /**
     * Only a member whose item view is currently laid out is updated; findViewByPosition returns
     * null for a position with no view, so such members are skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VoiceBodyEvent event) {
        VoiceBody message = event.payload;
        String memberStatus = message.getMemberStatus();
        String userId = message.getTargetUserId();
        int memberIndex = findMemberIndex(userId);
        if (memberIndex >= 0) {
            MembersItemView memberView = (MembersItemView) layoutManager.findViewByPosition(memberIndex);
            if (memberView != null) memberView.setStatus(memberStatus);
        }
    }

    /**
     * The logger always shows the new message. Type 4 re-evaluates the owner-only buttons; any
     * other type refreshes the count. The grid is redrawn in both cases.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RtVoiceMessageEvent event) {
        RtVoiceMessage message = event.message;
        loggerItemView.setItem(message);

        // Check message type and decide whether need to refresh members
        switch (message.getMsgType()) {
            case 4:
                refreshOwnerViews();
                break;
            default:
                updateMemberCount(roomInfo.members.size());
                break;
        }

        membersAdapter.notifyDataSetChanged();
    }


    /**
     * This and onMemberCountEvent both subscribe to MemberListRefreshedEvent, so each such event
     * runs both handlers and redraws the grid twice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberListRefreshedEvent event) {
        membersAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VoicePayloadEventAlt event) {
        membersAdapter.notifyDataSetChanged();
    }

    /**
     * Needs roomInfo and its member list to be non-null when the event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMemberCountEvent(MemberListRefreshedEvent event) {
        updateMemberCount(roomInfo.members.size());
        membersAdapter.notifyDataSetChanged();
    }

    /**
     * Re-reads the current user id so the owner-only buttons follow a change of owner.
     */
    private void refreshOwnerViews() {
        final String userId = UserHelper.getUserId();
        updateSettingVisibility(userId);
        updateInviteVisibility(userId);
    }

    /**
     * Maps a voice-engine member id to a list index and updates the speaking indicator of that
     * member's visible cell only.
     */
    public void updateMemberStatus(int memberId, int status) {
        int memberIndex = findMemberIndexByGvId(memberId);
        if (memberIndex >= 0) {
            MembersItemView memberView = (MembersItemView) layoutManager.findViewByPosition(memberIndex);
            if (memberView != null) memberView.setSpeaking(status);
        }
    }

    /**
     * Each non-empty GV member id must be a decimal integer, because it is parsed to compare with
     * the engine's int id. Empty ids are skipped, and -1 means no match or an empty list.
     */
    private int findMemberIndexByGvId(int memberId) {
        if (!isMemberListEmpty()) {
            List<RoomMember> members = roomInfo.members;
            for (int i = 0; i < members.size(); i++) {
                RoomMember member = members.get(i);
                if (!TextUtils.isEmpty(member.getGVMemberId()) && Integer.parseInt(member.getGVMemberId()) == memberId) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * Returns the index of the first member with an equal user id, or -1; each member's user id
     * must be non-null.
     */
    private int findMemberIndex(String userId) {
        if (!isMemberListEmpty()) {
            List<RoomMember> members = roomInfo.members;
            for (int i = 0; i < members.size(); i++) {
                RoomMember member = members.get(i);
                if (member.getUserId().equals(userId)) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * Treats a missing state, a missing list and an empty list alike, so both lookups return -1
     * without looping.
     */
    private boolean isMemberListEmpty() {
        return roomInfo == null || roomInfo.members == null || roomInfo.members.isEmpty();
    }

    /**
     * Unregistering here matches the registration in onActivityCreated, so the subscription lasts
     * for the fragment's whole life rather than only its view.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "ondestroy");
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        Log.d(TAG, "onDetach");
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "ondestroyView");
        super.onDestroyView();
    }

    /**
     * The toast for a joined room is only a notice, because the mode switch still runs. Reverting
     * to free talk in switchToHoldTalk also lands here and reports freeTalk.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int radioButtonId) {
        ActionTracker.getInstance(getContext()).report();
        if (roomInfo.joined) {
            ToastUtil.showText(R.string.game_rtvoice_can_not_speak_tooltip);
        }
        if (radioButtonId == holdOnSpeechRb.getId()) {
            switchToHoldTalk();
            reportTalkMode("holdTalk");
        } else if (radioButtonId == freedomSpeechRb.getId()) {
            switchToFreeTalk();
            reportTalkMode("freeTalk");
        }
    }

    /**
     * Hold talk needs the overlay permission for the floating mic. When it is granted the state
     * becomes 1 and the mic closes; when it is denied the free-talk button is checked again, which
     * switches back through onCheckedChanged.
     */
    private void switchToHoldTalk() {
        FloatingMicController.getInstance().requestOverlayPermission(new FloatingMicController.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                roomInfo.setState(1);
                if (voiceManager != null) {
                    voiceManager.closeMic();
                }
                FloatingMicController.getInstance().updateMicState();
            }

            @Override
            public void onPermissionDenied() {
                freedomSpeechRb.setChecked(true);
            }
        });
    }

    /**
     * Does nothing until prepareVoice has set voiceManager; otherwise it sets state 2 and opens
     * the mic unless the room is already joined.
     */
    private void switchToFreeTalk() {
        if (roomInfo != null && voiceManager != null) {
            roomInfo.setState(2);
            // If room has been joined, mic should remain closed after switching.
            if (roomInfo.joined) {
                voiceManager.closeMic();
            } else {
                voiceManager.openMic();
            }
            FloatingMicController.getInstance().updateMicState();
        }
    }

    /**
     * Tracking runs only after both the player and the room are known; position is the mode label,
     * holdTalk or freeTalk.
     */
    private void reportTalkMode(String position) {
        if (playerInfo != null && room != null) {
            TalkTypeTracker.trackTalkTypeChoose(playerInfo.getAllianceId(), room.getId(), room.getOwnerUserId(), position);
        }
    }

    /**
     * Closes the page whenever the socket connection is reported as lost.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketDisconnectedEvent event) {
        Log.d(TAG, "TcpOfflineEvent finish");
        getFragmentManager().popBackStack();
    }

    /**
     * Re-checks alliance membership and hides share only when the player is no longer in an
     * alliance, since only alliance members see it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SdkReadyEvent sdkReadyEvent) {
        // The toast appears only while the button is still visible, so later SdkReadyEvents with
        // the same answer stay silent.
        new GameRequestObservable()
                .method(BridgeAction.getPlayer.toString())
                .create(GamePlayerInfo.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GameRequestObserver() {
                    @Override
                    public void onNext(Object o) {
                        GamePlayerInfo info = (GamePlayerInfo) o;
                        if (info != null && !info.isJoinAlliance() && shareRoomTv.getVisibility() == View.VISIBLE) {
                            ToastUtil.showText(R.string.game_chat_has_been_move_out_alliance_message);
                            shareRoomTv.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Only the lock icon is refreshed here; count, title and id are left unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RoomUpdateEvent noticeEvent) {
        updateLockIcon();
    }

    /**
     * Reads the name from the current room summary, so it relies on room reflecting the new name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RoomNameChangedEvent roomTitleChangedEvent) {
        updateTitle();
    }

    /**
     * Skips the update while no room is loaded, leaving the title unchanged.
     */
    private void updateTitle() {
        if (room == null) return;
        titleTv.setText(room.getName());
    }

}
