/*
 * Turns an image file into JPEG bytes. It decodes the file scaled to fit the given bounds, reads
 * the EXIF orientation, and rotates the bitmap upright. It then compresses it at the fixed
 * quality. Rotation and orientation reading are also usable on their own.
 */
package com.ixriza.sdk.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.ixriza.sdk.utils.BitmapLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class BitmapUtil {

    /**
     * JPEG quality passed to Bitmap.compress, on its 0 to 100 scale.
     */
    private static int quality = 80;
    // decode bmp and compress to jpeg format
    public static byte[] compressImage(Context context, String filePath, int maxWidth, int maxHeight) {
        // A null context, empty path or zero bound returns null before any decoding; negative
        // bounds pass this check.
        if (context == null ||
                TextUtils.isEmpty(filePath) ||
                maxHeight == 0 ||
                maxWidth == 0)
            return null;

        byte[] compressBytes = null;
        try{
            // Decoding and scaling are done by BitmapLoader; any Throwable from here on, including
            // OutOfMemoryError, is printed and the method returns null.
            Bitmap bmpRet = BitmapLoader.decodeScaled(new File(filePath), maxWidth, maxHeight);

            int rotation = getExifRotation(filePath);
            Bitmap scaledBitmap = rotateBitmap(rotation, bmpRet);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            compressBytes = baos.toByteArray();
            baos.close();
        }catch (Throwable e) {
            e.printStackTrace();
        }

        return compressBytes;
    }

    public static int getExifRotation(String filePath) {
        int rotation = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filePath);
            // A file without an orientation tag reads as ORIENTATION_NORMAL and so yields 0.
            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;

                // Mirrored and transposed orientations also fall here, so only pure 90, 180 and
                // 270 rotations are corrected.
                default:
                    rotation = 0;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return rotation;
    }


    public static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        Logger.debug("BitmapUtil rotaingBitmap:" + degrees);
        // Zero degrees or a null bitmap returns the input unchanged.
        if (degrees != 0 && bitmap != null) {
            Matrix m = new Matrix();
            m.postRotate(degrees);
            Bitmap rotated = null;
            try {
                rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), m, true);
            } catch (OutOfMemoryError ex) {
            }
            // If createBitmap ran out of memory, the unrotated source is returned instead.
            if (rotated == null) {
                rotated = bitmap;
            }
            // free the source once a rotated copy exists
            if (bitmap != rotated) {
                // Recycling happens only when a distinct copy was made, so the returned bitmap is
                // never recycled.
                bitmap.recycle();
            }
            bitmap = rotated;
        }
        return bitmap;
    }
}
