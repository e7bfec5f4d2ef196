/*
 * Adds a BaseChatFragment subclass to a FragmentActivity and checks the frame it builds. The
 * fragment joins FragmentStack, and setTitle fills the title text view. The view from
 * createContent sits in content_container. The back button, found as an ImageView child of
 * base_container, pops the back stack and removes the page from FragmentStack.
 */
package com.ixriza.sdk.im.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The frame every chat page stands on: header with title and back button, content, page list. */
@RunWith(RobolectricTestRunner.class)
public class BaseChatFragmentTest {

    /**
     * createHeader returns null, yet the assertions below still find the title view inside the
     * frame.
     */
    public static class RoomPage extends BaseChatFragment {
        @Override
        protected View createHeader() {
            return null;
        }

        @Override
        protected View createContent() {
            TextView text = new TextView(getContext());
            text.setText("messages");
            return text;
        }
    }

    @Test
    public void aPageShowsHeaderAndContentAndBackClosesIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Set before the transaction so it is in place when the fragment's views are created.
        GameSdkManager.context = activity.getApplicationContext();
        RoomPage page = new RoomPage();
        // addToBackStack gives the back button an entry to pop, and the test expects the count to
        // fall to 0.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page).addToBackStack("room").commit();
        // commit is asynchronous; draining the looper runs the transaction and the fragment's view
        // creation.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(FragmentStack.getInstance().getStack().contains(page));
        page.setTitle("Alliance");
        View root = page.getView();
        assertEquals("Alliance", ((TextView) root.findViewById(R.id.ixriza_im_title_tv)).getText().toString());
        FrameLayout content = root.findViewById(R.id.content_container);
        assertEquals("messages", ((TextView) content.getChildAt(0)).getText().toString());

        android.view.ViewGroup frame = root.findViewById(R.id.base_container);
        View back = null;
        // The back button is taken as the last ImageView child of base_container. If there were
        // none, back would stay null and performClick would throw.
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof android.widget.ImageView) {
                back = frame.getChildAt(i);
            }
        }
        back.performClick();
        // Popping the back stack is asynchronous too, so the looper is drained before checking the
        // count and the stack.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(!FragmentStack.getInstance().getStack().contains(page));
    }
}
