/*
 * Holds one candidate server address with its availability flag and retry counters, and two items
 * are equal when ip and port match, whatever their status or retry state.
 */
package com.ixriza.sdk.longlink

import androidx.annotation.Keep

/**
 * ip对象
 */
@Keep
internal class IpItem {

    var port: Int = 0
    var ip: String? = null
    var status: Byte = 1
    var retryCount: Int = 0

    /**
     * 重试间隔
     */
    @Transient
    var retryInterval: Long = 0

    /**
     * Returns the count after incrementing it, and reset() sets it back to zero.
     */
    fun increaseRetryCount(): Int {
        retryCount++
        return retryCount
    }

    fun reset() {
        retryCount = 0
    }

    override fun hashCode(): Int {
        var result = ip?.hashCode() ?: 0
        result = 31 * result + port
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as IpItem

        if (ip != other.ip) return false
        return port == other.port
    }
}
