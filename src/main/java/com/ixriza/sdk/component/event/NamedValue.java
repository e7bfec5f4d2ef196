/*
 * Key and value pair set once in the constructor; the key has no getter, only the value.
 */
package com.ixriza.sdk.component.event;

public class NamedValue {
    private String key;
    private String value;

    public NamedValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
