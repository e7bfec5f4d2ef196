package com.ixriza.sdk.user.base.util

import android.os.Handler
import android.os.Looper

/**
 * Runs delayed tasks on the main thread and remembers them, so a screen can drop every task it
 * posted when it goes away.
 */
class RunnableTaskHelper {

    private val handler = Handler(Looper.getMainLooper())
    private val tasks = LinkedHashSet<Runnable>()

    fun post(delay: Long, action: () -> Unit): Runnable {
        lateinit var task: Runnable
        task = Runnable {
            tasks.remove(task)
            action()
        }
        tasks.add(task)
        handler.postDelayed(task, delay)
        return task
    }

    fun remove(task: Runnable) {
        tasks.remove(task)
        handler.removeCallbacks(task)
    }

    fun removeAll() {
        for (task in tasks) {
            handler.removeCallbacks(task)
        }
        tasks.clear()
    }
}
