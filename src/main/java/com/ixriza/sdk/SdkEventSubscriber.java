/*
 * Listens on the default EventBus and reacts to SDK events. A NamedValue triggers a config update
 * check and a support aid request. A GameCoreEvent starts message fetching and notice polling for
 * the current game user and server. A push payload becomes navigation: support and question pushes
 * open issue screens through SocialDispatcher, and any other action is mapped to a
 * NavigationAction and handed to the listener set with SdkActions.registerListener.
 */
package com.ixriza.sdk;

import com.ixriza.sdk.audit.ActionAuditor;
import com.ixriza.sdk.config.ConfigManager;
import com.ixriza.sdk.base.SdkContext;
import com.ixriza.sdk.base.SdkInitializer;
import com.ixriza.sdk.base.navigation.NavigationAction;
import com.ixriza.sdk.base.provider.DataReporter;
import com.ixriza.sdk.component.event.NamedValue;
import com.ixriza.sdk.gamecore.event.GameCoreEvent;
import com.ixriza.sdk.utils.StringUtils;
import com.ixriza.sdk.message.MessageFetcher;
import com.ixriza.sdk.push.entity.PushInfoHolder;
import com.ixriza.sdk.push.helper.ActionMapper;
import com.ixriza.sdk.push.model.PushMessage;
import com.ixriza.sdk.support.SupportManager;
import com.ixriza.sdk.webbridge.WebBridge;
import com.ixriza.sdk.webbridge.notice.NoticeLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * SDK 事件订阅器
 */
public class SdkEventSubscriber {

    /**
     * The constructor registers the new instance itself, so each instance adds one more
     * subscriber; SdkFacade.registerEventHandler is the caller.
     */
    SdkEventSubscriber() {
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(NamedValue namedValue) {
        ConfigManager.checkForUpdates();
        com.ixriza.sdk.support.SupportManager.getInstance().requestShowAid();
    }

    /**
     * 推送信息事件
     */
    @Subscribe
    public void onEvent(PushInfoHolder pushInfoHolder) {
        if (pushInfoHolder == null || pushInfoHolder.getPushInfo() == null) {
            return;
        }
        handlePushMessage(pushInfoHolder.getPushInfo());
    }

    @Subscribe
    public void onEvent(GameCoreEvent gameCoreEvent) {
        MessageFetcher.getInstance().start();
        // A new NoticeLoader is created each time this event arrives.
        new NoticeLoader().startPolling(DataReporter.getGameUserId(), DataReporter.getServerId());
    }

    /**
     * 处理推送消息
     */
    private void handlePushMessage(PushMessage pm) {
        if (pm == null || pm.getCustomInfo() == null) {
            return;
        }
        PushMessage.CustomInfo customInfo = pm.getCustomInfo();

        String action = customInfo.getAction();
        if (StringUtils.isEmpty(action)) {
            return;
        }

        if (StringUtils.equals(PushMessage.ACTION_SUPPORT_POST_DETAIL, action)) {
            PushMessage.SupportInfo supportInfo = customInfo.getSupportInfo();
            if (supportInfo != null && supportInfo.getId() > 0) {
                // releaseSdk runs before each screen is opened here, and in dispatchAction.
                SdkInitializer.releaseSdk();
                SocialDispatcher.getInstance().openForResult(SdkContext.getCurrentActivity(), supportInfo.getId());
                ActionAuditor.getInstance().auditIssueVisit(supportInfo.getId(), "Push");
            }
        } else if (StringUtils.equals(PushMessage.ACTION_QUESTION_ISSUE_DETAIL, action)) {
            PushMessage.SupportInfo supportInfo = customInfo.getSupportInfo();
            if (supportInfo != null && supportInfo.getId() > 0) {
                SdkInitializer.releaseSdk();
                SocialDispatcher.getInstance().openWithTypeForResult(SdkContext.getCurrentActivity(), supportInfo.getId(), "fromIssue");
            }
        } else if (StringUtils.equals(PushMessage.ACTION_QUESTION_PENDING_DETAIL, action)) {
            PushMessage.SupportInfo supportInfo = customInfo.getSupportInfo();
            if (supportInfo != null && supportInfo.getId() > 0) {
                SdkInitializer.releaseSdk();
                SocialDispatcher.getInstance().openWithTypeForResult(SdkContext.getCurrentActivity(), supportInfo.getId(), "fromPendingQuestion");
            }
        } else {
            // Any action other than the three issue actions is mapped here; a null mapping is
            // dropped in dispatchAction.
            NavigationAction mappedAction = ActionMapper.mapAction(action);
            dispatchAction(mappedAction);
        }
    }

    /**
     * Nothing happens, and releaseSdk is not called, when the mapping gave nothing or no listener
     * has been set.
     */
    private static void dispatchAction(NavigationAction action) {
        if (action == null || WebBridge.getInstance().getActionListener() == null) {
            return;
        }
        SdkInitializer.releaseSdk();
        WebBridge.getInstance().getActionListener().action(action);
    }
}
