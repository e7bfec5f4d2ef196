package com.ixriza.sdk.avatar.common.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Crops a picture to an aspect ratio in CropActivity, which answers with request code 69; the
 * cropped bitmap is then kept here until cleared.
 */
public class UCropHelper {

    public static final int REQUEST_CROP = 69;

    static Bitmap resultBitmap;

    public static Bitmap getResultBitmap() {
        return resultBitmap;
    }

    public static void clear() {
        resultBitmap = null;
    }

    public static Builder of(Uri source, Uri destination) {
        return new Builder(source, destination);
    }

    public static class CropOptions {
        boolean freeStyleCrop;
        Bitmap.CompressFormat compressionFormat = Bitmap.CompressFormat.JPEG;

        public void setFreeStyleCrop(boolean freeStyleCrop) {
            this.freeStyleCrop = freeStyleCrop;
        }

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            this.compressionFormat = format;
        }
    }

    public static class Builder {
        private final Uri source;
        private final Uri destination;
        private CropOptions options = new CropOptions();
        private float ratioX;
        private float ratioY;

        Builder(Uri source, Uri destination) {
            this.source = source;
            this.destination = destination;
        }

        public Builder withOptions(CropOptions options) {
            this.options = options;
            return this;
        }

        public Builder withAspectRatio(float x, float y) {
            this.ratioX = x;
            this.ratioY = y;
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropActivity.class);
            intent.putExtra(CropActivity.EXTRA_SOURCE, source);
            intent.putExtra(CropActivity.EXTRA_DESTINATION, destination);
            intent.putExtra(CropActivity.EXTRA_RATIO_X, ratioX);
            intent.putExtra(CropActivity.EXTRA_RATIO_Y, ratioY);
            intent.putExtra(CropActivity.EXTRA_FORMAT, options.compressionFormat.name());
            activity.startActivityForResult(intent, REQUEST_CROP);
        }
    }
}
