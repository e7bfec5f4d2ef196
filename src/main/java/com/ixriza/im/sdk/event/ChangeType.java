/*
 * Kinds of change that a chat message notification can report.
 */
package com.ixriza.im.sdk.event;

public enum ChangeType {

    ADD,
    REMOVE,
    UPDATED;
}
