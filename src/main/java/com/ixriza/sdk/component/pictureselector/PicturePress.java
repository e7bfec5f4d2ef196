package com.ixriza.sdk.component.pictureselector;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.appcompat.app.AppCompatActivity;

import com.ixriza.sdk.base.util.BitmapUtil;

import java.io.ByteArrayOutputStream;

/**
 * Compresses a picture for upload: scaled into the given size (BitmapUtil.compressImage), then, with
 * a size limit in KB, re-encoded at lower JPEG quality until it fits.
 */
public class PicturePress {

    /** Null when the picture can't be read or doesn't fit the limit. */
    public static byte[] synchPressImage(AppCompatActivity activity, String path, int width, int height, int limitSize) {
        byte[] data = BitmapUtil.compressImage(activity, path, width, height);
        if (data == null || limitSize <= 0 || data.length <= limitSize * 1024) {
            return data;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        for (int quality = 80; quality >= 10 && bitmap != null; quality -= 10) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            if (out.size() <= limitSize * 1024) {
                return out.toByteArray();
            }
        }
        return null;
    }
}
