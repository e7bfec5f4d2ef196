package com.ixriza.sdk.social.web.model;

/**
 * An error that a page reported (reportError); its details travel in the log's extra values.
 */
public class H5Exception extends Exception {
}
