/*
 * One row of the voice-room list, filled from a RoomSummary. Child views are looked up only in
 * onFinishInflate, so the row works only when it comes from layout inflation. bind fills, in
 * order, the online count, owner, alliance, alternating background, name, id label, lock icon,
 * join handler and avatar, all inside one try block. The join button passes its room to the
 * delegate set through setItemDelegate.
 */
package com.ixriza.im.sdk.rtvoice.rlist;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixriza.im.sdk.avatar.AvatarUtils;
import com.ixriza.im.sdk.rtvoice.rlist.room.RoomSummary;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.tracker.ActionTracker;
import com.ixriza.sdk.utils.StringUtils;

public class RoomListItemView extends RelativeLayout {
    private ViewGroup rootLayout;
    private ImageView avatarView;
    private TextView statusText;
    private TextView ownerNameText;
    private TextView allianceText;
    private TextView onlineCountText;
    private TextView joinButton;
    private TextView roomNameText;
    private ImageView avatarFrame;
    private ImageView lockIcon;

    /**
     * The click handler reads this field at tap time, so replacing it also affects listeners
     * installed earlier.
     */
    private RoomListAdapter.RoomClickListener delegate;

    public RoomListItemView(Context context) {
        this(context, null, 0);
    }

    public RoomListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
    }

    private void findViews() {
        rootLayout = (ViewGroup) findViewById(R.id.ixriza_im_rtvoice_room_list_rl);
        avatarView = (ImageView) findViewById(R.id.avatar_iv);
        statusText = (TextView) findViewById(R.id.status_info_tv);
        ownerNameText = (TextView) findViewById(R.id.owners_name_tv);
        allianceText = (TextView) findViewById(R.id.owners_alliance_tv);
        onlineCountText = (TextView) findViewById(R.id.online_count_tv);
        joinButton = (TextView) findViewById(R.id.join_room_tv);
        roomNameText = (TextView) findViewById(R.id.room_name_tv);
        avatarFrame = (ImageView) findViewById(R.id.frame_iv);
        lockIcon = (ImageView) findViewById(R.id.ixriza_rtvoice_lock_iv);
    }

    public void bind(final RoomSummary room, int position) {
        // Any failure is only printed and skips the later steps. bindAvatar runs last, so a failure
        // there leaves the other fields filled.
        try {
            onlineCountText.setText(String.valueOf(room.getOnlineNum()));
            ownerNameText.setText(room.getOwnerName());
            if (!StringUtils.isEmpty(room.getAlliance())) {
                // An alliance "ABC" shows as "[ABC]". An empty one clears the text so a recycled
                // row shows nothing from an earlier room.
                allianceText.setText("[" + room.getAlliance() + "]");
            } else {
                allianceText.setText("");
            }

            // Even positions get the first color and odd positions the second, so rows 0, 2, 4
            // match and rows 1, 3 match.
            rootLayout.setBackgroundColor((position % 2 == 0) ? ContextCompat.getColor(getContext(), R.color.ixriza_rtvoice_list_color_1) : ContextCompat.getColor(getContext(), R.color.ixriza_rtvoice_list_color_2));
            bindName(room);
            bindId(room);
            bindJoinButton(room);
            bindAvatar(room);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindName(RoomSummary room) {
        roomNameText.setText(room.getName());
    }

    private void bindId(RoomSummary room) {
        int id = room.getId();
        boolean isRTL = GameSdkManager.isRtlLanguage();
        String suffix = getContext().getString(R.string.game_rtvoice_id_info);
        StringBuilder builder = new StringBuilder();
        // In right-to-left languages the id comes before the label. With id 1234 and label L, this
        // gives "1234 L" instead of "L 1234".
        if (isRTL) {
            builder.append(id).append(" ").append(suffix);
        } else {
            builder.append(suffix).append(" ").append(id);
        }
        statusText.setText(builder.toString());

        // Visibility is set in both branches so a recycled row does not keep an earlier room's
        // lock.
        if (!room.isEncryption()) {
            lockIcon.setVisibility(GONE);
        } else {
            lockIcon.setVisibility(VISIBLE);
        }
    }

    private void bindAvatar(RoomSummary room) {
        // If the owner's default avatar is not a decimal integer, the avatar image is cleared.
        AvatarUtils.loadAvatar(avatarView, room.getOwnerDefaultAvatar(), room.getOwnerAvatar());
        AvatarUtils.setAvatarFrame(avatarFrame, room.getOwnerAvatarFrameId());
    }

    private void bindJoinButton(final RoomSummary room) {
        // Each bind installs a new listener capturing this room, so a recycled row joins the room
        // it was last bound to.
        joinButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    // A tap is tracked only when a delegate is present to receive it.
                    ActionTracker.getInstance(getContext()).trackClick();
                    delegate.onRoomClick(room);
                }
            }
        });
    }

    public void setItemDelegate(RoomListAdapter.RoomClickListener delegate) {
        this.delegate = delegate;
    }
}
