package com.ixriza.sdk.user.base.model

/**
 * A scroll of the screen's content to (x, y).
 */
class ScrollerViewByOffset(val x: Int, val y: Int)
