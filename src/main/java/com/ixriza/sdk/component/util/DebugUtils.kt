/*
 * Formats a short call-chain string from the current thread's stack for debug output.
 */
package com.ixriza.sdk.component.util

object DebugUtils {


    /**
     * Builds a chain such as "load <- Other.init <- run", skipping the first four frames and
     * $default bridge frames, and stops after n names.
     */
    fun stackTrace(self: Any, n: Int = 3): String {
        var iter = 0
        val buf = StringBuilder()
        for ((iiter, li) in Thread.currentThread().stackTrace.withIndex()) {
            if (iiter < 4 || li.methodName.contains("\$default")) continue
            if (iter > 0)
                buf.append(" <- ")
            // Frames in self's own class print the method name alone, and other frames are
            // prefixed with their class name.
            if (self.javaClass.name != li.className) {
                buf.append(li.className)
                buf.append(".")
            }
            buf.append(li.methodName.replace("\$app_debug", ""))
            iter++
            if (iter >= n)
                break
        }
        return buf.toString()
    }
}
