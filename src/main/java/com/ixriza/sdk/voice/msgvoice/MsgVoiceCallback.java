package com.ixriza.sdk.voice.msgvoice;

/**
 * Listeners of the voice-message calls (IxriZaMsgVoice).
 */
public class MsgVoiceCallback {

    public interface OnCaptureListener {
        void onFailed(int errCode);

        void onProgress(float decibel, int duration);

        void onCaptureAutoStop(String localIdentifier, int duration);
    }

    public interface OnCompleteListener {
        /**
         * localIdentifier: the recording on this device; remoteIdentifier: its id on the server.
         */
        void onComplete(boolean finished, String localIdentifier, String remoteIdentifier);
    }

    public interface OnProgressListener {
        void onProgress(float percent, int duration);
    }
}
