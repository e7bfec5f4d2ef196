package com.ixriza.sdk.launch.base

import android.net.Uri

/**
 * One image or video of the device's media store, as listed by the media picker. isSelected is the
 * picker's selection state of this entry.
 */
class MediaItem(
    val uri: Uri,
    val mimeType: String,
    var isSelected: Boolean = false
)
