package com.ixriza.sdk.longlink

/**
 * 长链操作请求对象
 */
internal data class ActionParams(
    val action: String,
    val data: Map<String, Any>
)

/**
 * Stands for a custom text that names no action.
 */
internal val EMPTY = ActionParams("", emptyMap())
