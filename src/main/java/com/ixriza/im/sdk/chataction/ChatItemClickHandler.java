/*
 * Routes taps and long presses on chat items to their actions. Long presses and menu clicks all go
 * to one shared popup shower. Lucky-pack taps run a claim request, then either open a result
 * dialog or remove the chat fragments. Voice taps mark the message read and then toggle playback.
 * A static field holds the id of the last clip started, so that a second tap on the same clip
 * while the voice manager is busy stops it instead of restarting it. Game music is paused over the
 * bridge when a clip starts, and resumed when the clip ends or is stopped.
 */
package com.ixriza.im.sdk.chataction;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.ixriza.im.coords.JsonUtils;
import com.ixriza.im.sdk.ImChatManager;
import com.ixriza.im.sdk.dialog.LuckPackDialog;
import com.ixriza.im.sdk.entity.message.ChatMessageInfo;
import com.ixriza.im.sdk.entity.message.ChatVoiceInfo;
import com.ixriza.im.sdk.event.PlayAction;
import com.ixriza.im.sdk.event.PlayerEventBus;
import com.ixriza.im.ui.FrameAnimationView;
import com.ixriza.sdk.gamecore.request.GameRequest;
import com.ixriza.sdk.gamecore.request.GameRequestProvider;
import com.ixriza.sdk.im.base.common.UiUtils;
import com.ixriza.sdk.im.base.bridge.BridgeAction;
import com.ixriza.sdk.im.base.component.chat.ChatItemLayout;
import com.ixriza.sdk.im.base.voice.VoiceManager;

public class ChatItemClickHandler {

    /**
     * All three menu entry points delegate to this one shower, so the items always come from the
     * same getPopupItems request whichever gesture opened the menu.
     */
    private PopupMenuShower popupShower = new PopupMenuShower();

    public void showPopupMenu(View anchor, ChatMessageInfo info) {
        popupShower.show(anchor, info);
    }

    public void onMessageLongPress(View anchor, ChatMessageInfo info) {
        popupShower.show(anchor, info);
    }

    public void onLuckyPackClick(final View view, final ChatMessageInfo info) {
        LuckyPackClaimer claimer = new LuckyPackClaimer();
        // false is sent to the game under the "isOpen" key. The callback receives the server's
        // canClaim flag. It fires only for a non-empty response that either succeeded or carried
        // an empty message.
        claimer.claimLuckyPack(view.getContext(), /* isOpenPop */false, info, new LuckyPackClaimer.ClaimCallback() {
            @Override
            public void onClaimResult(boolean status) {
                openLuckyPackResult(view.getContext(), info, status);
            }
        });
    }

    /**
     * context is the tapped view's context, and the cast below requires that view to live in an
     * Activity.
     */
    private void openLuckyPackResult(Context context, ChatMessageInfo info, boolean isClaim) {
        if (context != null) {
            if (isClaim) {
                Activity activity = (Activity) context;
                // Showing a dialog on an activity that is already finishing can fail, so the
                // dialog is skipped in that case.
                if (!activity.isFinishing()) {
                    LuckPackDialog dialog = new LuckPackDialog(activity);
                    dialog.setMessage(info);
                    dialog.show();
                }
            } else {
                // When the pack cannot be claimed, no dialog is shown and the chat fragments held
                // by the fragment manager from UiUtils are removed instead.
                ImChatManager.getInstance().removeFragments(UiUtils.getFragmentManager());
            }
        }
    }

    public void onMessageMenuClick(View view, ChatMessageInfo info) {
        popupShower.show(view, info);
    }


    /**
     * This field is static, so the id is shared by every handler instance and every list row. It
     * is written only when a new download starts and is never cleared.
     */
    private static String currentVoiceId;

    public void onVoiceClick(final ChatItemLayout layout, FrameAnimationView animView, ImageView ivAudioMask, final ChatMessageInfo info) {
        // The message is marked read before playback, so the indicator disappears even when the
        // message has no playable audio.
        markVoiceRead(ivAudioMask, info);

        playVoice(layout, info);
    }

    private void markVoiceRead(ImageView indicator, ChatMessageInfo info) {
        // Only an unread voice message triggers setMessageReaded. The local read status is changed
        // before the message is serialized, so the JSON sent to the game carries the new value.
        if (!info.isVoiceReaded()) {
            info.setReadStatus(0);
            GameRequest request = new GameRequest.Builder()
                    .method(BridgeAction.setMessageReaded.toString())
                    .setParam(new Gson().toJson(info))
                    .build();
            GameRequestProvider.getRequestClient().request(request);
        }
        // The unread indicator is hidden on every tap, including taps on messages that were
        // already read.
        indicator.setVisibility(View.GONE);
    }

    private void playVoice(final ChatItemLayout layout, ChatMessageInfo info) {
        // A message whose custom data does not convert to a ChatVoiceInfo, or whose audio id is
        // empty, is ignored, and its loading state is left as it was.
        ChatVoiceInfo voiceInfo = JsonUtils.convert(info.getCustomData(), ChatVoiceInfo.class);
        if (voiceInfo == null || TextUtils.isEmpty(voiceInfo.getAudioId())) {
            return;
        }
        final String audioId = voiceInfo.getAudioId();

        // clicking the voice that is currently playing stops it
        if (VoiceManager.getInstance().isBusy() && audioId.equals(currentVoiceId)) {
            // Both checks are needed. Busy alone could mean a different clip is playing, and a
            // matching id alone could belong to a clip that already finished. Stopping resumes
            // game music, broadcasts STOPALL and clears this row's spinner.
            GameRequest request = new GameRequest.Builder()
                    .method(BridgeAction.resumeMusic.toString())
                    .build();
            GameRequestProvider.getRequestClient().request(request);
            // publish stop message
            PlayerEventBus.getInstance().dispatch(PlayAction.STOPALL, audioId);

            layout.stopLoading();
        } else {
            // The id is recorded before the download completes, so a repeat tap during this clip's
            // playback matches it.
            currentVoiceId = audioId;

            layout.startLoading();
            VoiceManager.getInstance().downloadVoice(audioId, new VoiceManager.CompleteListener() {
                @Override
                public void onComplete(boolean success, String data, String errorMessage) {
                    if (success) {
                        // If recording is in progress when the download finishes, playback is
                        // skipped and only the spinner is cleared.
                        if (VoiceManager.getInstance().isRecording()) {
                            layout.stopLoading();
                        } else {
                            // The success variable is reused here, and from now on it tells
                            // whether playback actually started.
                            success = VoiceManager.getInstance().startPlaying(audioId, new VoiceManager.ProgressListener() {
                                @Override
                                public void onProgress(float progress, int totalTime) {
                                    // a progress of -1 marks the end of playback
                                    if (progress == -1) {
                                        // At the end of playback, music is resumed and STOP is
                                        // dispatched for this clip only, unlike the STOPALL sent
                                        // on a manual stop.
                                        GameRequest request = new GameRequest.Builder()
                                                .method(BridgeAction.resumeMusic.toString())
                                                .build();
                                        GameRequestProvider.getRequestClient().request(request);
                                        PlayerEventBus.getInstance().dispatch(PlayAction.STOP, audioId);

                                        layout.stopLoading();
                                    }
                                }
                            });
                            // PLAY is announced and game music paused only after startPlaying
                            // reports that playback started.
                            if (success) {
                                PlayerEventBus.getInstance().dispatch(PlayAction.PLAY, audioId);
                                GameRequest request = new GameRequest.Builder()
                                        .method(BridgeAction.pauseMusic.toString())
                                        .build();
                                GameRequestProvider.getRequestClient().request(request);
                                layout.stopLoading();
                            }else{
                                // A playback start failure and a download failure show the same
                                // load-failed state.
                                layout.showLoadFailed();
                            }
                        }
                    } else {
                        layout.showLoadFailed();
                    }
                }
            });
        }
    }
}
