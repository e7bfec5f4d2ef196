/*
 * One row of the voice-room member list. bind fills the owner badge, nickname, alliance, mic
 * status and avatar from a RoomMember and colours the row by its position. Tapping the avatar
 * opens a menu, only for the room owner looking at someone else, that can mute, unmute, kick or
 * transfer ownership; each choice sends a RoomApi request through RequestCallback, which shows a
 * loading dialog on start and hides it on finish. The mic icon is driven by the shared status and
 * speakingState fields, and setStatus, which bind calls, must run before setSpeaking so that
 * isShutup sees the member's real status.
 */
package com.ixriza.im.sdk.rtvoice.room;

import android.app.Activity;
import android.content.Context;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixriza.im.http.ImBaseSubscriber;
import com.ixriza.im.sdk.ImChatManager;
import com.ixriza.im.sdk.avatar.AvatarUtils;
import com.ixriza.im.sdk.chataction.PopupItemViewFactory;
import com.ixriza.im.sdk.entity.popup.PopupMenuItem;
import com.ixriza.im.sdk.rtvoice.RoomApi;
import com.ixriza.im.ui.DialogFactory;
import com.ixriza.im.ui.ToastUtil;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.helper.UserHelper;
import com.ixriza.sdk.im.base.component.TipDialog;
import com.ixriza.sdk.im.base.component.widget.LoadingController;
import com.ixriza.sdk.im.base.popup.PopupListView;
import com.ixriza.sdk.im.base.popup.PopupListWindow;

import java.util.ArrayList;
import java.util.List;

public class MembersItemView extends RelativeLayout implements PopupListView.OnPopupItemClickListener<PopupMenuItem> {

    private ViewGroup       itemLayout;
    private TextView        allianceView;
    private TextView        nicknameView;
    private ImageView       avatarView;
    private ImageView       ownerIcon;
    private ImageView       speakingIcon;
    /**
     * Set by bind and read later by isSelf and by every menu request, so menu actions always
     * target whichever member was bound last.
     */
    private RoomMember member;
    private ImageView frameIcon;
    /**
     * Rebuilt on each avatar tap; kept so that a menu still showing can be dismissed before a new
     * one opens.
     */
    private PopupListWindow<PopupMenuItem> popupMenu;
    /**
     * Only one loading dialog is tracked at a time; showLoading replaces it and hideLoading clears
     * it.
     */
    private LoadingController loadingDialog;
    /**
     * -1 matches neither 0 nor any other real state, so the first setSpeaking after a reset always
     * applies unless the member is muted.
     */
    private int             speakingState = -1;
    /**
     * Starts empty so isShutup answers false before the first bind.
     */
    private String          status = "";

    public MembersItemView(Context context) {
        this(context, null);
    }

    public MembersItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MembersItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only once inflation has finished, so the lookups cannot run in the
        // constructors.
        initViews();
    }

    private void initViews() {
        itemLayout = (ViewGroup) findViewById(R.id.ixriza_rtvoice_room_item_rl);
        allianceView = (TextView) findViewById(R.id.alliance_tv);
        nicknameView = (TextView) findViewById(R.id.nickname_tv);
        avatarView = (ImageView) findViewById(R.id.avatar_iv);
        ownerIcon = (ImageView) findViewById(R.id.owner_iv);
        speakingIcon = (ImageView) findViewById(R.id.speaking_iv);
        frameIcon = findViewById(R.id.frame_iv);
    }

    public void bind(RoomMember member, int position) {
        // Any exception is printed and stops the remaining steps, so for example a failure in
        // bindNickname leaves alliance, status, avatar and background from the previous binding.
        try {
            this.member = member;
            bindOwner(member);
            bindNickname(member);
            bindAlliance(member);
            setStatus(member.getStatus());
            bindAvatar(member);
            // Rows alternate colours in pairs: positions 0 and 1 get color_1, 2 and 3 get color_2,
            // and 4 and 5 get color_1 again.
            int itemColor = (position / 2) % 2 == 0 ? ContextCompat.getColor(getContext(), R.color.ixriza_rtvoice_list_color_1)
                    : ContextCompat.getColor(getContext(), R.color.ixriza_rtvoice_list_color_2);
            itemLayout.setBackgroundColor(itemColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindAlliance(RoomMember member) {
        // TextUtils.isEmpty also treats null as empty, so a member with no alliance hides the view
        // rather than showing "()".
        if (TextUtils.isEmpty(member.getAlliance())) {
            allianceView.setVisibility(View.GONE);
        } else {
            allianceView.setVisibility(View.VISIBLE);
            // An alliance "ABC" is shown as "(ABC)".
            allianceView.setText("(" + member.getAlliance() + ")");
            int allianceTextColorRes = isSelf() ? R.color.ixriza_rtvoice_members_list_alliance_self
                                                : R.color.ixriza_rtvoice_nickname_text;
            allianceView.setTextColor(getContext().getResources().getColor(allianceTextColorRes));
        }
    }

    private void bindNickname(RoomMember member) {
        // The nickname label shows the member's gameRole.
        nicknameView.setText(member.getGameRole());
        int nicknameTextColorRes = isSelf() ? R.color.ixriza_rtvoice_members_list_nickname_self
                                            : R.color.ixriza_rtvoice_nickname_text;
        nicknameView.setTextColor(getContext().getResources().getColor(nicknameTextColorRes));
    }


    private boolean isSelf() {
        // Needs member to have been bound with a non-null userId, because equals is called on it.
        return member.getUserId().equals(UserHelper.getUserId());
    }

    private void bindAvatar(RoomMember member) {
        // A userDefaultAvatar that is not a decimal integer clears the avatar image; the click
        // listener and frame are still set.
        AvatarUtils.loadAvatar(avatarView, member.getUserDefaultAvatar(), member.getUserAvatar());
        // The listener is set again on every bind, so the newest binding replaces the old one.
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(v);
            }
        });
        AvatarUtils.setAvatarFrame(frameIcon, member.getUserAvatarFrameId());
    }

    private void bindOwner(RoomMember member) {
        ownerIcon.setVisibility(member.isOwner() ? View.VISIBLE : View.GONE);
    }


    private void showPopupMenu(View v) {
        // Closes any menu already open on this row, so at most one stays visible even when the tap
        // opens nothing new.
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
        }
        // When the viewer is not the owner, or taps their own avatar, the tap opens no menu.
        if (!isSelf() && isCurrentUserOwner()) {
            popupMenu = new PopupListWindow<>(getContext());
            popupMenu.setItemViewFactory(new PopupItemViewFactory());
            popupMenu.setIndicatorColor(R.color.ixriza_chat_popup_line);
            popupMenu.setDriverColor(R.color.ixriza_chat_popup_line);
            List<PopupMenuItem> items = new ArrayList<>();
            // The first entry toggles: id 2 (unmute) when the member is muted, otherwise id 1
            // (mute), so the menu always holds three entries followed by kick (3) and transfer
            // (4).
            if (isShutup()) {
                items.add(createMenuItem(2, R.string.game_rtvoice_owner_permission_open_mic_button));
            } else {
                items.add(createMenuItem(1, R.string.game_rtvoice_owner_permission_close_mic_button));
            }
            items.add(createMenuItem(3, R.string.game_rtvoice_owner_permission_kick_out_button));
            items.add(createMenuItem(4, R.string.game_rtvoice_owner_permission_transform_button));
            popupMenu.showItems(items);
            popupMenu.setOnItemClickListener(this);
            popupMenu.showAtAnchor(v);
        }
    }

    private PopupMenuItem createMenuItem(int id, int textId) {
        PopupMenuItem menuItem = new PopupMenuItem();
        menuItem.setId(id);
        menuItem.setText(getContext().getString(textId));
        return menuItem;
    }

    public void setSpeaking(int state) {
        // State 0 hides the speaking icon and any other value shows it, so setSpeaking(1) followed
        // by setSpeaking(0) makes the indicator appear and then disappear.
        if (isShutup() || speakingState == state) {
            // muted, or state unchanged
            return;
        }
        speakingState = state;
        speakingIcon.setImageResource(R.drawable.ixriza_im_rtvoice_speaking);
        speakingIcon.setVisibility(speakingState == 0 ? View.GONE : View.VISIBLE);
    }


    /**
     * Muted shows the mute icon; any other status hides the icon, including a speaking indicator.
     * speakingState is reset, so the next setSpeaking call shows the icon again even for the same
     * state.
     */
    public void setStatus(final String status) {
        this.status = status;
        speakingState = -1;
        if (isShutup()) {
            // muted
            speakingIcon.setImageResource(R.drawable.ixriza_im_rtvoice_mute);
            speakingIcon.setVisibility(View.VISIBLE);
        } else {
            speakingIcon.setVisibility(View.GONE);
        }
    }

    private boolean isShutup() {
        // Exact comparison against SHUTUP: an empty status or RELEASE_SHUTUP both count as not
        // muted.
        return status.equals(RoomMember.SHUTUP);
    }

    @Override
    public void onPopupItemClick(View view, int position, PopupMenuItem item) {
        // Dispatches on the menu entry's id rather than on its position, then closes the window
        // that delivered the click.
        onMenuItemSelected(item.getId());
        popupMenu.dismiss();
    }

    private void onMenuItemSelected(int button) {
        // Mute and unmute run immediately, while kick (3) and transfer (4) first ask for
        // confirmation; any other id does nothing.
        if (button == 1) {
            shutUpMic();
        } else if (button == 3) {
            showKickConfirm();
        } else if (button == 4) {
            showTransferConfirm();
        } else if (button == 2) {
            releaseMic();
        }
    }

    private void shutUpMic() {
        // The room id is read from the voice handler's current room state when the request is
        // made, and the local status changes only in onSuccess, so a failed request leaves the
        // icon as it was.
        RoomApi.toggleMemberMic(ImChatManager.getInstance().getVoiceHandler().getRoomState().roomInfo.getId(), member.getUserId(), RoomMember.SHUTUP,
                new RequestCallback() {
                    @Override
                    public void onSuccess(String message) {
                        ToastUtil.showText(R.string.game_rtvoice_close_mic_success_tooltip);
                        setStatus(RoomMember.SHUTUP);
                    }
                });
    }

    private void releaseMic() {
        RoomApi.toggleMemberMic(ImChatManager.getInstance().getVoiceHandler().getRoomState().roomInfo.getId(), member.getUserId(), RoomMember.RELEASE_SHUTUP,
                new RequestCallback() {
                    @Override
                    public void onSuccess(String message) {
                        ToastUtil.showText(R.string.game_rtvoice_open_mic_success_tooltip);
                        setStatus(RoomMember.RELEASE_SHUTUP);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideLoading();
                    }
                });
    }

    private void showKickConfirm() {
        // Only the positive button sends the kick request; cancelling sends nothing.
        DialogFactory.createLightDialog(getContext()).setMessage(R.string.game_rtvoice_room_kick_out_confirm_tooltip).setPositiveButton(R.string.game_confirm_button,
                new TipDialog.OnPositiveClickListener() {
                    @Override
                    public void onClick(View v) {
                        kickMember();
                    }
                }).setNegativeButton(R.string.game_cancel_button, null).show();
    }

    private void kickMember() {
        RoomApi.kickMember(ImChatManager.getInstance().getVoiceHandler().getRoomState().roomInfo.getId(),
                member.getUserId(), new RequestCallback() {
                    @Override
                    public void onSuccess(String message) {
                        ToastUtil.showText(R.string.game_rtvoice_kick_out_success_tooltip);
                    }
                });
    }

    private void showTransferConfirm() {
        // Only the positive button sends the transfer request; cancelling sends nothing.
        DialogFactory.createLightDialog(getContext()).setMessage(R.string.game_rtvoice_room_transfor_owner_confirm_tooltip).setPositiveButton(R.string.game_confirm_button,
                new TipDialog.OnPositiveClickListener() {
                    @Override
                    public void onClick(View v) {
                        transferOwner();
                    }
                }).setNegativeButton(R.string.game_cancel_button, null).show();
    }

    private void transferOwner() {
        RoomApi.transferRoom(ImChatManager.getInstance().getVoiceHandler().getRoomState().roomInfo.getId(),
                member.getUserId(), new RequestCallback() {
                    @Override
                    public void onSuccess(String message) {
                        // Success only shows a toast; the owner badges in this list are not
                        // updated here.
                        ToastUtil.showText(R.string.game_rtvoice_transfor_success_tooltip);
                    }
                });
    }

    private boolean isCurrentUserOwner() {
        // Reads the owner id from the live room state on every tap, so a change of owner takes
        // effect at the next tap.
        return UserHelper.getUserId().equals(ImChatManager.getInstance().getVoiceHandler().getRoomState().roomInfo.getOwnerUserId());
    }

    /**
     * Shared base for all four member requests: onStart shows a loading dialog only when the
     * view's context is an Activity, onFinish always hides it, and onSuccess does nothing unless
     * overridden.
     */
    class RequestCallback extends ImBaseSubscriber {

        @Override
        public void onStart() {
            super.onStart();
            if (getContext() instanceof Activity) {
                showLoading((Activity) getContext());
            }
        }

        @Override
        public void onSuccess(String message) {
        }

        @Override
        public void onFinish() {
            super.onFinish();
            hideLoading();
        }
    }

    private void showLoading(Activity activity) {
        // A new controller is created on each call and replaces the reference to any earlier one.
        loadingDialog = new LoadingController();
        loadingDialog.show(activity);
    }

    /**
     * Clears the reference after dismissing, so a second call does nothing.
     */
    final void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }
}
