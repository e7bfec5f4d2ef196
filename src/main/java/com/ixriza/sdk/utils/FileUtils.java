/*
 * Provides path-based file helpers for existence checks, recursive deletion, rename with
 * overwrite, byte copy and PNG bitmap saving. Each reports failure as false rather than throwing
 * an IOException. The copy and save methods create missing parent directories first.
 */
package com.ixriza.sdk.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean exists(String path) {
        return isFileExists(path);
    }

    public static boolean deleteFile(String path) {
        return path != null && delete(new File(path));
    }

    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // Children are deleted first because File.delete fails on a non-empty directory. A child's
        // failed delete is not reported on its own; the directory's final delete then returns
        // false.
        if (file.isDirectory()) {
            // listFiles returns null on an I/O error or when access is denied, so the null check
            // avoids a crash.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean renameFile(String from, String to) {
        File target = new File(to);
        // An existing target is removed first because File.renameTo may fail when the target
        // exists on some platforms. The result of this delete is not checked.
        if (target.exists()) {
            target.delete();
        }
        return new File(from).renameTo(target);
    }

    public static boolean copyFile(File from, File to) {
        if (from == null || to == null || !from.exists()) {
            return false;
        }
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // FileOutputStream truncates an existing destination, and both streams are closed whatever
        // happens.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes the bitmap as PNG to dir/name (name may be an absolute path under dir). */
    public static boolean saveBitmap(Bitmap bitmap, String dir, String name) {
        if (bitmap == null || name == null) {
            return false;
        }
        // A name starting with the separator is taken as an absolute path and dir is ignored, e.g.
        // "/a/b.png" with dir "/c" writes /a/b.png.
        File file = name.startsWith(File.separator) ? new File(name) : new File(dir, name);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so quality 100 has no effect; the result is compress's own success
            // flag.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
