/*
 * Splits a link, such as a notification's custom field, into its scheme and its
 * ampersand-separated key=value pairs, and keeps the full string alongside them.
 */
package com.ixriza.sdk.push.model;

import com.ixriza.sdk.component.annotation.NoProguard;
import com.ixriza.sdk.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

@NoProguard
public class PushLink {

    private String url;

    private String protocol;

    private Map<String, String> params;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }


    public static PushLink parse(String url) {
        if(!StringUtils.isEmpty(url)) {
            PushLink pushLink = new PushLink();
            pushLink.setUrl(url);
            // Only the text between the first and second "://" is parsed, so anything after a
            // second separator is dropped.
            String[] split1 = url.split("://");
            if(split1 != null && split1.length > 1) {
                String protocol = split1[0];
                pushLink.setProtocol(protocol);

                String[] split2 = split1[1].split("&");
                if(split2 != null) {
                    Map<String, String> params = new HashMap<>();
                    for(String paramStr : split2) {
                        // The limit of 2 keeps later '=' signs in the value, so "k=a=b" maps k to
                        // "a=b". Pairs without '=' or with an empty value are skipped, and a
                        // repeated key keeps its last value.
                        String[] split3 = paramStr.split("=", 2);
                        if(split3 != null && split3.length > 1 && !split3[1].isEmpty()) {
                            params.put(split3[0], split3[1]);
                        }
                    }
                    pushLink.setParams(params);
                }
            }
            return pushLink;
        }
        return null;
    }

}
