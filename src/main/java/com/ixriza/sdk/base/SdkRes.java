package com.ixriza.sdk.base;

/** The SDK's resources read by FontInitializer, from the generated R. */
public final class SdkRes {

    public static final class ResConfig {
        /** xml with the sdk_version and publish_date elements. */
        public static final int config = R.xml.ixriza_sdk_config;
    }

    public static final class ResFont {
        /** Calligraphy's font attribute. */
        public static final int fontPath = R.attr.fontPath;
    }
}
