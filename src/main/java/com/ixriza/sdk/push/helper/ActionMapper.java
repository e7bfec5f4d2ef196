/*
 * Turns a push action string into the navigation target for one of four game screens, by comparing
 * it with the PushMessage action constants.
 */
package com.ixriza.sdk.push.helper;

import com.ixriza.sdk.base.navigation.NavigationAction;
import com.ixriza.sdk.push.model.PushMessage;
import com.ixriza.sdk.utils.StringUtils;

public class ActionMapper {

    //GameEventCenter	游戏活动中心	NavigationAction.OpenEventCenter
    //GameMall	游戏商城	NavigationAction.OpenGameMall
    //GameInfoCenter	游戏资讯中心	NavigationAction.OpenInfoCenter
    //GameMailList	游戏邮箱	NavigationAction.OpenMailList

    public static NavigationAction mapAction(String action) {
        // Stays null for an empty action and for every other name, including the support and
        // question actions that PushMessage also defines, so callers must handle a null result.
        NavigationAction navigationAction = null;
        if(!StringUtils.isEmpty(action)) {
            // Checks run in a fixed order and the first match wins; the four constants are
            // distinct, so at most one can match.
            if(StringUtils.isEqual(PushMessage.ACTION_GAME_EVENT_CENTER, action)) {
                navigationAction = NavigationAction.OpenEventCenter;
            }
            else if(StringUtils.isEqual(PushMessage.ACTION_GAME_MALL, action)) {
                navigationAction = NavigationAction.OpenGameMall;
            }
            else if(StringUtils.isEqual(PushMessage.ACTION_GAME_INFO_CENTER, action)) {
                navigationAction = NavigationAction.OpenInfoCenter;
            }
            else if(StringUtils.isEqual(PushMessage.ACTION_GAME_MAIL_LIST, action)) {
                navigationAction = NavigationAction.OpenMailList;
            }
        }
        return navigationAction;
    }

}
