/*
 * Asks the user for consent once and remembers the answer in private preferences. requestConsent
 * first checks whether an answer is stored. If so, it runs onOk or onDenied straight away and
 * shows nothing. If not, it shows a dialog, stores true or false for the button pressed, then runs
 * the matching callback.
 */
package com.ixriza.sdk.entry;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The consent step (CMP) before the SDK's modules start: the user's answer is asked once, kept in
 * the "IxriZaCmp" preferences, and given to onOk or onDenied.
 */
public class IxriZaCmp {
    private static final String PREFS_NAME = "IxriZaCmp";
    private static final String CONSENT_KEY = "consent";

    public static void requestConsent(Activity activity, final Function0<Unit> onOk, final Function0<Unit> onDenied) {
        final SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // contains, not getBoolean alone, tells "never asked" apart from a stored false. A stored
        // false goes to onDenied with no dialog.
        if (prefs.contains(CONSENT_KEY)) {
            (prefs.getBoolean(CONSENT_KEY, false) ? onOk : onDenied).invoke();
            return;
        }
        // setCancelable(false) keeps back presses and outside taps from closing the dialog, so
        // only one of the two buttons ends it.
        new AlertDialog.Builder(activity)
                .setMessage(android.R.string.dialog_alert_title)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(CONSENT_KEY, true).apply();
                        onOk.invoke();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(CONSENT_KEY, false).apply();
                        onDenied.invoke();
                    }
                })
                .show();
    }
}
