/*
 * A log entry holding a time in epoch milliseconds, which the row formats, and the text to show.
 */
package com.ixriza.im.sdk.rtvoice.logger;

public interface LogItem {

    long getTime();

    String getContent();
}
