/*
 * Provides image helpers: decoding a file scaled down to fit a bounding box, and resolving a file
 * or content uri to a filesystem path.
 */
package com.ixriza.sdk.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class BitmapLoader {

    /** Decodes the file subsampled by a power of two so it fits within maxWidth x maxHeight. */
    public static Bitmap decodeScaled(File file, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sample = 1;
        // The sample doubles until the rounded-up size fits in both dimensions. E.g. 4000x3000
        // into 1000x1000 tries 2 (2000x1500), then stops at 4 (1000x750). A bound of zero or less
        // skips scaling.
        while (maxWidth > 0 && maxHeight > 0
                && ((options.outWidth + sample - 1) / sample > maxWidth || (options.outHeight + sample - 1) / sample > maxHeight)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /** The file path of a file:// or media content:// uri, or null. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Looks up the MediaStore DATA column. An empty cursor or any exception gives null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
