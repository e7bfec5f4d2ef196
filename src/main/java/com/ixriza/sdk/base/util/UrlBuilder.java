package com.ixriza.sdk.base.util;

/**
 * Builds url
 */
public class UrlBuilder {
    private StringBuilder builder;

    /**
     * Creates a UrlBuilder Object with the specified host
     */
    public UrlBuilder(String host) {
        builder = new StringBuilder(host);
    }

    /**
     * Creates a UrlBuilder Object without a host
     */
    public UrlBuilder() {
        this("");
    }

    // Inserts query parameter
    public UrlBuilder append(String key, String value) {
        // The first parameter gets "?", later ones "&". Example: new
        // UrlBuilder("h").append("a","1").append("b","x y") gives "h?a=1&b=x%20y". Keys are not
        // encoded.
        int cursor = builder.indexOf("?");
        builder.append(cursor >= 0 ? "&" : "?")
                .append(key)
                .append("=")
                .append(UriUtil.encode(value));
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
