/*
 * Swaps which view is shown in a container through messages to a main-thread Handler. Message what
 * 2 restores the original state, and any other what selects the view registered under that index.
 * hiddenViews maps managed views to the visibility to restore, and visibleViews maps indices to
 * alternative views. Both actions do nothing unless container is set, and release() clears the
 * maps and drops the references.
 */
package com.ixriza.sdk.base.component.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class ViewSwitcher implements Releasable {
    private Context context;
    private ComponentConfig config;
    private Map<View, Integer> hiddenViews = new HashMap<>();
    private Map<Integer, View> visibleViews = new HashMap<>();
    private boolean released = false;
    private ComponentView host;
    private ViewGroup container;
    /**
     * Bound to the main looper so view changes run on the UI thread. Index 2 is reserved for
     * restore and cannot be switched to.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int visibleViewIndex = msg.what;
            switch (visibleViewIndex) {
                case 2:
                    restoreVisibility();
                    break;
                default:
                    switchTo(visibleViewIndex);
                    break;
            }
        }
    };

    public ViewSwitcher(Context context, ComponentView host, ComponentConfig config) {
        this.context = context;
        this.config = config;
        this.host = host;
    }

    private void restoreVisibility() {
        if (hasContainer()) {
            // Views whose recorded visibility is GONE stay hidden. Any other recorded value,
            // including INVISIBLE, comes back as VISIBLE.
            for (Map.Entry<View, Integer> entry : hiddenViews.entrySet()) {
                if (entry.getValue() != View.GONE) {
                    entry.getKey().setVisibility(View.VISIBLE);
                }
            }
            for (View view : visibleViews.values()) {
                if (view.getParent() != null) {
                    container.removeView(view);
                }
            }
        }
    }

    private void switchTo(int visibleViewIndex) {
        if (hasContainer()) {
            View visibleView = visibleViews.get(visibleViewIndex);
            // Every hidden view is set GONE and every index view detached before the chosen one is
            // attached, so at most one sits in the container. An unregistered index leaves none of
            // them showing.
            for (View hiddenView : hiddenViews.keySet()) {
                hiddenView.setVisibility(View.GONE);
            }
            for (View view : visibleViews.values()) {
                if (view.getParent() != null) {
                    container.removeView(view);
                }
            }
            if (visibleView != null && visibleView.getParent() == null) {
                // -1 is MATCH_PARENT for both width and height.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
                container.addView(visibleView, params);
            }
        }
    }

    @Override
    public void release() {
        released = true;
        context = null;
        hiddenViews.clear();
        visibleViews.clear();
        config = null;
        container = null;
        handler = null;
    }

    private boolean hasContainer() {
        return container != null;
    }
}
