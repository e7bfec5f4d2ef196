/*
 * Provides a fragment base that creates a ViewStateMachine presenter in onCreate and releases it
 * in onDestroy. The presenter configuration comes from getPresenterConfig(), or else from the
 * abstract createPresenterConfig(). The presenter itself comes from createPresenter(), or else is
 * a default OverlayController that reports to this fragment as its ActionListener. A release flag
 * lets a later onCreate on the same instance build a fresh presenter.
 */
package com.ixriza.sdk.component;

import android.os.Bundle;

import com.ixriza.sdk.component.overlay.ActionListener;
import com.ixriza.sdk.component.overlay.OverlayController;
import com.ixriza.sdk.component.overlay.ViewFactory;
import com.ixriza.sdk.component.overlay.ViewStateMachine;

/**
 * 带有一个Presenter进行管理的Fragment，如果需要使用可自定义Presenter使用的Layout类
 */

public abstract class FragmentWithPresenter extends VisibilityFragment implements ActionListener {

    private ViewStateMachine presenter;

    /**
     * Set to true in onDestroy after release, so that attachPresenter does not reuse a presenter
     * that has already been released.
     */
    private boolean presenterReleased;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        attachPresenter();
    }

    private void attachPresenter() {
        // Guarded so a repeated onCreate on the same instance keeps the existing presenter unless it was released.
        if (presenter == null || presenterReleased) {
            presenterReleased = false;
            // The config is computed even when createPresenter() supplies its own presenter. In
            // that case the config is never passed anywhere.
            ViewFactory config = this.getPresenterConfig();
            if (config == null) {
                config = createPresenterConfig();
            }
            presenter = this.createPresenter();
            if (presenter == null) {
                // getActivity() is read during onCreate, while the fragment is attached to its
                // host activity.
                presenter = new OverlayController(getActivity(), this, config);
            }
        }
    }

    protected ViewFactory getPresenterConfig() {
        return null;
    }

    protected ViewStateMachine createPresenter() {
        return null;
    }

    protected abstract ViewFactory createPresenterConfig();

    /**
     * Overrides the VisibilityFragment hook with an empty body, so becoming visible triggers
     * nothing unless a subclass overrides this again.
     */
    @Override
    protected void lazyLoad() {
    }

    @Override
    public void onClose() {
    }

    /**
     * getPresenter and getStateMachine return the same object. After onDestroy, that object has
     * already been released.
     */
    public ViewStateMachine getPresenter() {
        return this.presenter;
    }

    public ViewStateMachine getStateMachine() {
        return this.presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
            presenterReleased = true;
        }
    }
}
