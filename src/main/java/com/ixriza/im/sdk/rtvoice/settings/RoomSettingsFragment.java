/*
 * Shows the settings of the current voice room (its name, whether it has a password and the
 * password itself) and opens the rename, password and dissolve flows. On activity creation it
 * takes the room from the voice handler's room state. Without one, it just pops the back stack.
 * Otherwise it binds and fills the views, attaches click listeners, then registers on EventBus so
 * that name changes, room updates, dissolution and voice payloads re-render or close the screen.
 * Dissolving goes through a confirm dialog, a loading indicator and RoomDissolverImpl, whose
 * callback hides the indicator and leaves the screen on success.
 */
package com.ixriza.im.sdk.rtvoice.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.ixriza.im.sdk.ImChatManager;
import com.ixriza.im.sdk.rtvoice.RoomState;
import com.ixriza.im.sdk.rtvoice.event.RoomDissolvedEvent;
import com.ixriza.im.sdk.rtvoice.event.RoomNameChangedEvent;
import com.ixriza.im.sdk.rtvoice.event.RoomUpdateEvent;
import com.ixriza.im.sdk.rtvoice.event.VoicePayloadEvent;
import com.ixriza.im.sdk.rtvoice.rlist.room.RoomSummary;
import com.ixriza.im.sdk.rtvoice.settings.action.DissolveContracts;
import com.ixriza.im.sdk.rtvoice.settings.action.RoomDissolverImpl;
import com.ixriza.im.sdk.rtvoice.password.PasswordSettingDialog;
import com.ixriza.im.sdk.rtvoice.settings.rename.ChangeNameDialog;
import com.ixriza.im.ui.DialogFactory;
import com.ixriza.im.ui.ToastUtil;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.BaseChatFragment;
import com.ixriza.sdk.im.base.component.TipDialog;
import com.ixriza.sdk.im.base.component.widget.LoadingController;
import com.ixriza.sdk.im.base.tracker.ActionTracker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomSettingsFragment extends BaseChatFragment implements View.OnClickListener {
    public static RoomSettingsFragment newInstance(Bundle args) {
        RoomSettingsFragment roomSettingsFragment = new RoomSettingsFragment();
        roomSettingsFragment.setArguments(args);
        return roomSettingsFragment;
    }

    private View rootView;
    private View changeNameView;
    private TextView nameText;
    private TextView passwordText;
    private TextView changePasswordText;
    private View changePasswordView;
    /**
     * Both stay null until their ViewStub is inflated, so null marks a branch of showPasswordState
     * that has never run.
     */
    private View passwordLayout;
    private TextView noPasswordText;
    private TextView dissolveView;
    private ViewStub passwordStub;
    private ViewStub noPasswordStub;
    /**
     * Taken from the room state's roomInfo in onActivityCreated and handed to the rename, password
     * and dissolve flows.
     */
    private RoomSummary room;
    private LoadingController progressDialog;
    private DissolveContracts.RoomDissolver dissolver;

    private DissolveContracts.DissolveCallback dissolveCallback = new DissolveContracts.DissolveCallback() {
        @Override
        public void onSuccess() {
            // Hides the loading shown from the confirm dialog before leaving the screen.
            progressDialog.dismiss();
            getFragmentManager().popBackStack();
        }

        @Override
        public void onError(int descriptionId) {
            progressDialog.dismiss();
            // Zero or less means there is no message to show; RoomDissolverImpl always passes 0,
            // so its failures only hide the loading indicator.
            if (descriptionId > 0) {
                ToastUtil.showText(descriptionId);
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        RoomState roomState = ImChatManager.getInstance().getVoiceHandler().getRoomState();
        // Both the state and its roomInfo must exist; otherwise the screen closes at once, with no
        // views bound, no listeners and no EventBus registration.
        if (roomState != null && roomState.roomInfo != null) {
            room = roomState.roomInfo;
            // bindViews must come first because setup writes into the bound views, and onClick
            // compares against the same fields that get listeners here.
            bindViews();
            setup();
            bindClickListeners();
            // Registered last, so events only arrive once room, views, dissolver and loading
            // controller are ready.
            EventBus.getDefault().register(this);
        } else {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected View createHeader() {
        // No header view is supplied; the title comes from setTitle in showRoomName.
        return null;
    }

    @Override
    protected View createContent() {
        // Inflated with no parent; bindViews searches this rootView, so createContent must have
        // run before onActivityCreated.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.ixriza_im_rtvoice_room_settings, null);
        return rootView;
    }

    private void bindViews() {
        changeNameView = rootView.findViewById(R.id.view_change_name);
        changePasswordView = rootView.findViewById(R.id.view_change_password);
        dissolveView = rootView.findViewById(R.id.tv_dissolve_room);
        nameText = rootView.findViewById(R.id.tv_name);
        passwordStub = rootView.findViewById(R.id.view_stub_password);
        noPasswordStub = rootView.findViewById(R.id.view_stub_no_password);
    }

    /**
     * progressDialog and dissolver are created only here, under the same room-exists condition
     * that binds click listeners, so a click never finds them null.
     */
    private void setup() {
        progressDialog = new LoadingController();
        dissolver = new RoomDissolverImpl(dissolveCallback);
        showRoomName();
        showPasswordState();
    }

    private void showRoomName() {
        String name = room.getName();
        setTitle(name);
        nameText.setText(name);
    }

    private void showPasswordState() {
        // Only one of the two stub-backed views is left visible: the no-password text for an open
        // room, the password row for an encrypted one.
        if (!room.isEncryption()) {
            if (passwordLayout != null) {
                passwordLayout.setVisibility(View.GONE);
            }

            // ViewStub.inflate works only once because the stub replaces itself in the layout, so
            // this null check stops a later RoomUpdateEvent from inflating again.
            if (noPasswordText == null) {
                View rootView = noPasswordStub.inflate();
                noPasswordText = rootView.findViewById(R.id.tv_no_password);
            }
            noPasswordText.setVisibility(View.VISIBLE);
        } else {
            if (noPasswordText != null) {
                noPasswordText.setVisibility(View.GONE);
            }

            if (passwordLayout == null) {
                View rootView = passwordStub.inflate();
                passwordLayout = rootView.findViewById(R.id.layout_password);
                changePasswordText = rootView.findViewById(R.id.tv_change_password);
                passwordText = rootView.findViewById(R.id.tv_password);
            }
            passwordLayout.setVisibility(View.VISIBLE);
            // Set on every call, so a RoomUpdateEvent shows a changed password.
            passwordText.setText(room.getPassword());
            changePasswordText.setText(getString(R.string.game_change_button));
        }
    }

    private void bindClickListeners() {
        changeNameView.setOnClickListener(this);
        changePasswordView.setOnClickListener(this);
        dissolveView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Tracked before dispatch, for each of the three views given this listener.
        ActionTracker.getInstance(getContext()).track();
        if (v == changeNameView) {
            openChangeName();
        } else if (v == changePasswordView) {
            openChangePassword();
        } else if (v == dissolveView) {
            confirmDissolve();
        }
    }

    private void openChangeName() {
        // The dialogs are built on the SDK's global activity rather than this fragment's context.
        ChangeNameDialog changeNameDialog = new ChangeNameDialog.ChangeNameDialogBuilder(GameSdkManager.activity)
                .setRoom(room).build();
        changeNameDialog.show();
    }

    private void openChangePassword() {
        PasswordSettingDialog dialog = new PasswordSettingDialog.PasswordSettingDialogBuilder(GameSdkManager.activity)
                .setRoom(room).build();
        dialog.show();
    }

    private void confirmDissolve() {
        DialogFactory.createLightDialog(getContext()).setMessage(R.string.game_rtvoice_dissolve_room_tooltip)
                .setPositiveButton(R.string.game_confirm_button, new TipDialog.OnPositiveClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Shown only after confirmation; the dissolve callback hides it on both
                        // success and error.
                        progressDialog.show(GameSdkManager.activity);
                        dissolver.dissolve(room);
                    }
                }).setNegativeButton(R.string.game_cancel_button, null)
                .create().show();
    }

    /**
     * Re-reads room, whose name ChangeNameDialog sets in the room state before posting this event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RoomNameChangedEvent event) {
        if (event != null) {
            showRoomName();
        }
    }

    /**
     * Re-renders the password rows, which may switch between the two stub views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RoomUpdateEvent event) {
        if (event != null) {
            showPasswordState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RoomDissolvedEvent event) {
        // Any dissolution closes the screen, whether this fragment started it or not.
        getFragmentManager().popBackStack();
    }

    @Subscribe
    public void onEvent(VoicePayloadEvent payload) {
        // Also closes the screen; with no thread mode given, it runs on the posting thread.
        getFragmentManager().popBackStack();
    }
}
