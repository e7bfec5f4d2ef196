/*
 * Runs reconnection attempts on a single background thread. Callers post requests with submit(),
 * and the worker takes each request, picks the next host in round-robin order, sleeps for that
 * host's interval, then passes the host to the callback given to start(). start() must come first,
 * since it loads only the hosts with status 1 and launches the worker. stop() clears the counter,
 * the callback and any pending request.
 */
package com.ixriza.sdk.longlink

import android.util.Log
import com.ixriza.sdk.component.util.DebugUtils
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.core.util.ThreadPool
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicInteger

/**
 * 重连管理类：用来选择host进行重连，重连间隔按重试轮次的平方增长。
 */
internal class ReconnectHandler {

    private var isRunning: Boolean = false
    private var reconnectCallback: ((IpItem) -> Unit)? = null
    private val retryRequestQueue: LinkedBlockingQueue<ReconnectRequest> = LinkedBlockingQueue(1)
    private val pool = ThreadPool.newSingleThreadExecutor("IxrizaLonglink")
    private var hostList: CopyOnWriteArrayList<IpItem> = CopyOnWriteArrayList()
    private var retryIndex: AtomicInteger = AtomicInteger(0)

    companion object {
        private const val TAG = "LongLink"
        const val RETRY_INTERVAL = 10000L
        const val MAX_RETRY_LIMIT = 20
    }

    /**
     * 选择可用的目标host
     */
    fun selectAvailableHost(): IpItem {
        // The counter advances on every call, even when the list is empty and the method throws.
        val retryCountVal = retryIndex.getAndIncrement()
        if (hostList.isEmpty()) {
            throw IndexOutOfBoundsException()
        }
        // For example, with 2 hosts and a counter of 5, round 2 and host 1 are chosen, which gives
        // 10000*3*3 = 90000 ms.
        val dispatcherIndex = retryCountVal / hostList.size
        val hostIndex = retryCountVal.mod(hostList.size)
        val dispatcher = hostList[hostIndex]
        // retryInterval按轮次平方增长，超过MAX_RETRY_LIMIT轮后固定为最大值
        if (dispatcherIndex < MAX_RETRY_LIMIT) {
            dispatcher.retryInterval = RETRY_INTERVAL * (dispatcherIndex + 1) * (dispatcherIndex + 1)
        } else {
            // From round 20 on, the wait stays at 10000*20*20 = 4000000 ms.
            dispatcher.retryInterval = RETRY_INTERVAL * MAX_RETRY_LIMIT * MAX_RETRY_LIMIT
        }
        LogUtil.d("selectAvailableHost, retryCountVal:${retryCountVal} ip:${dispatcher.ip} retryInterval:${dispatcher.retryInterval}")
        return dispatcher
    }

    /**
     * 开始重连
     */
    fun start(
        hostList: List<IpItem>,
        reconnectCallback: (IpItem) -> Unit,
    ) {
        this.hostList.clear()
        if (hostList.isNotEmpty()) {
            val availableList = hostList.filter { it.status.toInt() == 1 }
            if (availableList.isNotEmpty()) {
                this.hostList.addAll(availableList)
            }
        }
        this.reconnectCallback = reconnectCallback
        isRunning = true
        pool.execute(runnable)
    }

    /**
     * 停止重连
     */
    fun stop() {
        reset()
        reconnectCallback = null
        retryRequestQueue.clear()
        isRunning = false
    }

    /**
     * 提交重连任务请求。
     */
    fun submit(): Boolean {
        LogUtil.d(TAG, "提交重试请求:${DebugUtils.stackTrace(3)}")
        // Returns false when a request is already waiting, since the queue holds only one.
        return retryRequestQueue.offer(ReconnectRequest())
    }

    /**
     * 重置重试次数
     */
    fun reset() {
        retryIndex.set(0)
    }

    private val runnable = {
        while (isRunning) {
            try {
                // 阻塞等待重试请求
                retryRequestQueue.take()
                val hostNode = selectAvailableHost()
                LogUtil.d(TAG, "延迟${hostNode.retryInterval}ms")
                if (hostNode.retryInterval > 0) {
                    // The sleep comes before the callback, so even the first attempt on a fresh
                    // counter waits 10000 ms.
                    Thread.sleep(hostNode.retryInterval)
                }
                LogUtil.d(TAG, "延迟结束")
                reconnectCallback?.invoke(hostNode)
            } catch (t: Exception) {
                // An empty host list makes selectAvailableHost throw, and the error is logged here
                // while the loop goes back to waiting for the next request.
                LogUtil.d(TAG, Log.getStackTraceString(t))
            }
        }
    }
}
