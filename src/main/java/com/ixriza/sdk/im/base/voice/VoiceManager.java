/*
 * Records voice messages to .amr files, uploads them, and plays back either local recordings or
 * remote ones, downloading remote files when they are not cached. One lazily created instance owns
 * a single recorder-player, a map from file id to pending completion listeners, and the id of the
 * one download whose completion should start playback. Download events from the shared download
 * manager go to dispatchDownloadState, which notifies and then drops the listeners for that id. A
 * proximity sensor switches audio output between speaker and earpiece. Recording names begin with
 * "local", and that prefix is how playback and duration lookups choose between the local and
 * remote directories.
 */
package com.ixriza.sdk.im.base.voice;

import android.Manifest;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.http.RequestExecutor;
import com.ixriza.sdk.http.HttpResponse;
import com.ixriza.sdk.http.api.ServiceFactory;
import com.ixriza.sdk.http.observer.ResultSubscriber;
import com.ixriza.sdk.im.base.common.ServerUrls;
import com.ixriza.sdk.im.base.http.DownloadManager;
import com.ixriza.sdk.im.base.http.DownloadTask;
import com.ixriza.sdk.im.base.http.filetype.VoiceFileHelper;
import com.ixriza.sdk.im.base.permission.PermissionRequests;
import com.ixriza.sdk.utils.FileUtils;
import com.ixriza.sdk.utils.Md5Utils;
import com.ixriza.sdk.utils.StringUtils;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class VoiceManager implements SensorEventListener {

    /**
     * Percent -1 marks the end of a recording or of playback; during recording, duration is the
     * milliseconds elapsed since recording started.
     */
    public interface ProgressListener {
        void onProgress(float percent, int duration);
    }

    public interface CompleteListener {
        /**
         * For uploads the stamp is the local recording name and fileUri is the uploaded id; for
         * downloads both are the id on success, and the stamp is null on failure.
         */
        void onComplete(boolean success, String requestStamp, String fileUri);
    }

    /**
     * When non-null, these replace the default voice, local and remote directories; each must end
     * with a separator because file names are appended directly.
     */
    private static String voiceDirOverride;
    private static String localDirOverride;
    private static String remoteDirOverride;

    private static final String UPLOAD_URL
            = ServerUrls.uploadUrl + "file/upload?";
    private static final String DOWNLOAD_URL
            = ServerUrls.uploadUrl + "file/download?";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile VoiceManager instance = null;

    private Handler mainHandler;

    private Sensor proximitySensor;
    private SensorManager sensorManager;

    private String recordingName;
    /**
     * Id of the remote file whose completed download should start playback; while it is non-null,
     * isBusy reports true.
     */
    private String downloadingId;
    /**
     * Pending download listeners per file id, each listener at most once per id; an entry is
     * removed when its download completes or pauses, or when the URL request fails.
     */
    private HashMap<String, List<CompleteListener>> callbacksByKey;
    private ProgressListener recordProgressListener;
    private ProgressListener playProgressListener;
    private VoiceRecorderPlayer recorder;
    /**
     * Set only after a recording starts successfully; the amplitude and stop callbacks measure
     * elapsed time from it.
     */
    private long recordStartTime = 0L;

    private VoiceRecorderPlayer.VoiceCallback recorderListener = new VoiceRecorderPlayer.VoiceCallback() {

        @Override
        public void onPlaybackStarted() {

        }

        // Elapsed time is recomputed on each callback, e.g. a start at 1000 and an amplitude event
        // at 3500 report a duration of 2500.
        @Override
        public void onAmplitude(float percent) {
            if (recordProgressListener != null) {
                long duration = System.currentTimeMillis() - recordStartTime;
                recordProgressListener.onProgress(percent, (int) duration);
            }

        }

        // Sends a final -1 progress and then drops the listener, so events from a later recording
        // cannot reach it.
        @Override
        public void onRecordingStopped() {
            if (recordProgressListener != null) {
                long duration = System.currentTimeMillis() - recordStartTime;
                recordProgressListener.onProgress(-1, (int) duration);
            }
            recordProgressListener = null;
        }

        @Override
        public void onPlaybackStopped() {
            if (playProgressListener != null) {
                playProgressListener.onProgress(-1, -1);
            }
        }

        // Forwards only the total, with percent fixed at 0.
        @Override
        public void onProgress(int doneMs, int total) {
            if (playProgressListener != null) {
                playProgressListener.onProgress(0, total);
            }
        }
    };

    /**
     * Started, progress, paused, completed and failed events all go to dispatchDownloadState;
     * waiting and removed events are ignored.
     */
    private DownloadManager.DownloadListener downloadListener = new DownloadManager.DownloadListener() {
        @Override
        public void onTaskWaiting(DownloadTask downloadTask) {

        }

        @Override
        public void onTaskStarted(DownloadTask downloadTask) {
            dispatchDownloadState(downloadTask);
        }

        @Override
        public void onTaskProgress(DownloadTask downloadTask) {
            dispatchDownloadState(downloadTask);
        }

        @Override
        public void onTaskPaused(DownloadTask downloadTask) {
            dispatchDownloadState(downloadTask);
        }

        @Override
        public void onTaskCompleted(DownloadTask downloadTask) {
            dispatchDownloadState(downloadTask);
        }

        @Override
        public void onTaskFailed(DownloadTask downloadTask) {
            dispatchDownloadState(downloadTask);
        }

        @Override
        public void onTaskRemoved(DownloadTask downloadTask) {

        }
    };

    /**
     * Registered by playRemote; it plays a file only if the finished id still equals
     * downloadingId, so a download that a newer playback or cancelPending replaced is not played.
     * downloadingId is cleared before playFile, because playFile calls cancelPending, which would
     * otherwise pause that same id.
     */
    private CompleteListener downloadCompleteListener = new CompleteListener() {
        @Override
        public void onComplete(boolean success, String requestStamp, String fileUri) {
            if (success) {
                if (downloadingId != null && downloadingId.equals(fileUri)) {
                    downloadingId = null;
                    String path = getRemotePath(fileUri);
                    playFile(path, playProgressListener);
                }
            } else {
                if (downloadingId != null && downloadingId.equals(fileUri)) {
                    downloadingId = null;
                }
            }
        }
    };

    public static VoiceManager getInstance() {
        if (instance == null) {
            synchronized (VoiceManager.class) {
                if (instance == null) {
                    instance = new VoiceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Needs GameSdkManager.context to be set before first use. The sensor and download listeners
     * are registered here for the life of the singleton.
     */
    private VoiceManager() {
        mainHandler = new Handler(Looper.getMainLooper());
        callbacksByKey = new HashMap<String, List<CompleteListener>>();
        recorder = new VoiceRecorderPlayer();
        recorder.setMaxDuration(60500);
        recorder.setListener(recorderListener);
        sensorManager = (SensorManager) GameSdkManager.context.getSystemService(Context
                .SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        DownloadManager.getInstance().addListener(downloadListener);
    }

    /**
     * The default is the app files directory plus "voice/", and the local and remote directories
     * are subdirectories of it.
     */
    private String getVoiceDir() {
        String dir = voiceDirOverride != null ? voiceDirOverride : (GameSdkManager.context.getFilesDir().getAbsolutePath()
                + File.separator
                + "voice" + File.separator);
        return dir;
    }

    private String getLocalDir() {
        return localDirOverride != null ? localDirOverride : (
                getVoiceDir() + "local" + File.separator);
    }

    /**
     * A null id gives a null path, which uploadLocalFile checks for.
     */
    private String getLocalPath(String fileId) {
        if (fileId == null) {
            return null;
        }
        return getLocalDir() + fileId + ".amr";
    }

    private String getRemoteDir() {
        return remoteDirOverride != null ? remoteDirOverride : (getVoiceDir() + "remote" + File.separator);
    }

    public String getRemotePath(String fileId) {
        return getRemoteDir() + fileId + ".amr";
    }

    /**
     * Stops any playback and pauses the download that was waiting to play, so at most one playback
     * or pending play runs at a time.
     */
    private void cancelPending() {
        if (isBusy()) {
            stopPlayback();
        }
        if (downloadingId != null) {
            DownloadManager.getInstance().pause(downloadingId);
            downloadingId = null;
        }
    }

    /**
     * Without the RECORD_AUDIO permission, it asks for the permission and returns false, so the
     * caller has to try again after the permission is granted.
     */
    public boolean startRecording(ProgressListener listener) {
        boolean canRecord = PermissionRequests.hasPermissions(GameSdkManager.context, Manifest.permission.RECORD_AUDIO);
        if (canRecord) {
            return startRecordingInternal(listener);
        } else {
            PermissionRequests.requestAudioRecord(GameSdkManager.context, null);
            return false;
        }
    }

    /**
     * Any recording in progress is discarded first. The name is "local" plus the current
     * milliseconds plus a random UUID. If the recorder fails to start, the name is cleared so that
     * takeRecordingName returns null.
     */
    private boolean startRecordingInternal(ProgressListener listener) {
        if (isRecording()) {
            clearRecording();
        }

        File path = new File(getLocalDir());
        if (!path.exists()) {
            path.mkdirs();
        }

        recordingName = "local" + String.valueOf(System.currentTimeMillis()) + UUID.randomUUID();
        recordProgressListener = listener;
        String system = getLocalPath(recordingName);
        boolean r = recorder.startRecording(system);
        if (r) {
            recordStartTime = System.currentTimeMillis();
        } else {
            recordingName = null;
        }
        return r;
    }

    /**
     * Stops recording and hands over the name once; a second call returns null until a new
     * recording starts.
     */
    public String takeRecordingName() {
        recorder.stopRecording();
        String name = recordingName;
        recordingName = null;
        return name;
    }

    public void clearRecording() {
        recorder.stopRecording();
        recordingName = null;
    }

    /**
     * A missing file reports failure synchronously, with the given name as the stamp.
     */
    public void uploadLocalFile(String fileName, CompleteListener listener) {
        String localPath = getLocalPath(fileName);
        if (localPath != null && FileUtils.isFileExists(localPath)) {
            uploadFileAndSave(new File(localPath), fileName, listener);
        } else {
            if (listener != null) {
                listener.onComplete(false, fileName, null);
            }
        }
    }

    /**
     * The marker is written only when a listener is present, and only if the directory does not
     * already exist. findRemoteFile depends on that directory holding exactly one entry.
     */
    private void uploadFileAndSave(File file, final String localName, final CompleteListener listener) {
        AudioUploader.getInstance().uploadFile(file, new AudioUploader.UploadCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String fileName) {

                if (listener != null) {
                    // a directory named after the uploaded id holds an empty file named after the local recording
                    File targetPath = new File(getLocalDir() + fileName);
                    if (!targetPath.exists()) {
                        targetPath.mkdirs();
                        File file = new File(targetPath.getPath() + File.separator + localName);
                        try {
                            file.createNewFile();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    listener.onComplete(true, localName, fileName);
                }
            }

            @Override
            public void onError(Throwable throwable) {

                // upload failed.
                if (listener != null) {
                    listener.onComplete(false, localName, null);
                }
            }
        });
    }

    public boolean isRecording() {
        return recorder.isRecording();
    }

    public boolean startPlaying(String name, ProgressListener listener) {
        return startPlayback(name, listener);
    }

    /**
     * Names beginning with "local" play from the local directory. Other ids first look for an
     * upload marker, so a recording made on this device replays without a download; otherwise they
     * go to the remote path.
     */
    private boolean startPlayback(String fileId, ProgressListener listener) {
        if (StringUtils.isEmpty(fileId)) {
            return false;
        }

        boolean success = false;
        if (fileId.startsWith("local")) {
            success = playLocal(fileId, listener);
        } else {
            String name = findRemoteFile(fileId);
            if (!StringUtils.isEmpty(name)) {
                success = playLocal(name, listener);
            } else {
                success = playRemote(fileId, listener);
            }
        }
        return success;
    }

    // returns the local recording name stored under the uploaded id, if any
    private String findRemoteFile(String fileId) {
        File titleFile = new File(getLocalDir() + fileId);
        if (titleFile.exists()) {
            File[] children = titleFile.listFiles();
            if (children != null && children.length == 1) {
                return children[0].getName();
            }
        }
        return null;
    }

    private boolean playLocal(String name, ProgressListener l) {
        String path = getLocalPath(name);
        return playFile(path, l) == 1;
    }

    /**
     * Result -101 starts a download, and true then means a download is pending rather than that
     * playback has begun; -102 returns false without downloading. If the file is already cached,
     * downloadVoice posts its completion, and when called on the main thread that completion runs
     * after downloadingId is set below, so it matches and playback starts.
     */
    private boolean playRemote(String stamp, ProgressListener l) {
        boolean success = false;
        String path = getRemotePath(stamp);
        int result = playFile(path, l);
        if (result == 1) {
            success = true;
        } else if (result == -101) {
            if (downloadVoice(stamp, downloadCompleteListener)) {
                playProgressListener = l;
                downloadingId = stamp;
                success = true;
            }
        }
        return success;
    }

    // 1: playing, -101: file missing, -102: playback failed
    private int playFile(String path, ProgressListener l) {
        cancelPending();
        int result = 0;
        if (!FileUtils.isFileExists(path)) {
            result = -101;
        } else {
            playProgressListener = l;
            boolean b = recorder.startPlaying(path);
            if (b) {
                result = 1;
            } else {
                result = -102;
            }
        }
        return result;
    }

    /**
     * A cached file reports success on the main thread and registers nothing. Otherwise the
     * listener is registered, a signed request fetches the download URL, and a task keyed by
     * fileId is queued; completion then arrives through dispatchDownloadState. A true result means
     * a request was issued, not that it will succeed.
     */
    public boolean downloadVoice(final String fileId, final CompleteListener listener) {
        if (fileId == null) {
            return false;
        }

        File file = new File(getRemotePath(fileId));
        if (file.exists()) {
            if (null != listener) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(true, fileId, fileId);
                    }
                });
            }
            return true;
        }

        addCallback(fileId, listener);

        String appId = GameSdkManager.appId;
        String clientKey = GameSdkManager.clientKey;
        String timestamp = String.valueOf(System.currentTimeMillis());

        // Missing appId or clientKey become empty strings. Signature is
        // md5Hex("appid=A&timestamp=T" + clientKey), T being the same millisecond value sent as
        // timestamp.
        String sign = "appid=" +
                (appId != null ? appId : "") +
                "&timestamp=" +
                timestamp;
        sign = Md5Utils.md5Hex(sign + (clientKey != null ? clientKey : ""));

        // The request is sent to the upload server base with the app id, the timestamp, the file
        // id and the signature.
        Observable<HttpResponse> httpResponse = ServiceFactory.getInstance()
                .createService(ServerUrls.uploadUrl, AudioApiService.class)
                .download(appId, timestamp, fileId, sign);
        RequestExecutor.getInstance().subscribe(httpResponse, new ResultSubscriber() {
            @Override
            public void onSuccess(String s) {
                String url = null;
                try {
                    JSONObject json = new JSONObject(s);
                    url = json.getString("url");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!StringUtils.isEmpty(url)) {
                    DownloadTask task = VoiceFileHelper.create(fileId, url);
                    DownloadManager.getInstance().enqueue(task);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<CompleteListener> callbacks = callbacksByKey.remove(fileId);
                        if (callbacks != null) {
                            for (CompleteListener l : callbacks) {
                                l.onComplete(false, null, fileId);
                            }
                        }
                    }
                });
            }
        });
        return true;
    }

    public void stopPlayback() {
        recorder.stopPlaying();
    }

    public boolean isBusy() {
        return downloadingId != null || recorder.isPlaying();
    }

    /**
     * Integer division truncates, so a value of 2999 from getAudioDuration yields 2.
     */
    public int getDurationSeconds(String name) {
        int duration = 0;
        if (!StringUtils.isEmpty(name)) {
            String path = name.startsWith("local") ? getLocalPath(name) : getRemotePath(name);
            duration = recorder.getAudioDuration(path) / 1000;
        }
        return duration;
    }

    /**
     * For each listener, Completed reports success with the id as both stamp and uri, and Paused
     * reports failure; other states notify nothing. After Completed or Paused the list is cleared
     * and removed, so each listener hears at most one final result per download.
     */
    private void dispatchDownloadState(DownloadTask task) {
        final String iden = task.getIden();
        List<CompleteListener> callbacks = callbacksByKey.get(iden);
        boolean canRemove = false;
        if (callbacks != null) {
            for (CompleteListener l : callbacks) {
                DownloadTask.DownloadState state = task.getState();
                if (state == DownloadTask.DownloadState.Started) {
                    continue;
                } else if (state == DownloadTask.DownloadState.Completed) {
                    canRemove = true;
                    l.onComplete(true, iden, iden);
                } else if (state == DownloadTask.DownloadState.Paused) {
                    canRemove = true;
                    l.onComplete(false, null, iden);
                } else if (state == DownloadTask.DownloadState.Downloading) {
                    float progress = task.getProgress();
                }
            }

            if (canRemove) {
                callbacks.clear();
                callbacksByKey.remove(iden);
            }
        }

        // The task is cancelled in the download manager later, on the main thread, after the
        // listeners have been notified.
        if (canRemove) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    DownloadManager.getInstance().cancel(iden);
                }
            });
        }
    }

    /**
     * Null ids are ignored. The same listener is never added twice, so the shared
     * downloadCompleteListener appears once per id, however often playback is requested.
     */
    private void addCallback(String fileId, CompleteListener callback) {
        if (fileId == null) {
            return;
        }
        List<CompleteListener> callbacks = callbacksByKey.get(fileId);
        if (callbacks == null) {
            callbacks = new ArrayList<CompleteListener>();
            callbacksByKey.put(fileId, callbacks);
        }

        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void useSpeaker() {
        Context context = GameSdkManager.context;
        if (context != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
        }
    }

    /**
     * Uses MODE_IN_COMMUNICATION on Honeycomb and later, and MODE_IN_CALL before that.
     */
    public void useEarpiece() {
        Context context = GameSdkManager.context;
        if (context != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setSpeakerphoneOn(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            } else {
                audioManager.setMode(AudioManager.MODE_IN_CALL);
            }
        }
    }

    /**
     * A reading equal to the sensor's maximum range counts as nothing nearby. During playback, an
     * object nearby selects the earpiece and nothing nearby selects the speaker; when idle, the
     * speaker can be restored but the earpiece is never selected.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        float distance = event.values[0];
        if (recorder.isPlaying()) {
            if (distance == proximitySensor.getMaximumRange()) {
                useSpeaker();
            } else {
                useEarpiece();
            }
        } else {
            if (distance == proximitySensor.getMaximumRange()) {
                useSpeaker();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Drops all pending download listeners and the recording listener; it does not stop the
     * recorder, playback or downloads, and it does not clear downloadingId.
     */
    public void reset() {
        if (callbacksByKey!=null && !callbacksByKey.isEmpty()){
            callbacksByKey.clear();
        }

        if(recordProgressListener != null){
            recordProgressListener = null;
        }
    }

}
