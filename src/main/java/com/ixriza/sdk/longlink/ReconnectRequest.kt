package com.ixriza.sdk.longlink

/**
 * One queued request to reconnect; ReconnectHandler's worker takes it.
 */
internal class ReconnectRequest
