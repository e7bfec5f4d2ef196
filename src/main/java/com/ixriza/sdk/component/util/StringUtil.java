/*
 * Fills positional placeholders in a template string from a varargs list.
 */
package com.ixriza.sdk.component.util;

public class StringUtil {

    /** Puts the values into the document's placeholders in order: %s / %1$s, or {0}, {1} ... */
    public static String documentReplace(String document, String... values) {
        if (document == null) {
            return "";
        }
        String result = document;
        for (int i = 0; i < values.length; i++) {
            String v = values[i] == null ? "" : values[i];
            String numbered = "%" + (i + 1) + "$s";
            // For each value the first style present wins: %n$s, then {i}, each replacing every
            // occurrence; otherwise only the next bare %s is replaced. For example, "{0}-%s" with
            // "a", "b" gives "a-b".
            if (result.contains(numbered)) {
                result = result.replace(numbered, v);
            } else if (result.contains("{" + i + "}")) {
                result = result.replace("{" + i + "}", v);
            } else {
                int at = result.indexOf("%s");
                if (at >= 0) {
                    result = result.substring(0, at) + v + result.substring(at + 2);
                }
            }
        }
        return result;
    }
}
