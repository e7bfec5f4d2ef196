package com.ixriza.sdk.core;

import android.content.Context;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Fetches what the SDK's helpers ask for by type. Type 4 is an image as a local file: a URL is
 * downloaded (through Glide's cache), a local path is used as it is, an Integer is the drawable
 * resource with that id, written to the cache folder.
 */
public class SdkInitializer {

    public static final int TYPE_IMAGE_FILE = 4;

    private static final class InstanceHolder {
        private static final SdkInitializer INSTANCE = new SdkInitializer();
    }

    public static SdkInitializer getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public Object fetch(int type, Context context, Object target) throws Exception {
        if (type != TYPE_IMAGE_FILE) {
            throw new IllegalArgumentException("unknown fetch type " + type);
        }
        if (target instanceof Integer) {
            File file = new File(context.getCacheDir(), "res_" + target);
            try (InputStream in = context.getResources().openRawResource((Integer) target);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return file;
        }
        String path = String.valueOf(target);
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return Glide.with(context.getApplicationContext()).downloadOnly().load(path).submit().get();
        }
        File file = new File(path.startsWith("file://") ? path.substring("file://".length()) : path);
        if (!file.exists()) {
            throw new java.io.FileNotFoundException(path);
        }
        return file;
    }
}
