/*
 * Declares a public push entity class with no fields or methods.
 */
package com.ixriza.sdk.push.entity;

public class PushPayload {
}
