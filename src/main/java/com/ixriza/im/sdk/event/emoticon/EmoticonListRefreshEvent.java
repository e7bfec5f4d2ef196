/*
 * Posted with no data when a server reply changes the stored shop list.
 */
package com.ixriza.im.sdk.event.emoticon;

/**
 * 表情列表更新通知，网络请求返回表情列表信息这种触发该事件
 */

public class EmoticonListRefreshEvent {
    public EmoticonListRefreshEvent() {
    }
}
