package com.ixriza.sdk.core.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the SDK's Retrofit API methods with the server (host tag) they call.
 */
public class SdkUrlInterceptor {

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface UrlHostTagName {
        String hostTagName();
    }
}
