/*
 * Public facade for the host game. initModules registers a fixed provider group with Dispatcher
 * and creates the event subscriber. registerSocialModules supplies the modules that
 * SocialDispatcher chooses from. The other methods forward to SocialDispatcher (using the current
 * activity), GameUserHelper, MessageHub or PostUrlRouter.
 */
package com.ixriza.sdk;

import android.app.Activity;

import com.ixriza.sdk.gameuser.GameUserHelper;
import com.ixriza.sdk.base.SdkContext;
import com.ixriza.sdk.base.syssettings.provider.AvatarPrefixProvider;
import com.ixriza.sdk.base.syssettings.provider.RTVoiceServerIdsProvider;
import com.ixriza.sdk.bridge.GetAppUserIdAction;
import com.ixriza.sdk.bridge.GetSettingsShareUrlAction;
import com.ixriza.sdk.bridge.OpenFaqQuestionAction;
import com.ixriza.sdk.bridge.OpenFeedbackAction;
import com.ixriza.sdk.dispatch.Dispatcher;
import com.ixriza.sdk.dispatch.ProviderGroup;
import com.ixriza.sdk.message.MessageHub;
import com.ixriza.sdk.message.MessageListener;

/**
 * SDK 核心入口
 * Provider 注册通过 Dispatcher 统一管理
 */
public class SdkFacade {

    /**
     * SdkEntry.init calls this method; each call creates another subscriber instance.
     */
    static void initModules() {
        registerModules();
        registerEventHandler();
    }

    private static void registerEventHandler() {
        // The object is not kept here; its constructor registers it on EventBus.
        new SdkEventSubscriber();
    }

    public static void registerSocialModules(SocialModule... socialModules) {
        // A null or empty argument leaves any earlier modules in place.
        SocialDispatcher.getInstance().setHandlers(socialModules);
    }

    /**
     * @param activity
     * 社区中心入口
     */
    public static void startSocial(Activity activity) {
        SocialDispatcher.getInstance().open(activity);
    }

    /**
     * 更新游戏当前信息、游戏角色以及用户信息
     * @param level 游戏等级
     * @param vipLevel vip等级
     * @param icon  用户头像
     * @param identify  用户自定义身份标签
     */
    public static void logEvent(String level, String vipLevel, String icon, String identify) {
        // Only forwards the four role values to GameUserHelper.
        GameUserHelper.updateGameUser(level, vipLevel, icon, identify);
    }

    /** 监听 sdk 发送的消息
     * @param messageListener 消息监听器
     */
    public static void sendMessage(MessageListener messageListener) {
        // Installs the listener on MessageHub; no message is sent from here.
        MessageHub.getInstance().setMessageListener(messageListener);
    }

    public static void showSocialCenter() {
        // Calls close on the selected social module for the current activity.
        SocialDispatcher.getInstance().close(SdkContext.getCurrentActivity());
    }

    public static void openGamePage(String url) {
        SocialDispatcher.getInstance().openWithType(SdkContext.getCurrentActivity(), url, "game");
    }

    public static void closeGamePage(String url) {
        SocialDispatcher.getInstance().closeWithType(SdkContext.getCurrentActivity(), url, "game");
    }

    public static void openPageWithFlag(String url, boolean flag) {
        SocialDispatcher.getInstance().openWithFlag(SdkContext.getCurrentActivity(), url, flag);
    }

    public static void routeUrl(String postUrl)   {
        PostUrlRouter.openMatchedUrl(postUrl);
    }

    /**
     * 注册 sdk 固有的交互 Action Provider
     */
    private static void registerModules() {
        // All six providers go into one group named "SocialModule", which is registered with a
        // single call.
        ProviderGroup socialGroup = new ProviderGroup("SocialModule");
        socialGroup.addProvider(new AvatarPrefixProvider());
        socialGroup.addProvider(new OpenFaqQuestionAction());
        socialGroup.addProvider(new RTVoiceServerIdsProvider());
        socialGroup.addProvider(new GetAppUserIdAction());
        socialGroup.addProvider(new GetSettingsShareUrlAction());
        socialGroup.addProvider(new OpenFeedbackAction());
        Dispatcher.getInstance().register(socialGroup);
    }
}
