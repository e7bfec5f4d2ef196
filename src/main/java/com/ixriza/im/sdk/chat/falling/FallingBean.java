package com.ixriza.im.sdk.chat.falling;

import android.graphics.Bitmap;
import android.graphics.Path;

/**
 * One falling picture: its bitmap, the path it follows and where it is now.
 */
public class FallingBean {
    private Bitmap bitmap;
    private Path path;
    private float x;
    private float y;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
