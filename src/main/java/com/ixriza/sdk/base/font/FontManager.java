/*
 * Applies one typeface from the app assets to text views through a lazily created singleton. The
 * font is loaded from fonts/BOOKOSB.TTF with the SDK context on first use and cached in a static
 * field, so later calls reuse it.
 */
package com.ixriza.sdk.base.font;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.ixriza.sdk.base.SdkContext;

import java.io.File;

public class FontManager {
    private volatile static FontManager instance;

    private static Typeface defaultTypeface = null;
    private static Typeface bookTypeface = null;

    public static FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }

    public void applyFont(TextView textView) {
        if (textView != null) {
            textView.setTypeface(loadTypeface(SdkContext.getContext()));
        }
    }

    private Typeface loadTypeface(Context context) {
        if (bookTypeface == null) {
            bookTypeface = Typeface.createFromAsset(context.getAssets(), "fonts"+ File.separator +"BOOKOSB.TTF");
        }
        return bookTypeface;
    }
}
