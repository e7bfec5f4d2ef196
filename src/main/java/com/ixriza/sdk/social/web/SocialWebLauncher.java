/*
 * Opens the in-app community and support web pages by turning each SocialModule call into a URL
 * and starting SocialWebViewActivity with it. Each public method logs, packs its arguments into a
 * map under the keys the page expects, and picks a URL builder. Social, board post and post detail
 * pages use the community builders; FAQ, feedback and chat pages use the support builders. One
 * lazily created instance is shared through a holder class, and the URL reaches the activity as an
 * intent extra that the activity reads back.
 */
package com.ixriza.sdk.social.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixriza.sdk.SocialModule;
import com.ixriza.sdk.base.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class SocialWebLauncher implements SocialModule {
    /**
     * Extra key shared with SocialWebViewActivity, which reads the URL from it and falls back to
     * its base URL when the extra is empty.
     */
    static String urlExtraKey = "Url";

    /**
     * Every caller in this class passes an Activity, so the web screen is started in the caller's
     * task.
     */
    static void launch(Context context, String url) {
        Intent intent = new Intent(context, SocialWebViewActivity.class);
        intent.putExtra(urlExtraKey, url);
        context.startActivity(intent);
    }

    private String logPrefix = "SocialWebInterface ";

    private SocialWebLauncher() {
    }

    /**
     * The holder class creates the instance on the first getInstance call, relying on JVM class
     * initialization to run that creation once.
     */
    public static SocialWebLauncher getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static SocialWebLauncher instance = new SocialWebLauncher();
    }

    /**
     * Community page URL built from an action and a JSON string of parameters; open passes an
     * empty string.
     */
    private void openSocialPage(Activity activity, String action, String params) {
        String url = SocialUrlBuilder.buildCommunityUrlFromJson(action, params);
        SocialWebLauncher.launch(activity, url);
    }

    /**
     * Community page URL built from an action plus a parameter map, used by the board post and
     * post detail entries.
     */
    private void openPageWithArgs(Activity activity, String action, Map<String, Object> params) {
        String url = SocialUrlBuilder.buildCommunityUrl(action, params);
        SocialWebLauncher.launch(activity, url);
    }

    //Community
    @Override
    public void open(Activity activity) {
        Logger.debug(logPrefix + "showSocial");
        openSocialPage(activity, "social", "");
    }

    /**
     * Support-side counterpart of openSocialPage, using the support URL builder for actions given
     * with JSON parameters.
     */
    private void openFaqPage(Activity activity, String action, String params) {
        String url = SocialUrlBuilder.buildSupportUrlFromJson(action, params);
        SocialWebLauncher.launch(activity, url);
    }

    /**
     * Support-side map variant, used by the FAQ section, single FAQ, feedback and chat entries.
     */
    private void openFaqPageWithArgs(Activity activity, String action, Map<String, Object> params) {
        String url = SocialUrlBuilder.buildSupportUrl(action, params);
        SocialWebLauncher.launch(activity, url);
    }

    //FAQs
    @Override
    public void close(Activity activity) {
        Logger.debug(logPrefix + "showFAQs");
        // close opens the FAQ list page, with action "faqs" and no parameters.
        openFaqPage(activity, "faqs", "");
    }

    //FAQSection
    @Override
    public void openWithType(Activity activity, String sectionCode, String source) {
        Logger.debug(logPrefix + "showFAQSectionWithCode");
        // Section code and source are sent as sectionCode and source with action "faqSection".
        Map<String, Object> map = new HashMap<>();
        map.put("sectionCode", sectionCode);
        map.put("source", source);
        openFaqPageWithArgs(activity, "faqSection", map);
    }

    //SingleFAQ
    @Override
    public void closeWithType(Activity activity, String faqId, String source) {
        Logger.debug(logPrefix + "showSingleFAQWithCode");
        Map<String, Object> map = new HashMap<>();
        // The faqId argument is sent under questionCode for action "faqQuestion".
        map.put("questionCode", faqId);
        map.put("source", source);
        openFaqPageWithArgs(activity, "faqQuestion", map);
    }

    //Feedback
    @Override
    public void openWithFlag(Activity activity, String orderId, boolean skipFlow) {
        Logger.debug(logPrefix + "feedback");
        Map<String, Object> map = new HashMap<>();
        // orderId goes under entry and skipFlow under isDirectToFeedback, boxed as a Boolean in
        // the map.
        map.put("entry", orderId);
        map.put("isDirectToFeedback", skipFlow);
        openFaqPageWithArgs(activity, "feedback", map);
    }

    //Feedback_flow
    @Override
    public void openUrl(Activity activity, String source) {
        Logger.debug(logPrefix + "showFeedbackFlow");
        Map<String, Object> map = new HashMap<>();
        // source is sent as entry for the "feedbackFlow" action.
        map.put("entry", source);
        openFaqPageWithArgs(activity, "feedbackFlow", map);
    }

    //Cs_Chat
    @Override
    public void openForResult(Activity activity, int sessionId) {
        Logger.debug(logPrefix + "showCsSession");
        Map<String, Object> map = new HashMap<>();
        // The int session id is sent as supportId for a "csSession" page.
        map.put("supportId", sessionId);
        openFaqPageWithArgs(activity, "csSession", map);
    }

    //Feedback_Chat
    @Override
    public void openWithTypeForResult(Activity activity, int sessionId, String source) {
        Logger.debug(logPrefix + "showPendingSession");
        Map<String, Object> map = new HashMap<>();
        // Same supportId as csSession plus the entry source, for the "pendingSession" action.
        map.put("entry", source);
        map.put("supportId", sessionId);
        openFaqPageWithArgs(activity, "pendingSession", map);
    }

    //BoardPost
    @Override
    public void openPostDetailByUrl(Activity activity, String url, long postId, String source) {
        Logger.debug(logPrefix + "showBoardPost");
        Map<String, Object> map = new HashMap<>();
        // The url argument is sent as boardTitle and postId as boardId; this page goes through the
        // community builder rather than the support one.
        map.put("boardTitle", url);
        map.put("boardId", postId);
        map.put("source", source);
        openPageWithArgs(activity, "boardPost", map);
    }

    //PostDetail
    @Override
    public void openPostDetail(Activity activity, long postId, boolean isComment, String source) {
        Logger.debug(logPrefix + "showPostDetails");
        Map<String, Object> map = new HashMap<>();
        // isComment becomes showKeyBoard for the "postDetails" page.
        map.put("postId", postId);
        map.put("showKeyBoard", isComment);
        map.put("source", source);
        openPageWithArgs(activity, "postDetails", map);
    }


    @Override
    public String getName() {
        // Module name reported through SocialModule.
        return "social-web";
    }
}
