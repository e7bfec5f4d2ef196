/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.ixriza.im.sdk.rtvoice.event;

public class UnusedEventH {
}
