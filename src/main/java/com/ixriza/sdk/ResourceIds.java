package com.ixriza.sdk;

import com.ixriza.sdk.base.R;

/** Resources read by the common views and web bridge, from the generated R. */
public final class ResourceIds {

    public static final class LayoutIds {
        public static final int sdk_share_success_message = R.string.sdk_share_success_message;
    }

    public static final class ViewIds {
        public static final int ixriza_social_web_page_header = R.layout.ixriza_social_web_page_header;
    }

    public static final class TextIds {
        public static final int title_tv = R.id.title_tv;
    }
}
