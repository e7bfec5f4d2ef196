/*
 * Reports long-link lifecycle events through IxriZaLogger under the common category, with each
 * public method sending one event. Result events for connect, disconnect and subscribe carry
 * status 1 for success and -1 for failure, and a null error message is sent as an empty string.
 * The object keeps no state and needs no call order, so callers decide when each event is logged.
 */
package com.ixriza.sdk.longlink

import com.ixriza.sdk.component.logger.IxriZaLogger

/**
 * 长链埋点
 */
internal object LongLinkAnalytics {
    private const val START = "start"
    private const val STOP = "stop"
    private const val CONNECT = "connect"
    private const val CONNECT_LOST = "connect_lost"
    private const val DISCONNECT = "disconnect"
    private const val CONNECT_RESULT = "connect_result"
    private const val DISCONNECT_RESULT = "disconnect_result"
    private const val SUBS_RESULT = "subs_result"
    private const val RECONNECT = "reconnect"


    fun logStart() {
        writeEventToES(START, mapOf())
    }

    /**
     * Takes the item's fields as they are at the moment of the attempt, including its current
     * retryCount.
     */
    fun logConnect(ipItem: IpItem) {
        writeEventToES(CONNECT, mapOf(
            "ip" to ipItem.ip,
            "port" to ipItem.port,
            "status" to ipItem.status,
            "retryCount" to ipItem.retryCount
        ))
    }

    fun logConnectResult(isSuccess: Boolean, errorMsg: String? = "") {
        writeEventToES(CONNECT_RESULT, mapOf(
            "status" to if (isSuccess) 1 else -1,
            "errMsg" to (errorMsg ?: "")
        ))
    }

    fun logConnectionLost(reason: String? = "") {
        writeEventToES(CONNECT_LOST, mapOf(
            "errMsg" to (reason ?: "")
        ))
    }

    /**
     * Unlike the error messages in other events, this reason is non-null and is sent as given.
     */
    fun logDisConnect(reason: String) {
        writeEventToES(DISCONNECT, mapOf(
            "reason" to reason
        ))
    }

    fun logDisConnectResult(isSuccess: Boolean, errorMsg: String? = "") {
        writeEventToES(DISCONNECT_RESULT, mapOf(
            "status" to if (isSuccess) 1 else -1,
            "errMsg" to (errorMsg ?: "")
        ))
    }

    fun logReconnect() {
        writeEventToES(RECONNECT, mapOf())
    }

    fun logSubscribeResult(isSuccess: Boolean, errorMsg: String? = "") {
        writeEventToES(SUBS_RESULT, mapOf(
            "status" to if (isSuccess) 1 else -1,
            "errMsg" to (errorMsg ?: "")
        ))
    }

    fun logStop() {
        writeEventToES(STOP, mapOf())
    }


    /**
     * Event names become longlink_start, longlink_connect_result and so on, and values may be
     * null, as with an IpItem whose ip is unset.
     */
    private fun writeEventToES(event: String, logData: Map<String, Any?>) {
        IxriZaLogger.logInfo("common", "longlink_$event", logData, null)
    }
}
