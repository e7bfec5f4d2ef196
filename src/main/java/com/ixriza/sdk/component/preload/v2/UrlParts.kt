package com.ixriza.sdk.component.preload.v2

import android.net.Uri

/** The URL's host, or "" when it has none. */
fun String.getDomain(): String = Uri.parse(this).host ?: ""

/** The URL's raw query (after '?'), or "". */
fun String.getQuery(): String = Uri.parse(this).encodedQuery ?: ""
