package com.ixriza.sdk.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SdkInitializerImageTest {

    @Test
    public void loadsAPushImageAsABitmapOffTheMainThread() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        File png = new File(app.getCacheDir(), "push.png");
        Bitmap source = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final String url = "file://" + png.getAbsolutePath();
        final AtomicReference<Object> result = new AtomicReference<>();
        Thread loader = new Thread(() -> result.set(SdkInitializer.getInstance().invoke(2, app, url)));
        loader.start();
        // Up to 200 rounds of 25 ms joins, about 5 s, before the asserts read whatever result was
        // set.
        for (int i = 0; i < 200 && loader.isAlive(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            loader.join(25);
        }
        assertTrue(result.get() instanceof Bitmap);
        // Width 8 matches the source, so the returned Bitmap was decoded from this file.
        assertEquals(8, ((Bitmap) result.get()).getWidth());
    }
}
