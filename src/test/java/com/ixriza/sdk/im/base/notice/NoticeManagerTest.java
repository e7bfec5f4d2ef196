/*
 * Drives NoticeManager through a NoticeOverlay attached to a fresh activity. JSON notices are
 * posted, the main looper is drained, and the overlay's container is checked for one banner view
 * per notice kind. The test also checks the text format with and without an abbr, that closing a
 * banner advances its kind's queue, and that an emptied kind gets a new banner for its next
 * notice. The overlay is attached and bound before any notice arrives, and is unbound and released
 * at the end.
 */
package com.ixriza.sdk.im.base.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.gamecore.Language;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.notice.ui.MarqueeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Scrolling notices over the game screen: one queue per banner kind, played one at a time. */
@RunWith(RobolectricTestRunner.class)
public class NoticeManagerTest {

    /**
     * The test depends on banners sitting in the container in the order their kinds first
     * appeared: kind 0 at index 0, kind 2 at index 1.
     */
    private static View banner(RelativeLayout container, int index) {
        return container.getChildAt(index);
    }

    /**
     * Reads what the banner's MarqueeView shows, for example "(ABC)Ann: Castle taken" when both
     * abbr and nickName are set, or "Bo: Gate opened" without abbr.
     */
    private static String text(View banner) {
        return ((MarqueeView) banner.findViewById(R.id.mv_content)).getText().toString();
    }

    @Test
    public void noticesQueueUpPerKindAndCloseShowsTheNext() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameSdkManager.activity = activity;
        GameSdkManager.context = activity.getApplicationContext();
        // a left-to-right game language (an earlier test may have left another)
        GameSdkManager.language = Language.ENGLISH;
        NoticeOverlay overlay = new NoticeOverlay();
        overlay.attach(activity);
        overlay.bind();

        NoticeManager notices = NoticeManager.getInstance();
        notices.showNotice("{\"noticeType\":0,\"closeable\":true,\"message\":\"Castle taken\",\"nickName\":\"Ann\",\"abbr\":\"ABC\"}");
        notices.showNotice("{\"noticeType\":0,\"closeable\":true,\"message\":\"Gate opened\",\"nickName\":\"Bo\"}");
        notices.showNotice("{\"noticeType\":2,\"closeable\":false,\"message\":\"Server restarts soon\"}");
        // A payload that is not JSON adds no banner: the count below stays at two.
        notices.showNotice("not json");
        shadowOf(Looper.getMainLooper()).idle();

        RelativeLayout container = overlay.getContainer();
        assertNotNull(container.getParent());
        // Two kinds give two banners. The second kind-0 notice waits in that kind's queue instead
        // of adding a third view.
        assertEquals(2, container.getChildCount());
        View fullService = banner(container, 0);
        View warning = banner(container, 1);
        assertEquals(View.VISIBLE, fullService.getVisibility());
        assertEquals("(ABC)Ann: Castle taken", text(fullService));
        assertEquals("Server restarts soon", text(warning));
        // closeable false hides the close icon on the warning banner.
        assertEquals(View.GONE, warning.findViewById(R.id.iv_close).getVisibility());

        // closing shows the queued notice of the same kind, then the banner goes away
        fullService.findViewById(R.id.iv_close).performClick();
        assertEquals("Bo: Gate opened", text(fullService));
        fullService.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, fullService.getVisibility());
        assertEquals(View.VISIBLE, warning.getVisibility());

        // the drained kind starts afresh with the next notice
        notices.showNotice("{\"noticeType\":0,\"message\":\"Again\",\"nickName\":\"Cy\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // A third child appears: the hidden kind-0 view is not reused. The loop below finds the
        // new text without assuming its index.
        assertEquals(3, container.getChildCount());
        boolean shown = false;
        for (int i = 0; i < container.getChildCount(); i++) {
            shown |= "Cy: Again".equals(text(banner(container, i)));
        }
        assertTrue("the next notice gets a banner again", shown);
        overlay.unbind();
        overlay.release();
    }
}
