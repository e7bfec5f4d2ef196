/*
 * Asks for a password for one room and joins that room with it. The room id is fixed at
 * construction. setRoomManager must be called before confirm is tapped, because the click calls
 * the manager directly.
 */
package com.ixriza.im.sdk.rtvoice.rlist;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixriza.im.sdk.rtvoice.RoomJoinHelper;
import com.ixriza.im.sdk.rtvoice.core.dialog.BaseRtVoiceDialog;
import com.ixriza.sdk.im.R;

public class RoomPasswordDialog extends BaseRtVoiceDialog {
    private EditText passwordEdit;
    private String roomId;
    private RoomJoinHelper roomManager;

    public RoomPasswordDialog(Activity activity, String roomId) {
        super(activity);
        this.roomId = roomId;
    }

    public void setRoomManager(RoomJoinHelper roomManager) {
        this.roomManager = roomManager;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.ixriza_im_rtvoice_room_verify_dialog;
    }

    @Override
    protected void onContentReady(Bundle savedInstanceState) {
        setTitleText(R.string.game_rtvoice_room_verity_dialog_title);

        passwordEdit = findViewById(R.id.password_edit);
        TextView confirm = findViewById(R.id.confirm_tv);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed password is trimmed and sent. The dialog stays open after confirm;
                // RoomListFragment dismisses it when a RoomEnteredEvent arrives.
                String password = passwordEdit.getText().toString().trim();
                roomManager.joinRoom(roomId, password,0,-1);
            }
        });
    }
}
