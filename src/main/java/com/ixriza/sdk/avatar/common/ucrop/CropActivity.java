package com.ixriza.sdk.avatar.common.ucrop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Cuts the middle of the source picture to the asked aspect ratio, writes it to the destination
 * and answers RESULT_OK (RESULT_CANCELED when the picture can't be read).
 */
public class CropActivity extends Activity {

    static final String EXTRA_SOURCE = "crop_source";
    static final String EXTRA_DESTINATION = "crop_destination";
    static final String EXTRA_RATIO_X = "crop_ratio_x";
    static final String EXTRA_RATIO_Y = "crop_ratio_y";
    static final String EXTRA_FORMAT = "crop_format";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(EXTRA_SOURCE);
        Uri destination = getIntent().getParcelableExtra(EXTRA_DESTINATION);
        float ratioX = getIntent().getFloatExtra(EXTRA_RATIO_X, 0);
        float ratioY = getIntent().getFloatExtra(EXTRA_RATIO_Y, 0);
        Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(getIntent().getStringExtra(EXTRA_FORMAT));
        try {
            Bitmap picture;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                picture = BitmapFactory.decodeStream(in);
            }
            Bitmap cropped = crop(picture, ratioX, ratioY);
            if (destination != null) {
                try (OutputStream out = getContentResolver().openOutputStream(destination)) {
                    cropped.compress(format, 100, out);
                }
            }
            UCropHelper.resultBitmap = cropped;
            setResult(RESULT_OK);
        } catch (Exception e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    static Bitmap crop(Bitmap picture, float ratioX, float ratioY) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        if (ratioX <= 0 || ratioY <= 0) {
            return picture;
        }
        int cropWidth = width;
        int cropHeight = Math.round(width * ratioY / ratioX);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = Math.round(height * ratioX / ratioY);
        }
        return Bitmap.createBitmap(picture, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
    }
}
