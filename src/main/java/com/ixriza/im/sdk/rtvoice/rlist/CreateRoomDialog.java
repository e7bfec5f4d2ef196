/*
 * A dialog that creates a voice room from a name and a password. Each edit of the name runs an
 * asynchronous shielded-word check on the trimmed, lowercased name. Each new check disposes the
 * one before it, and the result shows a tick or an error icon and turns the create button on or
 * off. A tap on create checks the trimmed name and password again, synchronously, and passes both
 * to the room helper through onMessage. The word filter starts loading at construction, and
 * asynchronous checks run only once it reports it is loaded.
 */
package com.ixriza.im.sdk.rtvoice.rlist;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixriza.im.sdk.rtvoice.RoomJoinHelper;
import com.ixriza.im.sdk.rtvoice.RoomMessageCallback;
import com.ixriza.im.sdk.rtvoice.util.RoomValidator;
import com.ixriza.im.sdk.rtvoice.core.dialog.BaseRtVoiceDialog;
import com.ixriza.im.sdk.rtvoice.password.PasswordSubmitter;
import com.ixriza.im.sdk.rtvoice.settings.rename.RemoteNameChanger;
import com.ixriza.im.sdk.rtvoice.shieldedword.ShieldedWordFilter;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.tracker.ActionTracker;
import com.ixriza.sdk.utils.StringUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class CreateRoomDialog extends BaseRtVoiceDialog implements TextWatcher, View.OnClickListener {

    private ViewGroup container;
    private EditText nameEdit;
    private EditText passwordEdit;
    private ImageView stateIcon;
    private TextView errorText;
    private TextView createButton;

    private boolean pending = false;

    private ShieldedWordFilter roomNameChecker;
    private RoomMessageCallback roomCreator;

    CreateRoomDialog(Activity activity) {
        super(activity);
        // The creator is a RoomJoinHelper typed as RoomMessageCallback, so submit hands it the
        // name and password through onMessage.
        roomCreator = new RoomJoinHelper(activity);
        roomNameChecker = new ShieldedWordFilter();
        // Until loading finishes, name edits start no check and the button keeps its current
        // state.
        roomNameChecker.load();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.ixriza_im_rtvoice_room_create_dialog;
    }

    @Override
    protected void onContentReady(Bundle savedInstanceState) {
        setTitleText(R.string.game_rtvoice_room_create_dialog_title);

        container = (ViewGroup) findViewById(R.id.ixriza_create_container);
        createButton = (TextView) findViewById(R.id.create_room_tv);
        nameEdit = (EditText) findViewById(R.id.name_edit_view);
        passwordEdit = (EditText) findViewById(R.id.password_edit_view);

        createButton.setOnClickListener(this);

        stateIcon = (ImageView) findViewById(R.id.iv_state);
        errorText = (TextView) findViewById(R.id.tv_error);
        // The length filters cap typed and pasted text at the shared name and password limits.
        nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(RemoteNameChanger.MAX_NAME_LENGTH)});
        nameEdit.addTextChangedListener(this);

        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PasswordSubmitter.MAX_LENGTH)});
        // The button starts disabled and turns on only after a check passes.
        resetState();
    }

    private void resetState() {
        stateIcon.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        createButton.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        if (v == createButton) {
            // The click is tracked before validation, so taps that are later rejected still count.
            ActionTracker.getInstance(getContext()).trackClick();
            submit();
        }
    }

    private boolean validate(String name, String password) {
        // The name is lowercased here as in the asynchronous check, so both paths judge the same
        // text.
        return roomNameChecker.isSafe(name.toLowerCase())
                && RoomValidator.isPasswordValid(password);
    }

    private void submit() {
        String roomName = nameEdit.getText().toString();
        roomName = roomName.trim();

        String roomPassword = passwordEdit.getText().toString();
        roomPassword = roomPassword.trim();

        // When validation fails nothing happens and no message is shown.
        if (validate(roomName, roomPassword)) {
            roomCreator.onMessage(roomName, roomPassword);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The field is read again rather than using s.
        String name = nameEdit.getText().toString().trim().toLowerCase();
        if (StringUtils.isEmpty(name)) {
            resetState();
        } else if (roomNameChecker.isLoaded()) {
            // Disposing the earlier subscription stops a result for older text from reaching the
            // UI after a newer check has started.
            if (validationDisposable != null && !validationDisposable.isDisposed()) {
                validationDisposable.dispose();
            }
            roomNameChecker.checkAsync(name).subscribe(new ValidationObserver());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Subscription of the latest check, set in onSubscribe and shared by every ValidationObserver.
     */
    private Disposable validationDisposable;

    private class ValidationObserver implements Observer<Boolean> {

        @Override
        public void onSubscribe(Disposable d) {
            validationDisposable = d;
        }

        @Override
        public void onNext(Boolean isValid) {
            onResult(isValid);
        }

        @Override
        public void onError(Throwable e) {
            // An error is only printed, and the icon and button keep their previous state.
            e.printStackTrace();
        }

        @Override
        public void onComplete() {

        }

        public void onResult(Boolean b) {
            showValidation(b);
        }
    }

    private void showValidation(boolean isValid) {
        // Re-reads the field, trimmed, so a result arriving after the field was cleared resets
        // the state instead.
        String studioName = nameEdit.getText().toString().trim();
        if (StringUtils.isEmpty(studioName)) {
            resetState();
        } else {
            if (isValid) {
                stateIcon.setImageResource(R.drawable.ixriza_im_rtvoice_bingo);
                errorText.setVisibility(View.GONE);
                createButton.setEnabled(true);
            } else {
                stateIcon.setImageResource(R.drawable.ixriza_im_rtvoice_error);
                // The error text appears only for a rejected name. A valid name hides it again.
                errorText.setVisibility(View.VISIBLE);
                createButton.setEnabled(false);
            }
            stateIcon.setVisibility(View.VISIBLE);
        }
    }
}
