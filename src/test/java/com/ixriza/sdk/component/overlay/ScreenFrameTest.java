package com.ixriza.sdk.component.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixriza.sdk.component.effect.AttackEffectView;
import com.ixriza.sdk.component.effect.EffectHost;
import com.ixriza.sdk.component.effect.EffectManager;
import com.ixriza.sdk.component.effect.EffectType;
import com.ixriza.sdk.component.effect.EffectWorker;
import com.ixriza.sdk.component.effect.widget.Widget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenFrameTest {

    @Test
    public void stateOverlayHidesTheContentAndRestoreBringsBackOnlyWhatWasShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        TextView shown = new TextView(activity);
        TextView hidden = new TextView(activity);
        hidden.setVisibility(View.GONE);
        container.addView(shown);
        container.addView(hidden);
        final TextView error = new TextView(activity);
        final TextView loading = new TextView(activity);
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
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, shown.getVisibility());
        assertSame(container, error.getParent());

        controller.showLoading();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(error.getParent());
        assertSame(container, loading.getParent());

        controller.restore();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(View.GONE, hidden.getVisibility());
        assertNull(loading.getParent());
    }

    @Test
    public void attackEffectShowsAgainWhenTheScreenResumes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final FrameLayout container = new FrameLayout(activity);
        final AttackEffectView view = new AttackEffectView(activity);
        EffectWorker worker = new EffectWorker(new EffectHost() {
            public Widget getWidget() { return view; }
            public ViewGroup getContainer() { return container; }
        });
        worker.start();
        EffectManager.getInstance().notifyAdded(EffectType.ATTACK);
        assertSame(container, view.getParent());
        assertEquals(View.VISIBLE, view.getVisibility());

        worker.stop();   // screen paused
        assertEquals(View.GONE, view.getVisibility());
        worker.start();  // screen resumed: the stored ATTACK is replayed
        assertEquals(View.VISIBLE, view.getVisibility());

        EffectManager.getInstance().notifyCleared();
        worker.stop();
    }
}
