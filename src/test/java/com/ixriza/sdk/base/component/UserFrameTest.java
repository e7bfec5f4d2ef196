/*
 * Builds a BaseActivity subclass whose content layout is a loading view, then checks the frame
 * BaseActivity puts around it. The header title lands in header_container, the content is the
 * single child of content_container, and the last child of base_container is a back button that
 * finishes the page. A task id is set before building and reset at the end.
 */
package com.ixriza.sdk.base.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixriza.sdk.base.R;
import com.ixriza.sdk.component.app.ActivityStack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UserFrameTest {

    /** A user-center screen on the older frame. */
    public static class Page extends BaseActivity {
        @Override
        protected int getContentLayoutId() {
            // The frame inflates this layout into content_container, which the test counts as one
            // child.
            return R.layout.ixriza_base_loading_center;
        }
    }

    @Test
    public void framePutsHeaderContentAndBackButtonInPlaceAndBackCloses() {
        ActivityStack.getInstance().setTaskId(9999);
        ActivityController<Page> controller = Robolectric.buildActivity(Page.class);
        // Applied on the unstarted activity so the theme is in place when setup creates its views.
        controller.get().setTheme(R.style.Theme_AppCompat_Light);
        Page page = controller.setup().get();
        assertFalse(page.isFinishing());

        page.setHeaderTitle("Account");
        FrameLayout header = page.findViewById(R.id.header_container);
        assertEquals("Account", ((TextView) header.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.content_container)).getChildCount());
        RelativeLayout root = page.findViewById(R.id.base_container);
        // The back button has no id lookup here and is found by position, as root's last child.
        ImageView back = (ImageView) root.getChildAt(root.getChildCount() - 1);
        back.performClick();
        assertTrue(page.isFinishing());
        // Restores the task id the test changed, so later tests don't inherit it.
        ActivityStack.getInstance().setTaskId(-1);
    }
}
