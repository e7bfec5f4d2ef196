/*
 * Exercises two parts of the SDK's screen frame. OverlayController, once attached to a container,
 * swaps a state view (error or loading) into it and hides the existing children. restore() removes
 * the state view and shows again only the children that were visible before. EffectPage, a
 * LifecycleActivity subclass, builds a frame with base_container and content_container. It shows
 * an AttackEffectView when EffectManager reports ATTACK, hides it on pause and shows it again on
 * resume. With ActivityStack's task id at -1, the page finishes during create.
 */
package com.ixriza.sdk.component.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixriza.sdk.base.R;
import com.ixriza.sdk.base.component.widget.PageHeader;
import com.ixriza.sdk.component.LifecycleActivity;
import com.ixriza.sdk.component.app.ActivityStack;
import com.ixriza.sdk.component.effect.AttackEffectView;
import com.ixriza.sdk.component.effect.EffectManager;
import com.ixriza.sdk.component.effect.EffectType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScreenFrameTest {

    @Test
    public void stateOverlayHidesTheContentAndRestoreBringsBackOnlyWhatWasShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        TextView shown = new TextView(activity);
        TextView hidden = new TextView(activity);
        // One child starts GONE so the test can check that restore does not make every child
        // visible.
        hidden.setVisibility(View.GONE);
        container.addView(shown);
        container.addView(hidden);
        final TextView error = new TextView(activity);
        final TextView loading = new TextView(activity);
        // The factory returns the test's own views so their parents can be checked. The view from
        // createContentView is the one showLoading puts in the container.
        OverlayController controller = new OverlayController(activity, new ActionListener() {
            @Override
            public void onClose() {
            }
        }, new ViewFactory() {
            public View createEmptyView(Context c) { return new TextView(c); }
            public View createContentView(Context c) { return loading; }
            public View createErrorView(Context c) { return error; }
        });

        controller.attachContainer(container);
        controller.showError();
        // The looper is drained after each state change in case the overlay applies it through a
        // posted message rather than at once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, shown.getVisibility());
        assertSame(container, error.getParent());

        controller.showLoading();
        shadowOf(Looper.getMainLooper()).idle();
        // Showing loading replaces the error view instead of stacking on top of it.
        assertNull(error.getParent());
        assertSame(container, loading.getParent());

        controller.restore();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(View.GONE, hidden.getVisibility());
        assertNull(loading.getParent());
    }

    /** A screen of the second frame, as the avatar picker builds it. */
    public static class EffectPage extends LifecycleActivity {
        @Override
        protected ViewFactory createPresenterConfig() {
            // No factory is returned because these tests use no overlay states on this page.
            return null;
        }

        @Override
        protected int getContentLayoutId() {
            return R.layout.ixriza_base_loading_center;
        }

        @Override
        protected int getCloseButtonLayoutId() {
            return R.layout.ixriza_base_back;
        }

        @Override
        protected View createHeaderView() {
            return new PageHeader(this);
        }
    }

    @Test
    public void attackEffectShowsOnTheScreenAndAgainWhenItResumes() {
        // A task id other than -1 opens the SDK gate that the last test shuts. It is reset at the
        // end so the value does not carry over into other tests.
        ActivityStack.getInstance().setTaskId(9999);
        ActivityController<EffectPage> controller = Robolectric.buildActivity(EffectPage.class);
        // The theme is set on the not-yet-created activity so it is already in place when setup
        // inflates the page's layouts.
        controller.get().setTheme(R.style.Theme_AppCompat_Light);
        EffectPage page = controller.setup().get();
        ViewGroup frame = page.findViewById(R.id.base_container);
        // The layout from getContentLayoutId is inflated as the single child of content_container.
        assertTrue(((ViewGroup) page.findViewById(R.id.content_container)).getChildCount() == 1);

        EffectManager.getInstance().notifyAdded(EffectType.ATTACK);
        // The effect view is appended to base_container, so it is the last child, drawn above the
        // page's own views.
        View effect = frame.getChildAt(frame.getChildCount() - 1);
        assertTrue(effect instanceof AttackEffectView);
        assertEquals(View.VISIBLE, effect.getVisibility());

        controller.pause();
        assertEquals(View.GONE, effect.getVisibility());
        controller.resume();  // the stored ATTACK is replayed
        assertEquals(View.VISIBLE, effect.getVisibility());

        // Clears the stored effect so a later page does not replay ATTACK when it resumes.
        EffectManager.getInstance().notifyCleared();
        controller.pause().stop().destroy();
        ActivityStack.getInstance().setTaskId(-1);
    }

    @Test
    public void bothFramesCloseAtOnceWhileTheSdkGateIsShut() {
        ActivityStack.getInstance().setTaskId(-1);
        ActivityController<EffectPage> controller = Robolectric.buildActivity(EffectPage.class);
        controller.get().setTheme(R.style.Theme_AppCompat_Light);
        // create alone is enough, because with the gate shut the page calls finish inside
        // onCreate.
        assertTrue(controller.create().get().isFinishing());
    }
}
