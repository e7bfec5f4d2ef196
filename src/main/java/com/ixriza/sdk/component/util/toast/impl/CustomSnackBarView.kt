/*
 * A Snackbar content view that inflates sdk_snackbar_toast, centers it horizontally and limits the
 * text view's size relative to the screen. Both animation callbacks are empty, so this view adds
 * no content animation.
 */
package com.ixriza.sdk.component.util.toast.impl

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.material.snackbar.ContentViewCallback
import com.ixriza.sdk.component.util.R
import com.ixriza.sdk.component.util.ScreenUtil
import kotlin.math.roundToInt

class CustomSnackBarView(context: Context) : FrameLayout(context), ContentViewCallback {
    private val screenWidth by lazy {
        ScreenUtil.getScreenWidth(context)
    }

    private val screenHeight by lazy {
        ScreenUtil.getScreenHeight(context)
    }

    override fun animateContentIn(delay: Int, duration: Int) {

    }

    override fun animateContentOut(delay: Int, duration: Int) {

    }

    init {
        // With a null parent, the layout's root loses its own layout params. The WRAP_CONTENT
        // params below take their place.
        val view = LayoutInflater.from(context).inflate(R.layout.sdk_snackbar_toast, null)
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_HORIZONTAL
        }
        addView(view, layoutParams)

        view?.findViewById<TextView>(R.id.tv_content)?.run {
            // The width limit is half the screen in landscape and 85% in portrait. The height
            // limit is always half the screen.
            if (ScreenUtil.isLandscape(context)) {
                maxWidth = screenWidth / 2
                maxHeight = screenHeight / 2
            } else {
                maxWidth = (screenWidth * 0.85).roundToInt()
                maxHeight = screenHeight / 2
            }

            // Example: a 1080x2340 portrait screen gives maxWidth 918 and maxHeight 1170. With
            // lineHeight 50, integer division gives 23 lines.
            maxLines = maxHeight / lineHeight
            gravity = Gravity.CENTER
        }
    }
}
