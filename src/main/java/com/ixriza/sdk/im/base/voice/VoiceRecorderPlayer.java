/*
 * Records microphone audio to AMR narrowband files and plays audio files back, reporting events to
 * one VoiceCallback. The recording and playing flags hold the state. A recording cannot start
 * during playback, though playback is not blocked during a recording. A main-looper Handler polls
 * amplitude every 100 ms while recording and playback progress every 1000 ms while playing. Each
 * task reschedules itself only while its flag is set. The recorder and player are each created
 * once and reused through reset. Recorder info or error events end the recording, and player
 * completion returns the player to idle.
 */
package com.ixriza.sdk.im.base.voice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.im.base.ResourceIds;

public class VoiceRecorderPlayer implements
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaRecorder.OnErrorListener,
        MediaRecorder.OnInfoListener {

    private MediaRecorder mediaRecorder;
    private MediaPlayer mediaPlayer;
    private VoiceCallback listener;

    private boolean recording = false;
    private boolean playing = false;
    /**
     * A value of zero or below means no limit is applied to the recorder.
     */
    private int maxDuration = -1;

    /**
     * Bound to the main looper, so amplitude and progress callbacks run on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable amplitudeTask = new Runnable() {
        @Override
        public void run() {
            if (mediaRecorder != null && isRecording()) {
                // values from 0 to 32768
                float maxAmp = mediaRecorder.getMaxAmplitude() / 32768.0F;
                if (listener != null) {
                    listener.onAmplitude(maxAmp);
                }
                // Polling ends once recording is false, because this line is then not reached.
                scheduleAmplitudeUpdate();
            }
        }
    };

    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && isPlaying()) {
                if (listener != null) {
                    // Both values are in milliseconds.
                    listener.onProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                }
                scheduleProgressUpdate();
            }
        }
    };


    public boolean startRecording(String path) {
        // Returns false without side effects while either a recording or a playback is active.
        if (isRecording() || isPlaying()) return false;

        if (mediaRecorder == null) {
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setOnInfoListener(this);
            mediaRecorder.setOnErrorListener(this);
        }
        try {
            // The reset is needed because the recorder is reused. MediaRecorder expects the audio
            // source before the output format, and the encoder after it.
            mediaRecorder.reset();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // 6700 bits per second.
            mediaRecorder.setAudioEncodingBitRate(6700);

            mediaRecorder.setOutputFile(path);
            if (maxDuration > 0) {
                // When this many milliseconds pass, the recorder raises an info event, and onInfo
                // below stops the recording.
                mediaRecorder.setMaxDuration(maxDuration);
            }
            mediaRecorder.prepare();
            mediaRecorder.start();
            recording = true;
            scheduleAmplitudeUpdate();
        } catch (Exception e) {
            // Any setup failure shows the permission dialog. recording stays false, so the method
            // returns false.
            showNoPermissionDialog();
            e.printStackTrace();
        }

        return isRecording();
    }

    private void showNoPermissionDialog() {
        Resources stringResources = GameSdkManager.context.getResources();
        AlertDialog.Builder builder = new AlertDialog.Builder(GameSdkManager.context);
        AlertDialog dialog = builder
                .setMessage(stringResources.getString(ResourceIds.string.game_no_sound_permission_tooltip_android))
                .setPositiveButton(stringResources.getString(ResourceIds.string.game_confirm_button),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        }).create();
        dialog.show();
    }


    public void stopRecording() {
        if (mediaRecorder == null || !isRecording()) return;

        try {
            // MediaRecorder.stop throws if it is called too soon after start. The exception is
            // caught, so the flag and the listener are still updated.
            mediaRecorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        recording = false;
        if (listener != null) {
            listener.onRecordingStopped();
        }
    }

    public void setMaxDuration(int milliseconds) {
        this.maxDuration = milliseconds;
    }


    public boolean isRecording() {
        return recording;
    }

    public boolean startPlaying(String path) {
        if (isPlaying()) return false;
        // The flag is set before the asynchronous prepare, so a second call made while preparing
        // is refused.
        playing = true;

        if (mediaPlayer == null) {
            mediaPlayer = createPlayer();
        }

        try {
            mediaPlayer.setDataSource(path);
            // Playback starts later, in onPrepared, and the method returns true before that
            // happens.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            playing = false;
        }

        return playing;
    }

    private MediaPlayer createPlayer() {
        MediaPlayer player = new MediaPlayer();
        player.setOnCompletionListener(this);
        player.setOnPreparedListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        return player;
    }

    public void stopPlaying() {
        if (mediaPlayer == null || !isPlaying()) return;

        try {
            mediaPlayer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        resetPlayer();
    }

    /**
     * Puts the player back to idle so the next startPlaying can set a new data source, then clears
     * the flag and notifies the listener.
     */
    private void resetPlayer() {
        try {
            mediaPlayer.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }

        playing = false;
        if (listener != null) {
            listener.onPlaybackStopped();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Uses its own throwaway player with a blocking prepare. It returns the length in
     * milliseconds, or 0 if the file cannot be opened or prepared.
     */
    public int getAudioDuration(String path) {
        int duration = 0;
        MediaPlayer mediaPlayer = null;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
            mediaPlayer.stop();
            mediaPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            return 0;
        }

        return duration;
    }

    public void setListener(VoiceCallback listener) {
        this.listener = listener;
    }


    @Override
    public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
        // Any recorder info event, including reaching the maximum duration, ends the recording.
        stopRecording();
    }

    @Override
    public void onError(MediaRecorder mediaRecorder, int what, int extra) {
        stopRecording();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        resetPlayer();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        try {
            this.mediaPlayer.start();
            scheduleProgressUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (listener != null) {
            listener.onPlaybackStarted();
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning false makes MediaPlayer call onCompletion next, which resets the player and
        // clears the playing flag.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }


    private void scheduleAmplitudeUpdate() {
        // Removing the task before posting keeps at most one amplitude poll pending.
        handler.removeCallbacks(amplitudeTask);
        handler.postDelayed(amplitudeTask, 100);
    }

    private void scheduleProgressUpdate() {
        handler.removeCallbacks(progressTask);
        handler.postDelayed(progressTask, 1000);
    }


    public interface VoiceCallback {
        void onRecordingStopped();
        void onPlaybackStarted();
        void onPlaybackStopped();
        /**
         *
         * @param amplitude 0.0f---1.0f
         */
        void onAmplitude(float amplitude);
        /**
         * currentTime and duration are in milliseconds, taken from the player.
         */
        void onProgress(int currentTime, int duration);
    }

}
