/*
 * Adds a ViewStateMachine presenter to BaseActivity, created right after the base views are set
 * up. The configuration comes from getPresenterConfig(), or else from createPresenterConfig(). The
 * presenter comes from createPresenter(), or else is an OverlayController that receives this
 * activity as both its host and its ActionListener. The presenter is released in onDestroy.
 */
package com.ixriza.sdk.component;

import android.os.Bundle;

import com.ixriza.sdk.component.overlay.ActionListener;
import com.ixriza.sdk.component.overlay.OverlayController;
import com.ixriza.sdk.component.overlay.ViewFactory;
import com.ixriza.sdk.component.overlay.ViewStateMachine;

public abstract class PresenterActivity extends BaseActivity implements ActionListener {

    private ViewFactory presenterConfig;
    private ViewStateMachine presenter;

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        // The presenter is built after super.setupViews, so the base containers and content view
        // already exist when OverlayController receives this activity.
        setupPresenter();
    }

    private void setupPresenter() {
        presenterConfig = getPresenterConfig();
        if (presenterConfig == null) {
            presenterConfig = createPresenterConfig();
        }
        // A presenter returned by a subclass is used as it is. presenterConfig is then only stored
        // and is not handed to it.
        presenter = createPresenter();
        if (presenter == null) {
            presenter = new OverlayController(this, this, presenterConfig);
        }
    }

    @Override
    public void onClose() {
    }

    protected ViewFactory getPresenterConfig() {
        return null;
    }

    protected ViewStateMachine createPresenter() {
        return null;
    }

    protected abstract ViewFactory createPresenterConfig();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the early-finish path in BaseActivity.onCreate, where setupViews,
        // and therefore setupPresenter, never ran.
        if (presenter != null) {
            presenter.release();
        }
    }
}
