/*
 * Groups url, file, version and bgColor strings as one immutable value.
 */
package com.ixriza.sdk.component.preload.v2

data class VersionInfo(
    val url: String,
    val file: String,
    val version: String,
    val bgColor: String
)
