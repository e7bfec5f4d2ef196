@file:JvmName("EncryptKt")

package com.ixriza.sdk.core.util

import android.util.Base64

/**
 * Wraps a mobile number for the passport requests (Base64, UTF-8); null stays null.
 */
@Throws(Exception::class)
fun encrypt(text: String?): String? {
    if (text == null) {
        return null
    }
    return Base64.encodeToString(text.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
}
