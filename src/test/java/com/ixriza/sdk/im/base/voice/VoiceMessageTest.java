/*
 * Runs VoiceManager, DownloadManager and DownloadTaskStore end to end against StandInServer, with
 * files under the app's files directory. setUp resets each singleton's static instance field so
 * that no test inherits queued tasks or state from another, and sets the app id and client key on
 * GameSdkManager. The tests cover uploading a local recording, downloading a voice by file id into
 * voice/remote, playback through ShadowMediaPlayer, the download queue's rules for incomplete and
 * already-present tasks, and the microphone permission gate on recording. Work completes on other
 * threads, so waitFor alternates main-looper drains with short sleeps.
 */
package com.ixriza.sdk.im.base.voice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.im.base.http.DownloadManager;
import com.ixriza.sdk.im.base.http.DownloadTask;
import com.ixriza.sdk.im.base.http.DownloadTaskStore;
import com.ixriza.sdk.im.base.http.filetype.VoiceFileHelper;
import com.ixriza.sdk.permission.PermissionActivity;
import com.ixriza.sdk.permission.PermissionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.StandInServer;

/**
 * Voice messages through VoiceManager against the stand-in file server: upload of a recording,
 * download and playback of a voice by its file id, and the download queue underneath.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceMessageTest {

    /**
     * Written as the recording, and compared byte for byte after the download.
     */
    private static final byte[] VOICE = "#!AMR\n voice bytes".getBytes();
    private Application app;

    @Before
    public void setUp() throws Exception {
        // start() also returns the server's base address, which the queue test uses to build a
        // URL.
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        GameSdkManager.context = app;
        GameSdkManager.appId = "1001";
        GameSdkManager.clientKey = "secret";
        // fresh singletons over this test's files and download.db
        for (Class<?> c : new Class<?>[]{VoiceManager.class, DownloadManager.class, DownloadTaskStore.class, PermissionManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /**
     * Parent directories are created first, because voice/local and voice/remote may not exist in
     * a fresh files directory. Any existing file is overwritten.
     */
    private File write(String path, byte[] bytes) throws Exception {
        File file = new File(app.getFilesDir(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /**
     * Polls up to 500 times, 20 ms apart (about 10 s), draining the main looper each round so
     * callbacks posted there can run. It fails with "timed out" if the condition is still false.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    /**
     * Counts server requests whose path ends with the suffix. For example,
     * requests("file/download") after one download gives 1.
     */
    private int requests(String suffix) {
        int n = 0;
        for (StandInServer.Request r : StandInServer.received()) {
            if (r.path.endsWith(suffix)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void aRecordingIsUploadedThenDownloadedAndPlayedByItsFileId() throws Exception {
        // uploadLocalFile takes the name without extension (local42); the file itself sits at
        // voice/local/local42.amr.
        write("voice/local/local42.amr", VOICE);
        final String[] uploaded = new String[3];
        VoiceManager.getInstance().uploadLocalFile("local42", (success, stamp, fileUri) -> {
            uploaded[0] = String.valueOf(success);
            uploaded[1] = stamp;
            uploaded[2] = fileUri;
        });
        waitFor(() -> uploaded[0] != null);
        assertEquals("true", uploaded[0]);
        // The stamp handed back is the local name, so a caller can match the answer to its
        // recording.
        assertEquals("local42", uploaded[1]);
        String fileId = uploaded[2];
        assertNotNull(fileId);
        // the uploaded id remembers which local recording it came from
        assertTrue(new File(app.getFilesDir(), "voice/local/" + fileId + "/local42").exists());

        // another device has no copy: the voice is fetched by id into voice/remote/<id>.amr
        new File(app.getFilesDir(), "voice/local/" + fileId + "/local42").delete();
        new File(app.getFilesDir(), "voice/local/" + fileId).delete();
        final List<String> done = new ArrayList<>();
        // True means the download was accepted. The listener later gets success and the file id as
        // fileUri.
        assertTrue(VoiceManager.getInstance().downloadVoice(fileId, (success, stamp, fileUri) -> done.add(success + " " + fileUri)));
        waitFor(() -> !done.isEmpty());
        assertEquals("true " + fileId, done.get(0));
        File remote = new File(VoiceManager.getInstance().getRemotePath(fileId));
        assertArrayEquals(VOICE, Files.readAllBytes(remote.toPath()));
        // No partial .tp file is left beside the finished download.
        assertFalse(new File(remote.getPath() + ".tp").exists());
        // the finished task leaves the queue, and its file stays as the cache for the next play
        waitFor(() -> DownloadTaskStore.getInstance().loadAll().isEmpty());
        assertTrue(remote.exists());

        // playing: the player reports the whole length as the duration, then -1 at the end
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(remote.getPath()), new ShadowMediaPlayer.MediaInfo(1500, 0));
        final List<String> progress = new ArrayList<>();
        assertTrue(VoiceManager.getInstance().startPlaying(fileId, (percent, duration) -> progress.add(percent + "/" + duration)));
        // Advances the main looper 3 s, past the 1500 ms length, so playback reaches its end.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertTrue(progress.toString(), progress.contains("0.0/1500"));
        assertEquals("-1.0/-1", progress.get(progress.size() - 1));
        // One download request in total: playback used the file already in voice/remote.
        assertEquals(1, requests("file/download"));
    }

    @Test
    public void aVoiceUploadedHerePlaysFromTheRecordingWithoutDownload() throws Exception {
        File local = write("voice/local/local7.amr", VOICE);
        final String[] fileId = new String[1];
        VoiceManager.getInstance().uploadLocalFile("local7", (success, stamp, fileUri) -> fileId[0] = fileUri);
        waitFor(() -> fileId[0] != null);
        // Counts the downloads made so far, so the check below shows that playback added none.
        int downloads = requests("file/download");

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getPath()), new ShadowMediaPlayer.MediaInfo(800, 0));
        assertTrue(VoiceManager.getInstance().startPlaying(fileId[0], (percent, duration) -> { }));
        assertTrue(VoiceManager.getInstance().isBusy());
        // No new download request: the id from this upload is played from the local recording.
        assertEquals(downloads, requests("file/download"));
        // a name that is neither a recording nor known to the server is refused without a request
        assertFalse(VoiceManager.getInstance().startPlaying("", (percent, duration) -> { }));
    }

    @Test
    public void aVoiceTheServerDoesNotKnowFailsItsListenerAndFreesThePlayer() throws Exception {
        final List<String> done = new ArrayList<>();
        // Accepted even though the server does not know the id. The failure comes through the
        // listener as success false, a null stamp and the id as fileUri.
        assertTrue(VoiceManager.getInstance().downloadVoice("no-such-id", (success, stamp, fileUri) -> done.add(success + " " + stamp + " " + fileUri)));
        waitFor(() -> !done.isEmpty());
        assertEquals("[false null no-such-id]", done.toString());

        // Also accepted at first. isBusy must turn false once the failure is handled, or waitFor
        // times out.
        assertTrue(VoiceManager.getInstance().startPlaying("no-such-id", (percent, duration) -> { }));
        assertTrue(VoiceManager.getInstance().isBusy());
        waitFor(() -> !VoiceManager.getInstance().isBusy());
    }

    @Test
    public void theDownloadQueueRefusesIncompleteTasksAndCompletesAKnownFileAtOnce() throws Exception {
        DownloadManager manager = DownloadManager.getInstance();
        // A task built with null fields is refused at enqueue.
        assertFalse(manager.enqueue(new DownloadTask("x", 1, "x", null, null, null, "voicefile.amr")));

        File saved = write("voice/remote/known.amr", VOICE);
        // A URL under the server's address for a file it does not have, so a real download of it
        // fails.
        String missing = StandInServer.start() + "storage.example/voice/none/voicefile.amr";
        DownloadTask task = VoiceFileHelper.create("known", missing);
        // create derives the save path from the id: known gives voice/remote/known.amr, the file
        // written just above.
        assertEquals(saved.getPath(), task.getSavePath());
        final List<String> events = new ArrayList<>();
        DownloadManager.DownloadListener listener = new DownloadManager.DownloadListener() {
            public void onTaskWaiting(DownloadTask t) { events.add("waiting"); }
            public void onTaskStarted(DownloadTask t) { events.add("started"); }
            public void onTaskProgress(DownloadTask t) { events.add("progress"); }
            public void onTaskPaused(DownloadTask t) { events.add("paused"); }
            public void onTaskCompleted(DownloadTask t) { events.add("completed"); }
            public void onTaskFailed(DownloadTask t) { events.add("failed " + t.getState()); }
            public void onTaskRemoved(DownloadTask t) { events.add("removed"); }
        };
        manager.addListener(listener);
        // a new task starts from an empty file: the old one is deleted and the download fails (404)
        assertTrue(manager.enqueue(task));
        // The failure is reported with the task in state Paused.
        waitFor(() -> events.contains("failed Paused"));
        assertFalse(saved.exists());
        // The failed task stays in the store as its only row.
        assertEquals(1, DownloadTaskStore.getInstance().loadAll().size());

        // the queue keeps the known task: once its file is there, enqueueing it again completes it
        write("voice/remote/known.amr", VOICE);
        events.clear();
        // A fresh task with the same id. Since its file is present, the queue reports only
        // completed, with no waiting or started events.
        assertTrue(manager.enqueue(VoiceFileHelper.create("known", missing)));
        assertEquals("[completed]", events.toString());

        // cancel removes the task by id. The store empties on another thread, hence waitFor.
        manager.cancel("known");
        waitFor(() -> DownloadTaskStore.getInstance().loadAll().isEmpty());
        assertTrue("a removed voice keeps its file", saved.exists());
        assertTrue(events.contains("removed"));
    }

    @Test
    public void recordingAsksForTheMicrophoneFirstAndHandsOutItsNameOnce() {
        final List<Float> progress = new ArrayList<>();
        // Without RECORD_AUDIO, startRecording returns false and starts PermissionActivity instead
        // of recording.
        assertFalse(VoiceManager.getInstance().startRecording((percent, duration) -> progress.add(percent)));
        assertEquals(PermissionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(VoiceManager.getInstance().startRecording((percent, duration) -> progress.add(percent)));
        // takeRecordingName hands out the name once; a second call gives null.
        String name = VoiceManager.getInstance().takeRecordingName();
        assertTrue(name, name.startsWith("local"));
        assertNull(VoiceManager.getInstance().takeRecordingName());
        assertEquals(Float.valueOf(-1f), progress.get(progress.size() - 1));
    }
}
