/*
 * Runs the media picker started by ActivityResultHelper.selectMultiImages over a ContentProvider
 * registered at MediaStore.AUTHORITY that serves the rows the test inserts. The test inserts two
 * PNG rows, opens the picker, waits for its grid, then lets queries proceed, taps both cells and
 * confirms. The callback must receive the content URIs in tap order as one list, with no error
 * before or after the picker closes.
 */
package com.ixriza.sdk.media.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.sdk.media.ActivityResultHelper;
import com.ixriza.sdk.media.R;
import com.ixriza.sdk.media.callback.OnPictureSelectCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    /** Robolectric has no media store; this provider stands in for its image table. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Inserted values; a row's id is its position plus one, so the first insert is id 1.
         */
        private final List<ContentValues> rows = new ArrayList<>();
        // The picker drops a list that arrives before its grid is built, so queries wait for that.
        final CountDownLatch gridBuilt = new CountDownLatch(1);

        @Override public boolean onCreate() { return true; }

        /**
         * Synchronized with rows() so that a query on another thread never reads the list while it
         * grows.
         */
        @Override public synchronized Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        /**
         * Not synchronized itself, so a query waiting on the latch does not block inserts. After 5
         * s it answers anyway.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            try {
                gridBuilt.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and still answers with the rows.
                Thread.currentThread().interrupt();
            }
            return rows(uri, projection);
        }

        /**
         * Only the external images URI gets rows; any other URI gets an empty cursor with the
         * requested columns. Rows go newest first: with two inserts, ids 2 then 1. The _ID column
         * holds the id, and the other columns come from the stored values, null where a value is
         * absent.
         */
        private synchronized Cursor rows(Uri uri, String[] projection) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                for (int i = rows.size(); i >= 1; i--) {
                    Object[] row = new Object[projection.length];
                    for (int c = 0; c < projection.length; c++) {
                        row[c] = BaseColumns._ID.equals(projection[c]) ? i : rows.get(i - 1).get(projection[c]);
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void selectMultiImagesHandsChosenImagesToCallback() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        // Registers the provider under the media authority, so the resolver's inserts and queries
        // reach it.
        MediaStoreStandIn mediaStore = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup because AppCompat views need an AppCompat theme when the
        // activity is created.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        AppCompatActivity activity = controller.setup().get();
        for (String name : new String[]{"a.png", "b.png"}) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        List<List<String>> selected = new ArrayList<>();
        List<Integer> errors = new ArrayList<>();
        ActivityResultHelper.selectMultiImages(2, activity, new OnPictureSelectCallback() {
            @Override public void OnCropSuccess(Uri uri) { }
            @Override public void onMultiSelected(List<String> list) { selected.add(list); }
            @Override public void onError(int errorCode) { errors.add(errorCode); }
        });
        // Waits until the grid and its adapter exist, and only then opens the latch, so the query
        // result is not dropped.
        waitFor(() -> activity.findViewById(R.id.mediaRv) != null
                && ((RecyclerView) activity.findViewById(R.id.mediaRv)).getAdapter() != null);
        mediaStore.gridBuilt.countDown();
        RecyclerView grid = activity.findViewById(R.id.mediaRv);
        waitFor(() -> grid.getChildCount() == 2);

        // Newest first: the second image inserted is the first cell.
        grid.getChildAt(1).findViewById(R.id.imageView).performClick();
        // a.png (cell 1, id 1) is tapped before b.png (cell 0, id 2), which sets the order the
        // callback must report.
        grid.getChildAt(0).findViewById(R.id.imageView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.multiCl).getVisibility());
        activity.findViewById(R.id.multiSureTv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
        // One callback, with the URIs in tap order: id 1, then id 2.
        assertEquals(Arrays.asList(Arrays.asList(images + "/1", images + "/2")), selected);
        assertTrue(errors.isEmpty());
        // The picker closed, and its removal does not report a cancel afterwards.
        assertNull(activity.findViewById(R.id.mediaRv));
        assertTrue(errors.isEmpty());
    }

    /**
     * Up to 300 rounds of a 10 ms sleep plus 20 ms of main-looper time, then an assert, so a
     * timeout fails the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }
}
