package com.ixriza.sdk.im.base.common;

import android.app.Activity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.core.view.ViewCompat;
import android.view.View;

import com.ixriza.sdk.component.app.IxriZaApplication;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.gamecore.Language;

public class UiUtils {

    // Falls back to Arabic when no language has been set.
    public static String getLanguage() {
        Language language = GameSdkManager.language;
        if (language == null) {
            language = Language.ARABIC;
        }

        return language.getLang();
    }

    // Reverses the position for right-to-left languages.
    public static int mirrorIndex(int position, int count) {
        // For example, with count 5 in RTL, position 0 maps to 4 and position 4 maps to 0.
        return GameSdkManager.isRtlLanguage() ? count - position - 1 : position;
    }

    public static void setLayerType(View view, int layerType) {
        // Null views are ignored.
        if (view != null) {
            ViewCompat.setLayerType(view, layerType, null);
        }
    }

    public static boolean isAppReady(Activity activity) {
        // Throws ClassCastException if the application is not a IxriZaApplication.
        return ((IxriZaApplication) activity.getApplication()).getFromBackground();
    }

    public static FragmentManager getFragmentManager() {
        // Returns null when no activity is registered or it isn't a FragmentActivity, so callers
        // must check.
        if (GameSdkManager.activity == null
                || !(GameSdkManager.activity instanceof FragmentActivity)) {
            return null;
        }

        FragmentActivity activity = (FragmentActivity) GameSdkManager.activity;
        return activity.getSupportFragmentManager();
    }

    public interface Condition {
        boolean check();

        // The back key, a tap elsewhere and the edit box's back press all ask the same check.
        default boolean handleBack() {
            return check();
        }

        default boolean dismiss() {
            return check();
        }

        default boolean onBackPressed() {
            return check();
        }
    }

    /**
     * Single global hook. It is null until setCondition is called, and each call replaces the
     * previous one.
     */
    private static Condition condition;

    public static void setCondition(Condition condition) {
        UiUtils.condition = condition;
    }

    public static Condition getCondition() {
        return condition;
    }
}
