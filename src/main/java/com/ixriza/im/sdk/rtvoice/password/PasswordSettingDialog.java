/*
 * Dialog for setting a voice room password. Confirm compares the input with the room's current
 * password: if it is unchanged, the dialog just closes; otherwise a loading indicator shows and
 * PasswordSubmitter sends it. On success the dialog closes, updates the RoomSummary held in the
 * current room state and posts a RoomUpdateEvent. On invalid input or a request error only the
 * loading indicator is dismissed, so the dialog stays open with the input kept.
 */
package com.ixriza.im.sdk.rtvoice.password;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixriza.im.sdk.ImChatManager;
import com.ixriza.im.sdk.rtvoice.RoomState;
import com.ixriza.im.sdk.rtvoice.core.dialog.BaseRtVoiceDialog;
import com.ixriza.im.sdk.rtvoice.event.RoomUpdateEvent;
import com.ixriza.im.sdk.rtvoice.rlist.room.RoomSummary;
import com.ixriza.im.ui.ToastUtil;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.component.widget.LoadingController;
import com.ixriza.sdk.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

public class PasswordSettingDialog extends BaseRtVoiceDialog implements View.OnClickListener, PasswordContract.PasswordResultListener {

    private EditText passwordEdit;
    private TextView confirmView;

    private PasswordContract.PasswordSubmitListener submitListener;
    private LoadingController loadingController;

    /**
     * Holds the room passed to the builder; submitPassword reads its id and current password.
     */
    private PasswordHolder holder;

    /**
     * Private: instances come from PasswordSettingDialogBuilder.build.
     */
    private PasswordSettingDialog(Activity activity, PasswordHolder dataHolder) {
        super(activity);
        holder = dataHolder;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.ixriza_im_rtvoice_password_setting;
    }

    @Override
    protected void onContentReady(Bundle savedInstanceState) {
        setTitleText(R.string.game_rtvoice_set_password_title);

        passwordEdit = (EditText) findViewById(R.id.et_password);
        confirmView = (TextView) findViewById(R.id.tv_confirm);

        // Caps typing at PasswordSubmitter.MAX_LENGTH, currently 4 characters.
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PasswordSubmitter.MAX_LENGTH)});

        confirmView.setOnClickListener(this);

        // The submitter reports back to this dialog through PasswordResultListener.
        submitListener = new PasswordSubmitter(this);
        loadingController = new LoadingController();

        // Text starts on the right for right-to-left languages and on the left otherwise.
        passwordEdit.setGravity((GameSdkManager.isRtlLanguage() ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmView) {
            submitPassword();
        }
    }

    private void submitPassword() {
        // Nothing happens without a room or with a room id of 0 or less.
        if (holder != null && holder.room != null && holder.room.getId() > 0) {
            String password = passwordEdit.getText().toString();
            if (StringUtils.isEqual(password, holder.room.getPassword())) {
                // Not changed
                dismiss();
            } else {
                // Shown before the request so the user sees progress; each result callback
                // dismisses it.
                loadingController.show(activity);
                submitListener.submit(holder.room.getId(), password);
            }
        }
    }

    @Override
    public void onInvalid() {
        loadingController.dismiss();
    }

    @Override
    public void onSuccess() {
        loadingController.dismiss();
        dismiss();
        ToastUtil.showText(R.string.game_rtvoice_room_password_setting_success_tooltip);

        // update RoomSummary
        RoomState roomState = ImChatManager.getInstance().getVoiceHandler().getRoomState();
        if (roomState != null && roomState.roomInfo != null) {
            // Read again from the field; an empty password sets isEncrypt to 0 and any other sets
            // it to 1.
            String password = passwordEdit.getText().toString();
            RoomSummary room = roomState.roomInfo;
            room.setPassword(password);
            room.setIsEncrypt(StringUtils.isEmpty(password) ? 0 : 1);

            // Tells EventBus subscribers that room data changed so they can refresh.
            RoomUpdateEvent event = new RoomUpdateEvent();
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        loadingController.dismiss();
    }

    public static class PasswordSettingDialogBuilder {
        /**
         * A weak reference, so build passes null if the activity has already been collected.
         */
        private WeakReference<Activity> activityRef;
        private RoomSummary room;

        public PasswordSettingDialogBuilder(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public PasswordSettingDialogBuilder setRoom(RoomSummary room) {
            this.room = room;
            return this;
        }

        public PasswordSettingDialog build() {
            PasswordHolder holder = new PasswordHolder();
            holder.room = room;

            return new PasswordSettingDialog(activityRef.get(), holder);
        }
    }

    private static class PasswordHolder {
        RoomSummary room;
    }

}
