/*
 * Dialog for renaming the current voice room. Each edit is checked in the background against a
 * shielded-word filter, and the confirm button is enabled only for a non-empty name the filter
 * accepts. Confirming rechecks the name. An unchanged name just dismisses; otherwise the dialog
 * shows loading and hands id and name to RemoteNameChanger, which calls back into this dialog. On
 * success it writes the new name into the room state's roomInfo and posts RoomNameChangedEvent so
 * the settings screen redraws. The builder holds the activity only weakly until build.
 */
package com.ixriza.im.sdk.rtvoice.settings.rename;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixriza.im.sdk.ImChatManager;
import com.ixriza.im.sdk.rtvoice.RoomState;
import com.ixriza.im.sdk.rtvoice.core.dialog.BaseRtVoiceDialog;
import com.ixriza.im.sdk.rtvoice.event.RoomNameChangedEvent;
import com.ixriza.im.sdk.rtvoice.rlist.room.RoomSummary;
import com.ixriza.im.sdk.rtvoice.shieldedword.ShieldedWordFilter;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.component.widget.LoadingController;
import com.ixriza.sdk.utils.StringUtils;
import com.ixriza.sdk.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

public class ChangeNameDialog extends BaseRtVoiceDialog implements TextWatcher, View.OnClickListener,
        ChangeNameContracts.NameChangeCallback {
    public static class ChangeNameDialogBuilder {
        private WeakReference<Activity> activityRef;
        private RoomSummary room;

        public ChangeNameDialogBuilder(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public ChangeNameDialogBuilder setRoom(RoomSummary room) {
            this.room = room;
            return this;
        }

        public ChangeNameDialog build() {
            RoomHolder holder = new RoomHolder();
            holder.room = room;
            return new ChangeNameDialog(activityRef.get(), holder);
        }
    }


    /**
     * Wraps the builder's room; submit treats a missing holder, missing room or non-positive id as
     * nothing to do.
     */
    private static class RoomHolder {
        RoomSummary room;
    }

    private RoomHolder holder;
    private ChangeNameContracts.NameRequester requester;
    private ShieldedWordFilter nameChecker;
    /**
     * Subscription of the latest async name check, kept so the next edit can cancel it and an
     * older, slower result cannot overwrite a newer one.
     */
    private Disposable disposable;

    private LoadingController progressDialog;

    private EditText nameInput;
    private TextView confirmButton;
    private ImageView stateIcon;
    private TextView errorText;

    private ChangeNameDialog(Activity activity, RoomHolder holder) {
        super(activity);
        this.holder = holder;

        this.nameChecker = new ShieldedWordFilter();
        // Loading starts at construction; until isLoaded is true, edits start no check and the
        // validation state stays as it was.
        this.nameChecker.load();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.ixriza_im_rtvoice_change_name;
    }

    @Override
    protected void onContentReady(Bundle savedInstanceState) {
        setTitleText(R.string.game_rtvoice_change_name_title);
        nameInput = findViewById(R.id.et_name);
        confirmButton = findViewById(R.id.tv_confirm);
        stateIcon = findViewById(R.id.iv_state);
        errorText = findViewById(R.id.tv_error);

        confirmButton.setOnClickListener(this);
        // Caps the raw input at RemoteNameChanger.MAX_NAME_LENGTH (15), so the trimmed name is at
        // most that long too.
        nameInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(RemoteNameChanger.MAX_NAME_LENGTH)});
        nameInput.addTextChangedListener(this);

        progressDialog = new LoadingController();
        requester = new RemoteNameChanger(this);
        // Starts with the confirm button disabled and no state icon or error, until a check
        // approves the text.
        resetValidation();
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            submit();
        }
    }

    private void submit() {
        if (null != holder && null != holder.room && holder.room.getId() > 0) {
            String newName = nameInput.getText().toString().trim();
            // Checked synchronously on the lowercased name, as in onTextChanged; an unsafe name
            // leaves the dialog open with no message.
            if (nameChecker.isSafe(newName.toLowerCase())) {
                // An unchanged name needs no request
                if (StringUtils.isEqual(newName, holder.room.getName())) {
                    dismiss();
                } else {
                    // Hidden again by onSuccess, onNameRejected or onFailure.
                    progressDialog.show(activity);
                    requester.requestChange(holder.room.getId(), newName);
                }
            }
        }
    }

    private void updateValidationState(boolean isValid) {
        // Reads the current text rather than the checked one: if the field was cleared while a
        // check ran, the late result only resets the state.
        String name = nameInput.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            resetValidation();
        } else {
            if (isValid) {
                stateIcon.setImageResource(R.drawable.ixriza_im_rtvoice_bingo);
                errorText.setVisibility(View.GONE);
                confirmButton.setEnabled(true);
            } else {
                stateIcon.setImageResource(R.drawable.ixriza_im_rtvoice_error);
                errorText.setVisibility(View.VISIBLE);
                confirmButton.setEnabled(false);
            }
            // The icon shows for either outcome; only its image differs.
            stateIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        // Only hides the loading; the dialog stays open for another try.
        progressDialog.dismiss();
    }

    @Override
    public void onNameRejected(int resDes) {
        progressDialog.dismiss();
        if (resDes > 0) {
            ToastUtils.showResId(GameSdkManager.activity, resDes);
        }
    }

    @Override
    public void onSuccess() {
        progressDialog.dismiss();
        dismiss();
        ToastUtils.showResId(GameSdkManager.activity, R.string.game_rtvoice_room_change_name_success_tooltip);
        // The trimmed input is written into roomInfo, the object the settings fragment took as its
        // room, and the event is posted only when that state exists.
        RoomState roomState = ImChatManager.getInstance().getVoiceHandler().getRoomState();
        if (null != roomState && null != roomState.roomInfo) {
            String newName = nameInput.getText().toString().trim();
            roomState.roomInfo.setName(newName);
            RoomNameChangedEvent event = new RoomNameChangedEvent();
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Lowercased the same way submit does before isSafe.
        String newName = nameInput.getText().toString().trim().toLowerCase();
        if (StringUtils.isEmpty(newName)) {
            resetValidation();
        } else if (nameChecker.isLoaded()) {
            // Cancels the pending check so only the newest text's result updates the state.
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
            nameChecker.checkAsync(newName).subscribe(new NameCheckObserver());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void resetValidation() {
        stateIcon.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        confirmButton.setEnabled(false);
    }

    /**
     * Receives the filter's Boolean result; errors are only printed and leave the previous
     * validation state in place.
     */
    private class NameCheckObserver implements Observer {
        @Override
        public void onNext(Object o) {
            boolean isValid = (boolean) o;
            handleResult(isValid);
        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Stored so the next edit can cancel this check.
            disposable = d;
        }

        public void handleResult(Boolean isValid) {
            updateValidationState(isValid);
        }
    }
}
