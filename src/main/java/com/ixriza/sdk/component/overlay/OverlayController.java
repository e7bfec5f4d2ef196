/*
 * Swaps a full-size content, error or empty view into a host ViewGroup in place of its existing
 * children, and puts the children back on restore. attach records each child's visibility. Each
 * show method creates its view once through the ViewFactory, caches it by state and posts the
 * state code to a main-looper Handler, which hides the saved children, detaches any cached view
 * and adds the chosen one. attach must run before a state is shown, because showing without a
 * container draws nothing and attach does not replay it. After release, the attach, show and
 * restore methods return without effect.
 */
package com.ixriza.sdk.component.overlay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class OverlayController implements ViewStateMachine {

    /**
     * State codes double as Handler message codes and as keys into views; STATE_RESTORE has no
     * view of its own.
     */
    private static final int STATE_CONTENT = 1;
    private static final int STATE_RESTORE = 2;
    private static final int STATE_ERROR = 3;
    private static final int STATE_EMPTY = 4;

    private ViewGroup container;
    private ViewFactory factory;
    /**
     * Original children of the container mapped to the visibility they had when attach ran;
     * restore writes these back.
     */
    private Map<View, Integer> visibilities = new HashMap<>();
    /**
     * Factory-built overlay views keyed by state code, reused on later shows until release clears
     * them.
     */
    private Map<Integer, View> views = new HashMap<>();
    private Context context;
    private ActionListener listener;
    /**
     * Latest requested state; dispatchState reads it at send time, so each message carries the
     * state set just before.
     */
    private int state;
    private boolean released = false;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // e.g. restore sends code 2 and reaches restoreVisibility, while codes 1, 3 and 4
            // reach showState.
            if (msg.what == STATE_RESTORE) {
                restoreVisibility();
            } else {
                showState(msg.what);
            }
        }
    };

    public OverlayController(Context context, ActionListener listener, ViewFactory factory) {
        this.context = context;
        this.factory = factory;
        this.listener = listener;
    }

    /**
     * Only children recorded by attach are touched; the overlay views are detached but kept in
     * views for reuse.
     */
    private void restoreVisibility() {
        if (hasContainer()) {
            for (Map.Entry<View, Integer> entry : visibilities.entrySet()) {
                int visibility = entry.getValue();
                entry.getKey().setVisibility(visibility);
            }

            for (View view : views.values()) {
                if (view.getParent() != null) {
                    container.removeView(view);
                }
            }
        }
    }

    private void showState(int state) {
        if (hasContainer()) {
            View viewToShow = views.get(state);
            // Hiding every saved child first keeps them from showing beneath or beside the
            // overlay.
            Set<View> viewSet = visibilities.keySet();
            for (View view : viewSet) {
                view.setVisibility(View.GONE);
            }

            // Detaching all cached views first leaves at most one overlay in the container, e.g.
            // going from error to empty removes the error view before the empty one is added.
            for (View view : views.values()) {
                if (view.getParent() != null) {
                    container.removeView(view);
                }
            }

            // Skipped when no usable view is cached for the state, such as when the factory
            // returned null.
            if (viewToShow != null && viewToShow.getParent() == null) {
                // Fresh MATCH_PARENT params are passed, so the overlay fills the container
                // whatever params the factory gave it.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                container.addView(viewToShow, params);
            }
        }
    }

    @Override
    public void attach(ViewGroup container) {
        if (!released) {
            // Re-attaching the same container is ignored so its saved visibilities, possibly
            // already set to GONE by showState, are not overwritten.
            if (container != null && container != this.container) {
                this.container = container;
                saveVisibilities(this.container);
            }
        }
    }

    private View getView(int state) {
        return views.containsKey(state) ? views.get(state) : null;
    }

    private void dispatchState() {
        // Calls made before the looper runs queue one message each, applied in order on the main
        // thread.
        handler.sendEmptyMessage(state);
    }

    @Override
    public void showContent() {
        if (!released) {
            state = STATE_CONTENT;
            View view = getView(state);
            if (view == null) {
                // The content view gets no click listener, unlike the error and empty views.
                view = factory.createContentView(context);
                views.put(state, view);
            }
            dispatchState();
        }
    }

    @Override
    public void restore() {
        if (!released) {
            state = STATE_RESTORE;
            dispatchState();
        }
    }

    @Override
    public void showError() {
        if (!released) {
            state = STATE_ERROR;
            View view = getView(state);
            if (view == null) {
                view = factory.createErrorView(context);
                bindClick(view);
                views.put(state, view);
            }
            dispatchState();
        }
    }

    @Override
    public void showEmpty() {
        if (!released) {
            state = STATE_EMPTY;
            View view = getView(state);
            if (view == null) {
                view = factory.createEmptyView(context);
                bindClick(view);
                views.put(state, view);
            }
            dispatchState();
        }
    }

    /**
     * Not guarded by the released flag; clearing first means only the given container's current
     * children are recorded.
     */
    public void saveVisibilities(ViewGroup container) {
        visibilities.clear();
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = container.getChildAt(i);
            if (view != null) {
                visibilities.put(view, view.getVisibility());
            }
        }
    }

    @Override
    public void release() {
        // The flag is set first so every later guarded call returns early.
        released = true;
        context = null;
        visibilities.clear();
        views.clear();
        factory = null;
        container = null;
        // A message already queued still runs, but finds no container and changes nothing.
        handler = null;
    }

    private void bindClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }

    private boolean hasContainer() {
        return container != null;
    }
}
