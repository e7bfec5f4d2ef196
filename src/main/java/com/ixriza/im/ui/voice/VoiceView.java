/*
 * Hold-to-record voice panel for the chat input. A caller starts a take with startRecording, may
 * drag the icon with moveBy, and ends the take with stopRecording to send it or cancelRecording to
 * discard it. Both endings slide the panel out and ask the game to resume the music paused at
 * start. Progress callbacks from the shared VoiceManager update the m:ss label and end the take at
 * MAX_DURATION. A long enough take becomes a voice message that is stored, uploaded, then sent
 * with the server audio id, and a ChatMessageEvent re-runs that upload for an existing message.
 */
package com.ixriza.im.ui.voice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixriza.im.coords.JsonUtils;
import com.ixriza.im.sdk.ImChatManager;
import com.ixriza.im.sdk.chat.ChatSendLimiter;
import com.ixriza.im.sdk.entity.GamePlayerInfo;
import com.ixriza.im.sdk.entity.message.ChatMessageFactory;
import com.ixriza.im.sdk.entity.message.ChatMessageInfo;
import com.ixriza.im.sdk.entity.message.ChatVoiceInfo;
import com.ixriza.im.sdk.event.message.ChatMessageEvent;
import com.ixriza.im.sdk.event.PlayAction;
import com.ixriza.im.sdk.event.PlayerEventBus;
import com.ixriza.im.ui.ToastUtil;
import com.ixriza.im.ui.emoticon.EmoticonView;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.gamecore.request.GameRequest;
import com.ixriza.sdk.gamecore.request.GameRequestObservable;
import com.ixriza.sdk.gamecore.request.GameRequestObserver;
import com.ixriza.sdk.gamecore.request.GameRequestProvider;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.bridge.BridgeAction;
import com.ixriza.sdk.im.base.util.ViewUtils;
import com.ixriza.sdk.im.base.voice.VoiceManager;
import com.ixriza.sdk.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Record Voice component
 */
public class VoiceView extends RelativeLayout {
    /**
     * recording callback
     */
    public interface OnVoiceListener {
        /**
         * Called when a take ends: false after stopRecording hands it on for sending, true after
         * cancelRecording or a failed start.
         */
        void onRecordingChanged(boolean isValid);
    }

    private View moveView; //animation part
    private View rightView; //animation right part
    private TextView timeView; //recording duration
    private VoiceManager recorder; //voice recorder
    private OnVoiceListener listener;
    /**
     * Elapsed recording time in ms, taken from the latest progress callback and reset to 0 when a
     * take starts.
     */
    private long duration; //duration in millisecond
    /**
     * True from beginRecording until notifyListener; while false, progress callbacks and
     * finishRecording do nothing.
     */
    private boolean recording = false;
    /**
     * Local recording name of the last take; updateVoiceMessage also overwrites it with a
     * message's local_id.
     */
    private String audioId;
    /**
     * Starting X of moveView captured on the first moveBy; -1 means not captured yet, and the
     * slide-out end restores it only when positive.
     */
    private float initialX = -1;

    /**
     * 60,000 ms: a progress callback at or past this value stops the take and sends it.
     */
    public static int MAX_DURATION = 60 * 1000;
    /**
     * Takes shorter than 1,000 ms are rejected as too short instead of being sent.
     */
    public static int MIN_DURATION = 1000;

    public VoiceView(Context context) {
        super(context);
        init();
    }

    public VoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * init view and event
     */
    private void init() {
        inflate(getContext(), R.layout.ixriza_im_main_send_voice, this);
        setBackgroundResource(R.drawable.ixriza_im_send_bg);
        moveView = findViewById(R.id.move_view);
        timeView = findViewById(R.id.time_tv);
        rightView = findViewById(R.id.right_view);
        recorder = VoiceManager.getInstance();
        // Registered once per instance here and unregistered on detach, so onEvent receives
        // ChatMessageEvents only in between.
        EventBus.getDefault().register(this);
    }

    /**
     * destroy view
     */
    @Override
    protected void onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // A take still running when the view leaves the window is discarded, which also notifies
        // the listener and resumes game music.
        if (recording) {
            cancelRecording();
        }
        VoiceManager.getInstance().reset();
        super.onDetachedFromWindow();
    }

    /**
     * animation
     *
     * @param distanceX distance
     */
    public void moveBy(float distanceX) {
        // Captures the start position lazily so later drags are relative and the slide-out can put
        // the icon back.
        if (initialX <= 0) {
            initialX = moveView.getX();
        }
        float newX = moveView.getX() + distanceX;
        moveView.setX(newX);
    }

    /**
     * start recording voice
     */
    public void startRecording() {
        // Stops every playing voice message first; AudioAnimationView instances react to STOPALL
        // by stopping playback and their animation.
        PlayerEventBus.getInstance().dispatch(PlayAction.STOPALL, null);
        // Pauses game music through a bridge request; stopRecording and cancelRecording send the
        // matching resume.
        GameRequest request = new GameRequest.Builder().method(BridgeAction.pauseMusic.toString()).build();
        GameRequestProvider.getRequestClient().request(request);
        startAnimation();
    }

    /**
     * stop recording voice
     */
    public void stopRecording() {
        // The slide-out starts first, and its end listener hides the panel later, while
        // finishRecording sends the take right away.
        resetPosition();
        finishRecording();
        GameRequest request = new GameRequest.Builder().method(BridgeAction.resumeMusic.toString()).build();
        GameRequestProvider.getRequestClient().request(request);
    }

    /**
     * cancel recording
     */
    public void cancelRecording() {
        resetPosition();
        stopRecorder();
        GameRequest request = new GameRequest.Builder().method(BridgeAction.resumeMusic.toString()).build();
        GameRequestProvider.getRequestClient().request(request);
    }

    /**
     * start animation
     */
    private void startAnimation() {
        // Clears the previous take's time so the label shows 0:00 before the first progress
        // callback.
        duration = 0;
        updateTimeText();
        setVisibility(VISIBLE);
        float[] fromPosition = new float[]{3, 0, 0, 0};
        float[] toPosition = new float[]{-3, 0, 0, 0};
        // In right-to-left layouts the two position arrays are swapped between rightView and
        // moveView, mirroring the slide.
        if (GameSdkManager.isRtlLanguage()) {
            ViewUtils.slideIn(rightView, fromPosition, EmoticonView.animDuration);
            ViewUtils.slideIn(moveView, toPosition, EmoticonView.animDuration);
        } else {
            ViewUtils.slideIn(rightView, toPosition, EmoticonView.animDuration);
            ViewUtils.slideIn(moveView, fromPosition, EmoticonView.animDuration);
        }
        beginRecording();
    }

    /**
     * Cancel animation and move voice icon postion to initial position
     */
    public void resetPosition() {
        float[] toPosition = new float[]{0, -3, 0, 0};
        float[] fromPosition = new float[]{0, 3, 0, 0};
        if (GameSdkManager.isRtlLanguage()) {
            ViewUtils.slideOut(rightView, fromPosition, EmoticonView.animDuration);
            ViewUtils.slideOutWithListener(moveView, toPosition, EmoticonView.animDuration, animationListener);
        } else {
            ViewUtils.slideOut(rightView, toPosition, EmoticonView.animDuration);
            ViewUtils.slideOutWithListener(moveView, fromPosition, EmoticonView.animDuration, animationListener);
        }
    }

    /**
     * begin recording voice
     */
    private void beginRecording() {
        // Set before starting so the first progress callbacks are accepted; if the recorder fails
        // to start, cancelRecording clears it again through notifyListener and a failure toast is
        // shown.
        this.recording = true;
        if (!VoiceManager.getInstance().startRecording(progressListener)) {
            cancelRecording();
            ToastUtil.showCenterText(R.string.game_chat_record_voice_failure_tooltip);
        }
    }

    /**
     * Recording state changed
     *
     * @param isValid is valid recording
     */
    private void notifyListener(boolean isValid) {
        this.recording = false;
        if (listener != null) {
            listener.onRecordingChanged(isValid);
        }
    }

    /**
     * stop Recording
     */
    private void stopRecorder() {
        // Clears the recording flag before the recorder is cleared; an exception while clearing is
        // only printed.
        notifyListener(true);
        try {
            recorder.clearRecording();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * finished recording and start to upload voice
     */
    private void finishRecording() {
        // This guard makes a second stop send nothing: when MAX_DURATION already ended the take, a
        // later stopRecording still slides out and resumes music but sends no message.
        if (recording) {
            notifyListener(false);
            audioId = recorder.takeRecordingName();
            sendRecordedVoice();
        }
    }

    /**
     * send voice to server if recording duration is greater than limited
     */
    private void sendRecordedVoice() {
        // Example: an 800 ms take, or one with no recording name, shows the too-short toast and
        // sends nothing.
        if (duration < MIN_DURATION || StringUtils.isEmpty(audioId)) {
            ToastUtil.showCenterText(R.string.game_chat_audio_too_short_tooltip);
            return;
        }
        // Copied now because the player lookup returns later, when duration or audioId may already
        // belong to a new take or an event.
        final String recordName = audioId;
        final long recordDuration = duration;
        new GameRequestObservable().method(BridgeAction.getPlayer.toString())
                .create(GamePlayerInfo.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GameRequestObserver<GamePlayerInfo>() {
                    @Override
                    public void onNext(GamePlayerInfo info) {
                        onPlayerLoaded(info);
                    }

                    public void onPlayerLoaded(GamePlayerInfo playerInfo) {
                        sendVoiceMessage(playerInfo, recordName, recordDuration);
                    }
                });
    }

    /**
     * send voice message
     */
    private void sendVoiceMessage(GamePlayerInfo gamePlayerInfo, String recordName, long recordDuration) {
        final ChatMessageInfo message = ChatMessageFactory.createVoiceMessage(gamePlayerInfo,
                ChatSendLimiter.getChannel(), (int) (recordDuration / 1000), recordName);
        Map<String, Object> map = message.getCustomProperty();
        if (map != null) {
            // Keeps the local recording name on the message so updateVoiceMessage can upload the
            // same file again.
            map.put("local_id", recordName);
        }
        // If the limiter refuses, the message is neither stored nor uploaded.
        if (ChatSendLimiter.canSendMessage(gamePlayerInfo, message)) {
            // Stored before the upload so the message exists locally while the file is uploading.
            ImChatManager.getInstance().storeMessage(message);
            VoiceManager.getInstance().uploadLocalFile(recordName, new VoiceManager.CompleteListener() {
                @Override
                public void onComplete(boolean success, String recordName, String audioId) {
                    // On success the audio id in the custom data is set to the server id and the
                    // message is sent; otherwise it is stored again with send status 2 and sending
                    // false.
                    if (success && !StringUtils.isEmpty(audioId)) {
                        ChatVoiceInfo chatVoiceInfo = (ChatVoiceInfo) JsonUtils.convert(message.getCustomData(), ChatVoiceInfo.class);
                        chatVoiceInfo.setAudioId(audioId);
                        message.setCustomData(chatVoiceInfo);
                        ImChatManager.getInstance().sendChatMessage(message);
                    } else {
                        message.setSendStatus(2);
                        message.setSending(false);
                        ImChatManager.getInstance().storeMessage(message);
                    }
                }
            });
        }
    }

    /**
     * update voice message
     */
    private void updateVoiceMessage(final ChatMessageInfo message) {

        Map<String, Object> map = message.getCustomProperty();
        if (map != null) {
            // Without a custom property map, the audioId left from an earlier take or event is
            // uploaded instead.
            audioId = (String) map.get("local_id");
        }
        // Same upload-then-send flow as sendVoiceMessage, but with no limiter check and no store
        // before the upload.
        VoiceManager.getInstance().uploadLocalFile(audioId, new VoiceManager.CompleteListener() {
            @Override
            public void onComplete(boolean success, String recordName, String audioId) {
                if (success && !StringUtils.isEmpty(audioId)) {
                    ChatVoiceInfo chatVoiceInfo = (ChatVoiceInfo) JsonUtils.convert(message.getCustomData(), ChatVoiceInfo.class);
                    chatVoiceInfo.setAudioId(audioId);
                    message.setCustomData(chatVoiceInfo);
                    ImChatManager.getInstance().sendChatMessage(message);
                } else {
                    message.setSendStatus(2);
                    message.setSending(false);
                    ImChatManager.getInstance().storeMessage(message);
                }
            }
        });
    }

    /**
     * update recorded voice duration
     */
    private void updateTimeText() {
        // Formats m:ss with unpadded minutes: 65,400 ms gives 65 s, which is 1 minute and 5
        // seconds, shown as 1:05.
        long seconds = duration / 1000;
        long second = seconds % 60;
        StringBuilder builder = new StringBuilder();
        builder.append(seconds / 60).append(":");
        builder.append(second >= 10 ? second : "0" + second);
        timeView.setText(builder.toString());
    }

    /**
     * get voice is recording
     */
    public boolean isRecording() {
        return recording;
    }

    /**
     * set voice listener
     */
    public void setOnVoiceListener(OnVoiceListener listener) {
        this.listener = listener;
    }

    /**
     * Runs when moveView finishes sliding out: hides the whole panel and returns the icon to the X
     * captured in moveBy.
     */
    private ViewUtils.AnimationAdapter animationListener = new ViewUtils.AnimationAdapter() {
        @Override
        public void onAnimationEnd(Animation animation) {
            setVisibility(GONE);
            if (initialX > 0) {
                moveView.setX(initialX);
            }
        }
    };

    /**
     * recording progress listener
     */
    private VoiceManager.ProgressListener progressListener = new VoiceManager.ProgressListener() {
        @Override
        public void onProgress(float currentLevel, int durationMillisecond) {
            // Callbacks after the take ended are ignored, so a late update cannot change the label
            // or trigger a second stop.
            if (recording) {
                duration = durationMillisecond;
                updateTimeText();
                if (duration >= MAX_DURATION) {
                    stopRecording();
                }
            }
        }
    };

    /**
     * chat event
     */
    @Subscribe
    public void onEvent(ChatMessageEvent event) {
        // Events without a message are ignored.
        if (event != null && event.getMessage() != null) {
            updateVoiceMessage(event.getMessage());
        }
    }
}
