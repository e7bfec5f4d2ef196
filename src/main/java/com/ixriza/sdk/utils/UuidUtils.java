/*
 * Exposes the per-install UUID from UuidUtil, optionally upper-cased with a fixed locale so the
 * result does not depend on the device language.
 */
package com.ixriza.sdk.utils;

import android.content.Context;

import com.ixriza.sdk.util.UuidUtil;

import java.util.Locale;

public class UuidUtils {

    public static String getUuid(Context context) {
        return UuidUtil.getUuid(context);
    }

    public static String getUuidUpperCase(Context context) {
        return getUuid(context).toUpperCase(Locale.US);
    }
}
