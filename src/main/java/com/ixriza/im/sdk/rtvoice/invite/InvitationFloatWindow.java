/*
 * After the overlay permission is granted, turns an invitation JSON into either a rejection toast
 * or a draggable floating badge, and tapping the badge opens a cancel/confirm dialog. Cancel sends
 * a bridge response and logs the reply. Confirm either opens the current room page, leaves the
 * current room after storing the invitation, or joins the invited room. One shared instance keeps
 * the latest invitation, the badge view and the window manager across these calls. hideFloatWindow
 * drops the view and the window manager, so the next show rebuilds both.
 */
package com.ixriza.im.sdk.rtvoice.invite;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.ixriza.im.http.ImBaseSubscriber;
import com.ixriza.im.sdk.ImChatManager;
import com.ixriza.im.sdk.ImPageNavigator;
import com.ixriza.im.sdk.entity.GamePlayerInfo;
import com.ixriza.im.sdk.rtvoice.RoomApi;
import com.ixriza.im.sdk.rtvoice.RoomJoinHelper;
import com.ixriza.im.sdk.rtvoice.RoomState;
import com.ixriza.im.sdk.rtvoice.VoiceCommandHandler;
import com.ixriza.im.sdk.rtvoice.VoiceRoomController;
import com.ixriza.im.ui.DialogFactory;
import com.ixriza.im.ui.ToastUtil;
import com.ixriza.sdk.component.app.ActivityTracker;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.gamecore.request.GameRequest;
import com.ixriza.sdk.gamecore.request.GameRequestObservable;
import com.ixriza.sdk.gamecore.request.GameRequestObserver;
import com.ixriza.sdk.gamecore.request.GameRequestProvider;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.bridge.BridgeAction;
import com.ixriza.sdk.im.base.component.TipDialog;
import com.ixriza.sdk.im.base.permission.PermissionRequests;
import com.ixriza.sdk.im.base.common.UiUtils;
import com.ixriza.sdk.permission.PermissionCallback;
import com.ixriza.sdk.utils.ScreenUtils;
import com.ixriza.sdk.utils.StringUtils;
import com.ixriza.sdk.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * Lazily created singleton: at most one badge is attached at a time, and every new parsed
 * invitation replaces receiveInfo.
 */
public class InvitationFloatWindow implements View.OnClickListener {

    /**
     * Captured once from GameSdkManager.activity when the singleton is first built, then used for
     * resources, strings and the window service.
     */
    private Context context;
    /**
     * Latest parsed invitation. hideFloatWindow leaves it set, which is why the cancel handler can
     * still call replyInvite after hiding the badge.
     */
    private ReceiveInvitationInfo receiveInfo;

    /**
     * Nulled by hideFloatWindow and fetched again by showFloatWindow when needed.
     */
    private WindowManager windowManager;
    /**
     * Built by ensureFloatView and set back to null by hideFloatWindow, so each show cycle gets a
     * fresh view.
     */
    private BitmapBadgeView floatView;

    /**
     * Moves the window by the distance since the last event, then makes the current point the new
     * reference. Going from (100, 300) to (110, 290) moves it by +10, -10. Returning false lets
     * the view still receive clicks; lifting the finger after a drag is consumed instead.
     */
    private View.OnTouchListener dragListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    moveX = (int) event.getRawX();
                    moveY = (int) event.getRawY();
                    updatePosition();
                    downX = moveX;
                    downY = moveY;
                    break;
                case MotionEvent.ACTION_DOWN:
                    downX = (int) event.getRawX();
                    downY = (int) event.getRawY();
                    startX = downX;
                    startY = downY;
                    break;
                case MotionEvent.ACTION_UP:
                    int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                    return Math.abs((int) event.getRawX() - startX) > slop || Math.abs((int) event.getRawY() - startY) > slop;
                default:
                    break;
            }
            return false;
        }
    };
    /**
     * Raw pointer position of the previous event. It is overwritten after each move, so
     * updatePosition adds only the latest increment, not the distance from the first touch.
     */
    private int downX;
    /**
     * startX and startY hold the ACTION_DOWN position. They are compared with the ACTION_UP
     * position against the touch slop to tell a drag from a tap.
     */
    private int startX;
    private int startY;

    private int downY;
    private int moveX;
    private int moveY;
    private boolean inviteShown = false;

    /**
     * Kept so that a tap on the badge does not stack a second dialog over one still showing.
     */
    private TipDialog inviteDialog;
    /**
     * Created on the first confirm that needs a fresh join, bound to the activity tracked at that
     * moment, and reused afterwards.
     */
    private RoomJoinHelper roomJoiner;

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialization
     * makes that creation happen once even across threads.
     */
    private static class Holder {
        private static InvitationFloatWindow INSTANCE = new InvitationFloatWindow();
    }

    public static InvitationFloatWindow getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * GameSdkManager.activity must already be set before the first getInstance call, since the
     * constructor calls getSystemService on it.
     */
    private InvitationFloatWindow() {
        context = GameSdkManager.activity;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * The touch listener sees each event before click handling. A drag whose ACTION_UP returns
     * true therefore never reaches onClick.
     */
    private void ensureFloatView() {
        if (floatView == null) {
            floatView = new BitmapBadgeView(context);
            floatView.setBackgroundBmp(BitmapFactory.decodeResource(context.getResources(), R.drawable.ixriza_im_invite_audio_room_float_window));
            floatView.setOnTouchListener(dragListener);
            floatView.setOnClickListener(this);
        }
    }

    /**
     * Parsing waits for the permission callback. If permission is denied, only a toast appears and
     * the previous invitation, if any, stays in receiveInfo.
     */
    public void showInvitation(final String json) {
        PermissionRequests.requestWithMessageId(GameSdkManager.activity, R.string.game_rtvoice_invite_float_permission_tooltip, new PermissionCallback() {
            @Override
            public void onGranted() {
                ReceiveInvitationInfo info = new Gson().fromJson(json, ReceiveInvitationInfo.class);
                // Input that parses to nothing is no invitation: the current one, if any, stays.
                if (info == null) {
                    return;
                }
                receiveInfo = info;
                // The invitation has already been rejected: only tell the user.
                if (receiveInfo.getMsgType() == 0) {
                    // A missing user name is passed as an empty string, so the formatted toast
                    // gets no null argument.
                    String inviteUserName = receiveInfo.getUserName() == null ? "" : receiveInfo.getUserName();
                    ToastUtil.showMessage(StringUtils.format(new Object[]{GameSdkManager.activity.getString(R.string.game_rtvoice_room_reject_invite_message), inviteUserName}));
                } else {
                    showFloatWindow();
                }
            }

            @Override
            public void onDenied(List<String> failPermissions) {
                ToastUtils.showResId(GameSdkManager.activity, R.string.game_rtvoice_float_no_permission_tooltip);
            }
        });
    }

    /**
     * If the badge is already attached, nothing is added again, but the newer receiveInfo is still
     * what the next dialog shows.
     */
    private void showFloatWindow() {
        ensureFloatView();
        if (!isViewShown(floatView)) {
            try {
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.format = PixelFormat.TRANSLUCENT;
                // TYPE_SYSTEM_ALERT (TYPE_APPLICATION_OVERLAY on 8+) draws over other windows and needs the overlay permission
                // requested in showInvitation.
                layoutParams.type = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                // Not focusable, so key input keeps going to the window beneath. The screen stays
                // on while the badge is up, and the window is laid out within the full screen.
                layoutParams.flags =
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                // With top-left gravity, x and y are offsets from the top-left corner of the
                // screen.
                int[] pos = getInitialPosition(context);
                layoutParams.x = pos[0];
                layoutParams.y = pos[1];
                // hideFloatWindow clears windowManager, so a badge shown a second time needs the
                // service fetched again.
                if (windowManager == null) {
                    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                }
                // Any exception while building or adding the window is printed, and the badge
                // simply does not appear.
                windowManager.addView(floatView, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the dialog only when none was made yet or the last one is no longer showing.
     */
    @Override
    public void onClick(View v) {
        if (inviteDialog == null || !inviteDialog.isShowing()){
            showInviteDialog();
        }
    }

    /**
     * Built on the activity ActivityTracker reports at tap time. The message reads receiveInfo
     * without a null check; this works because the badge is only shown after receiveInfo is set.
     * The message argument looks like "[A]B" for alliance A and inviter B.
     */
    private void showInviteDialog() {
        inviteDialog = DialogFactory.createLightDialog(ActivityTracker.getInstance().getActivity())
                .setNegativeButton(R.string.game_cancel_button, new TipDialog.OnNegativeClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (receiveInfo != null) {
                            // Response type 0 marks a declined invitation. The payload goes out as
                            // JSON through the bridge, and its result is not observed here.
                            InvitationResponseInfo info = new InvitationResponseInfo(receiveInfo.getAlliance(), receiveInfo.getInviteUserId(), receiveInfo.getRoomId(), 0);
                            GameRequest request = new GameRequest.Builder()
                                    .setParam(new Gson().toJson(info))
                                    .method(BridgeAction.audioRoomInvitationResponse.toString())
                                    .build();
                            GameRequestProvider.getRequestClient().request(request);
                        }
                        hideFloatWindow();
                        // Post analytics data to server
                        replyInvite(0);
                    }
                })
                .setPositiveButton(R.string.game_confirm_button, new TipDialog.OnPositiveClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (receiveInfo != null) {
                            VoiceCommandHandler voiceHandler = ImChatManager.getInstance().getVoiceHandler();
                            // Already registered with a voice room: check whether it is the
                            // invited one before joining anything.
                            boolean roomRegistered = voiceHandler.isRegistered();
                            if (roomRegistered) {
                                RoomState roomState = voiceHandler.getRoomState();
                                if (roomState != null) {
                                    // roomInfo is used here without a null check.
                                    long inRoomId = roomState.roomInfo.getId();
                                    if (inRoomId == receiveInfo.getRoomId()) {
                                        // same room
                                        ImPageNavigator.showRoomPage(UiUtils.getFragmentManager());
                                    } else {
                                        // different rooms
                                        // join new room through receiving specific room info.
                                        RoomJoinHelper.setInvitationInfo(receiveInfo);
                                        VoiceRoomController.exitRoom(6);
                                    }
                                    // Hides the badge and returns, so the fresh join below never
                                    // runs while a room state exists.
                                    hideFloatWindow();
                                    return;
                                }
                            }
                            // Reached when the handler is not registered or has no room state yet.
                            if (roomJoiner == null) {
                                roomJoiner = new RoomJoinHelper(ActivityTracker.getInstance().getActivity());
                            }
                            roomJoiner.joinRoom(String.valueOf(receiveInfo.getRoomId()), null, 1, receiveInfo.getInviteUserId());
                        }
                        // The badge is hidden after every confirm path, even when receiveInfo was
                        // null.
                        hideFloatWindow();
                    }
                })
                .setMessage(StringUtils.format(new Object[]{context.getString(R.string.game_rtvoice_room_invite_message), "["+receiveInfo.getAlliance() + "]" + (receiveInfo.getInviteUserName() == null ? "" : receiveInfo.getInviteUserName())}))
                .build();
        inviteDialog.show();
    }

    /**
     * Fetches the current player through the bridge, then on the main thread sends inviter id,
     * room id, player id and status to RoomApi; the server result is ignored. Does nothing without
     * an invitation. The cancel button passes 0.
     */
    public void replyInvite(final int status) {
        if (receiveInfo != null) {
            new GameRequestObservable().method(BridgeAction.getPlayer.toString())
                    .create(GamePlayerInfo.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new GameRequestObserver<GamePlayerInfo>() {
                        @Override
                        public void onNext(GamePlayerInfo o) {
                            logInvite(o);
                        }

                        private void logInvite(GamePlayerInfo gamePlayerInfo) {
                            if (gamePlayerInfo != null) {
                                // receiveInfo is read when the player info arrives, not when
                                // replyInvite was called, so it logs whichever invitation is
                                // current at that moment.
                                RoomApi.logInviteInfo(String.valueOf(receiveInfo.getInviteUserId()), receiveInfo.getRoomId(), String.valueOf(gamePlayerInfo.getPlayerId()), status, new ImBaseSubscriber() {
                                    @Override
                                    public void onSuccess(String result) {

                                    }

                                    @Override
                                    public void onFailure(Throwable throwable) {
                                        super.onFailure(throwable);
                                    }
                                });
                            }
                        }
                    });
        }
    }

    /**
     * Applies the delta only while the badge is attached. The params object is the one given to
     * addView; it is changed in place and pushed back.
     */
    private void updatePosition() {
        if (isViewShown(floatView)) {
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) floatView.getLayoutParams();
            layoutParams.x += moveX - downX;
            layoutParams.y += moveY - downY;
            windowManager.updateViewLayout(floatView, layoutParams);
        }
    }

    /**
     * Removes the badge only when it is attached, clears the drag coordinates, and drops the view
     * and window manager so the next show starts fresh. If removeView throws, all these fields
     * keep their values.
     */
    public void hideFloatWindow() {
        if (isViewShown(floatView) && windowManager != null) {
            try {
                windowManager.removeView(floatView);
                downX = downY = moveX = moveY = 0;
                windowManager = null;
                floatView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * View.isShown is true only when the view is attached, visible and every ancestor is visible,
     * so a detached view counts as hidden.
     */
    private boolean isViewShown(View view) {
        return (view != null) && view.isShown();
    }

    /**
     * x is 10 px from the left and y is half the screen height plus 200 px; a 1920 px tall screen
     * gives (10, 1160).
     */
    private int[] getInitialPosition(Context context) {
        return new int[]{10, ScreenUtils.getScreenHeight(context) / 2 + 200};
    }

}
