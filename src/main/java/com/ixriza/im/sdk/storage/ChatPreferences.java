/*
 * Base for typed preference stores: the constructor opens the preferences file once, and
 * subclasses read and write it through getPreferences.
 */
package com.ixriza.im.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class ChatPreferences<T> {
    private SharedPreferences preferences;

    /**
     * All subclasses share one private preferences file named IxriZaChatSDK.
     */
    public ChatPreferences(Context context) {
        preferences = context.getSharedPreferences("IxriZaChatSDK", Context.MODE_PRIVATE);
    }

    protected SharedPreferences getPreferences() {
        return preferences;
    }

}
