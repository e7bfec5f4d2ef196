package com.ixriza.sdk.social.web.model;

/**
 * The params of openIMSingleConversation; the IM service reads them itself.
 */
public class ImWrapper {
}
