/*
 * Loads a whole asset file into memory and decodes it as UTF-8 text.
 */
package com.ixriza.sdk.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AssetUtils {

    /** The asset's text, or null when it can't be read. */
    public static String readAsset(Context context, String path) {
        // try-with-resources closes the stream on both the success path and the exception path.
        // Any failure, including a missing asset, yields null.
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at end of stream; a 0 count also ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
