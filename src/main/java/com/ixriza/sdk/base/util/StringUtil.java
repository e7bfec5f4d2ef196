/*
 * Turns any object into its String.valueOf text, with null mapped to "".
 */
package com.ixriza.sdk.base.util;

public class StringUtil {
    public static String toStringOrEmpty(Object object){
        return object == null ? "" : String.valueOf(object);
    }
}
