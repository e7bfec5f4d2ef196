/*
 * Empty class with no members; it does not extend Event.
 */
package com.ixriza.sdk.component.event;

public class PlaceholderEvent {
}
