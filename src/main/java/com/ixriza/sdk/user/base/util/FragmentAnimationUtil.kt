/*
 * Decides whether a fragment transition should animate and loads the matching slide animation.
 * isAddTransitAnimation judges from the tag, the orientation and an optional parent fragment. The
 * two create methods use that decision to pick horizontal or vertical resources for open and close
 * transits. Tags are compared against values returned by StringFog.decrypt on every call. Both
 * create methods return null, meaning no custom animation, whenever no animation applies or
 * loading fails.
 */
package com.ixriza.sdk.user.base.util

import android.app.Activity
import android.util.Log
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.ui.UserCenterFragment

import kotlin.jvm.JvmStatic

object FragmentAnimationUtil {
    /**
     * The checks run in order. A match with the first tag constant returns true at once, and a tag
     * among the next five returns false. Any other tag, null included, is then judged by
     * orientation. In landscape, only four listed tags can animate, and only when the parent
     * fragment is not a UserCenterFragment. In portrait, every tag that reaches that point returns
     * true.
     */
    @JvmStatic
    fun isAddTransitAnimation(
        activity: Activity,
        tag: String?,
        fragment: Fragment? = null
    ): Boolean {
        return if (StringFog.decrypt("") == tag) {
            true
        } else {
            if (when (tag) {
                    StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt(
                        ""
                    ), StringFog.decrypt(""), StringFog.decrypt("") -> false
                    else -> true
                }
            ) {
                if (isLandscape(activity)) {
                    if (StringFog.decrypt("") == tag
                        || StringFog.decrypt("") == tag
                        || StringFog.decrypt("") == tag
                        || StringFog.decrypt("") == tag
                    ) {
                        // For example, in landscape a listed tag on a child of UserCenterFragment
                        // gives false. The same tag on a top-level fragment, or with fragment left
                        // null, gives true.
                        return fragment?.parentFragment !is UserCenterFragment
                    }
                    // In landscape, tags outside the four listed get no animation.
                    false
                } else {
                    true
                }
            } else {
                false
            }

        }
    }

    @JvmStatic
    fun createHorizontalTransitAnimation(
        activity: Activity,
        tag: String?,
        transit: Int,
        enter: Boolean,
        nextAnim: Int
    ): Animation? {
        // No fragment is passed here, so the parent check cannot block listed tags in landscape.
        if (isAddTransitAnimation(activity, tag)) {
            try {
                // On open, the entering view slides in from the right and the leaving view goes
                // out to the left. Close reverses both directions.
                when (transit) {
                    FragmentTransaction.TRANSIT_FRAGMENT_OPEN -> {
                        return if (enter) {
                            AnimationUtils.loadAnimation(activity, R.anim.uc_open_horizontal_in_from_right)
                        } else {
                            AnimationUtils.loadAnimation(activity, R.anim.uc_open_horizontal_out_to_left)
                        }
                    }
                    FragmentTransaction.TRANSIT_FRAGMENT_CLOSE -> {
                        return if (enter) {
                            AnimationUtils.loadAnimation(activity, R.anim.uc_close_horizontal_in_from_left)
                        } else {
                            AnimationUtils.loadAnimation(activity, R.anim.uc_close_horizontal_out_to_right)
                        }
                    }
                    else -> {
                        // Other transit values, such as TRANSIT_NONE or TRANSIT_FRAGMENT_FADE, get
                        // no custom animation.
                        return null
                    }
                }
            } catch (e: Exception) {
                // A resource that fails to load is logged and treated as no animation, not thrown
                // to the caller.
                LogUtil.e(Log.getStackTraceString(e))
                return null
            }
        } else {
            return null
        }
    }

    @JvmStatic
    fun createVerticalTransitAnimation(
        activity: Activity,
        tag: String?,
        transit: Int,
        enter: Boolean,
        nextAnim: Int
    ): Animation? {
        // This uses the same decision and null fallbacks as the horizontal variant, with vertical
        // directions. On open, the entering view rises from the bottom and the leaving view exits
        // to the top. On close, the entering view comes from the top and the leaving view drops
        // out at the bottom.
        if (isAddTransitAnimation(activity, tag)) {
            try {
                when (transit) {
                    FragmentTransaction.TRANSIT_FRAGMENT_OPEN -> {
                        return if (enter) {
                            AnimationUtils.loadAnimation(activity,
                                R.anim.uc_open_vertical_in_from_bottom
                            )
                        } else {
                            AnimationUtils.loadAnimation(activity,
                                R.anim.uc_open_vertical_out_to_top
                            )
                        }
                    }
                    FragmentTransaction.TRANSIT_FRAGMENT_CLOSE -> {
                        return if (enter) {
                            AnimationUtils.loadAnimation(activity, R.anim.uc_close_vertical_in_from_top)
                        } else {
                            AnimationUtils.loadAnimation(activity,
                                R.anim.uc_close_vertical_out_to_bottom
                            )
                        }
                    }
                    else -> {
                        return null
                    }
                }
            } catch (e: Exception) {
                LogUtil.e(Log.getStackTraceString(e))
                return null
            }
        } else {
            return null
        }
    }
}
