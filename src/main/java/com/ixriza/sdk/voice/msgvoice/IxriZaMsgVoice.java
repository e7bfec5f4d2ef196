package com.ixriza.sdk.voice.msgvoice;

import com.ixriza.sdk.im.base.voice.VoiceManager;

/**
 * Voice messages for the game's Lua bridge (record, upload, download, play), handed to the IM
 * module's VoiceManager. A recording is named by its local identifier; an uploaded one by the id
 * the audio server gave it.
 */
public class IxriZaMsgVoice {
    public static final int ERROR_CANNOT_RECORD = 1;

    public static void capture(final MsgVoiceCallback.OnCaptureListener listener) {
        boolean started = VoiceManager.getInstance().startRecording(new VoiceManager.ProgressListener() {
            @Override
            public void onProgress(float percent, int duration) {
                listener.onProgress(percent, duration);
            }
        });
        if (!started) {
            listener.onFailed(ERROR_CANNOT_RECORD);
        }
    }

    public static void cancelCapture() {
        VoiceManager.getInstance().clearRecording();
    }

    /**
     * The local identifier of the finished recording, or null when none was running.
     */
    public static String stopCapture() {
        return VoiceManager.getInstance().takeRecordingName();
    }

    public static void upload(String localIdentifier, final MsgVoiceCallback.OnCompleteListener listener) {
        VoiceManager.getInstance().uploadLocalFile(localIdentifier, new VoiceManager.CompleteListener() {
            @Override
            public void onComplete(boolean success, String requestStamp, String fileUri) {
                listener.onComplete(success, requestStamp, fileUri);
            }
        });
    }

    public static void download(final String remoteIdentifier, final MsgVoiceCallback.OnCompleteListener listener) {
        boolean started = VoiceManager.getInstance().downloadVoice(remoteIdentifier, new VoiceManager.CompleteListener() {
            @Override
            public void onComplete(boolean success, String requestStamp, String fileUri) {
                listener.onComplete(success, fileUri, remoteIdentifier);
            }
        });
        if (!started) {
            listener.onComplete(false, null, remoteIdentifier);
        }
    }

    /**
     * Plays the message, or stops it when it is already playing.
     */
    public static void playOrStop(String identifier, final MsgVoiceCallback.OnProgressListener listener) {
        if (VoiceManager.getInstance().isBusy()) {
            VoiceManager.getInstance().stopPlayback();
            return;
        }
        VoiceManager.getInstance().startPlaying(identifier, new VoiceManager.ProgressListener() {
            @Override
            public void onProgress(float percent, int duration) {
                listener.onProgress(percent, duration);
            }
        });
    }

    public static void stopPlay() {
        VoiceManager.getInstance().stopPlayback();
    }

    public static int getDuration(String identifier) {
        return VoiceManager.getInstance().getDurationSeconds(identifier);
    }
}
