/*
 * Kinds of notice the server can ask to show. None is reported with count 0 when the show value
 * matches no other kind.
 */
package com.ixriza.sdk.webbridge.notice;

public enum NoticeType {
    None,
    Event,
    Notice,
    Other
}
