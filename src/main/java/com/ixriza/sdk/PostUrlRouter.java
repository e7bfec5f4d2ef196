/*
 * Routes a community link to the right screen. The URL is tried against the comma-separated post
 * patterns from the settings, then against the board patterns, and the first match with a nonzero
 * id opens through SocialDispatcher. If neither list matches, or anything throws along the way,
 * the URL opens in the plain web view instead.
 */
package com.ixriza.sdk;

import android.app.Activity;

import com.ixriza.sdk.config.ConfigManager;
import com.ixriza.sdk.base.SdkContext;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 处理来自不同来源的，社区帖子地址
 */
public class PostUrlRouter {

    public static void openMatchedUrl(String postUrl) {
        Activity activity = SdkContext.getCurrentActivity();
        try {
            String[] postPatterns =  ConfigManager.getSettings().getPostUrlReg().split(",");
            String[] boardUrlPatterns = ConfigManager.getSettings().getBoardUrlReg().split(",");
            // Zero stands for "no match", so a URL whose captured id is literally 0 also falls
            // through to the board patterns and then to the web view.
            long postId = extractId(postPatterns, postUrl);
            if (postId != 0) {
                SocialDispatcher.getInstance().openPostDetail(activity, postId, false, "direct");
                return;
            }
            long boardId = extractId(boardUrlPatterns, postUrl);
            if (boardId != 0) {
                // The board id goes into the postId slot with a null url.
                SocialDispatcher.getInstance().openPostDetailByUrl(activity, null, boardId, "direct");
                return;
            }
        } catch (Exception e) {
            // A bad pattern or an id that does not parse as a long ends up here, and the URL then
            // falls through to the web view below.
            e.printStackTrace();
        }
        WebViewLauncher.openWebView(activity, postUrl);
    }

    /**
     * Patterns are tried in list order, and group 1 of the first one found anywhere in the URL is
     * returned; 0 is returned if none is found. For example, "post/(\d+)" on ".../post/42?x=1"
     * gives 42. Each pattern needs a capturing group 1, or the group lookup throws to the caller.
     */
    private static long extractId(String[] postIdRegs, String postUrl) {
        long id = 0;
        for (int i = 0; i < postIdRegs.length; i++) {
            String reg = postIdRegs[i];
            Pattern r = Pattern.compile(reg);
            Matcher m = r.matcher(postUrl);
            if (m.find()) {
                id = Long.parseLong(m.group(1));
                break;
            }
        }
        return id;
    }
}
