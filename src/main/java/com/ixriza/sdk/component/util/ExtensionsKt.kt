/*
 * Kotlin extension helpers for lists, strings, views and URIs, built on a family of try/catch
 * wrappers that swallow any Throwable and turn failure into null, which callers then replace with
 * a fallback value.
 */
@file:JvmName("ExtensionsKt")

package com.ixriza.sdk.component.util

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import java.util.Locale

fun List<String>?.filterNotNullOrEmpty(): List<String> {
    return this?.filter { !it.isNullOrEmpty() } ?: emptyList()
}

fun String.isMimeImage(context: Context): Boolean {
    return tryCatchWithReturn({
        val uri = Uri.parse(this)
        val type: String? = context.contentResolver.getType(uri)
        // A null MIME type, or any exception, falls back to the file extension, so "a/B.JPG"
        // counts as an image.
        type?.startsWith("image") ?: (this@isMimeImage.lowercase(Locale.ROOT).matches(
            ".*\\.(png|jpe?g|gif|bmp|webp)$".toRegex()
        ))
    }) ?: (this@isMimeImage.lowercase(Locale.ROOT).matches(
        ".*\\.(png|jpe?g|gif|bmp|webp)$".toRegex()
    ))
}

/**
 * This value is shared by every view that uses the debounced listener, so a click on one view also
 * blocks clicks on all others for the interval.
 */
private var lastClickTime: Long = 0
fun View.setDebouncedOnClickListener(debounceInterval: Long = 800, event: () -> Unit) {
    setOnClickListener {
        val currentTime = System.currentTimeMillis()
        // With the default 800 ms, clicks at 1000 and 1500 run the event once, since 500 is not
        // above 800; the time is recorded only after the event returns.
        if (currentTime - lastClickTime > debounceInterval) {
            event.invoke()
            lastClickTime = currentTime
        }
    }
}

fun Uri.toFilePath(con: ContentResolver, type: String = MediaStore.Images.Media.DATA): String {
    var cursor: Cursor? = null
    return tryCatchFinallyWithReturn(
        {
            cursor = con.query(
                this, null, null,
                null,
                null
            )
            ((cursor?.let { c ->
                c.moveToFirst()
                c.getString(c.getColumnIndexOrThrow(type))
            }) ?: null) ?: this.toString()
        }, finalBlock = {
            cursor?.close()
        }
    ) ?: this.toString()
}

fun String.toFilePath(context: Context): String {
    return tryCatchWithReturn({
        val uri = Uri.parse(this)
        uri.toFilePath(context.contentResolver)
    }) ?: this
}

fun tryCatch(business: () -> Unit) = tryCatch(business, null)

fun <T> tryCatchWithReturn(business: () -> T): T? = tryCatchWithReturn(business, null)

fun tryCatch(
    business: () -> Unit,
    catchBlock: ((Throwable) -> Unit)? = null
) {
    try {
        business.invoke()
    } catch (tr: Throwable) {
        catchBlock?.invoke(tr)
    }
}

/**
 * Catches Throwable, Errors included, and then returns null, so a business that itself returns
 * null looks the same as a failure.
 */
fun <T> tryCatchWithReturn(
    business: () -> T,
    catchBlock: ((Throwable) -> Unit)? = null
): T? {
    try {
        return business.invoke()
    } catch (tr: Throwable) {
        catchBlock?.invoke(tr)
        return null
    }
}


fun tryCatchFinally(
    business: () -> Unit,
    catchBlock: ((Throwable) -> Unit)? = null,
    finalBlock: (() -> Unit)? = null
) {
    try {
        business.invoke()
    } catch (tr: Throwable) {
        catchBlock?.invoke(tr)
    } finally {
        finalBlock?.invoke()
    }
}

fun <T> tryCatchFinallyWithReturn(
    business: () -> T,
    catchBlock: ((Throwable) -> Unit)? = null,
    finalBlock: (() -> Unit)? = null
): T? {
    try {
        return business.invoke()
    } catch (tr: Throwable) {
        catchBlock?.invoke(tr)
        return null
    } finally {
        finalBlock?.invoke()
    }
}
