package com.ixriza.sdk.media.picker

/**
 * How much of the device's media the picker may read: all of it, only what the user picked for the
 * app (Android 14 and above), or none.
 */
enum class MediaPermission {
    ALLOW_ALL,
    ALLOW_PARTIAL,
    DISALLOW
}
