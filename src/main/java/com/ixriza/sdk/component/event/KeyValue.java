/*
 * Holds a key and value fixed at construction; only the value has a getter.
 */
package com.ixriza.sdk.component.event;

public class KeyValue {
    private String key;
    private String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
