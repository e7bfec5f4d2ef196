/*
 * Maps a type string to a new bridge instance: the event-notice key gives EventNoticeHandler and
 * the lottery key gives LotteryHandler. An empty or unmatched type returns null, so callers must
 * handle having no bridge.
 */
package com.ixriza.sdk.webbridge.jsbridge;

import com.ixriza.sdk.base.component.widget.web.H5Plugin;
import com.ixriza.sdk.utils.StringUtils;

public class JsBridgeFactory {

    /**
     * These keys are passed to the web-view launchers and also returned by each handler's
     * getTypeKey, so any change must keep both in step.
     */
    public static String typeEventNotice = "type_event_notice";
    public static String typeLottery = "type_lottery";

    public static H5Plugin create(String type) {
        JsBridgeBase handler = null;
        if (!StringUtils.isEmpty(type)) {
            if (StringUtils.isEqual(type, typeEventNotice)) {
                handler = new EventNoticeHandler();
            } else if (StringUtils.isEqual(type, typeLottery)) {
                handler = new LotteryHandler();
            }
        }
        return handler;
    }
}
