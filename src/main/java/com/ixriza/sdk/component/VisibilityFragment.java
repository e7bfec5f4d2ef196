/*
 * Tracks whether a fragment is visible to the user, using the user-visible hint. On each hint
 * change it sets the visible flag and runs the visible or hidden hook, where becoming visible
 * calls lazyLoad. It then notifies the registered VisibilityListeners. Listeners are stored in a
 * lazily created list that ignores nulls and duplicates.
 */
package com.ixriza.sdk.component;

import java.util.ArrayList;
import java.util.List;

public abstract class VisibilityFragment extends com.trello.rxlifecycle3.components.support.RxFragment {

    /**
     * Reflects the most recent setUserVisibleHint call. Before the first call it is false.
     */
    protected boolean visible;

    private List<VisibilityListener> visibilityListeners = null;

    /**
     * 设置当前Fragment是否被用户可见，并通知已注册的监听者。
     *
     * @param isVisibleToUser Fragment是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The stored hint is read back from super instead of using the parameter, so the flag
        // matches the state that super kept. The hooks and listeners run on every call, even when
        // the value has not changed.
        if (getUserVisibleHint()) {
            visible = true;
            onFragmentVisible();
        } else {
            visible = false;
            onFragmentHidden();
        }
        // Listeners are notified after the fragment's own visible or hidden hook has run. They are
        // called in the order they were registered.
        if (visibilityListeners != null && visibilityListeners.size() > 0) {
            for (VisibilityListener listener : visibilityListeners) {
                listener.onVisibilityChanged(this, visible);
            }
        }
    }

    /**
     * 当Fragment被用户可见时被调用
     */
    protected void onFragmentVisible() {
        // This runs on every change to visible, not only the first one. A subclass whose lazyLoad
        // must run once has to guard that itself.
        lazyLoad();
    }

    protected void lazyLoad() {
    }

    /**
     * 当Fragment被用户不可见时被调用
     */
    protected void onFragmentHidden() {
    }

    /**
     * A null listener is ignored. A listener already in the list, as judged by equals, is not
     * added a second time, so it is notified only once per change.
     */
    public void addVisibilityListener(VisibilityListener listener) {
        if (listener != null) {
            if (visibilityListeners == null) {
                visibilityListeners = new ArrayList<>();
            }
            if (!visibilityListeners.contains(listener)) {
                visibilityListeners.add(listener);
            }
        }
    }

    public interface VisibilityListener {
        /**
         * Fragment可见性变化时回调
         *
         * @param fragment 可见性变化的Fragment
         * @param isVisible 是否可见
         */
        void onVisibilityChanged(VisibilityFragment fragment, boolean isVisible);
    }
}
