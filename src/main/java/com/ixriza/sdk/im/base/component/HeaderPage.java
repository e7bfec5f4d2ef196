/*
 * Base activity for pages with a title header: it supplies the state view factory, the back-button
 * layout and a HeaderView, and routes setTitle to that header.
 */
package com.ixriza.sdk.im.base.component;

import android.view.View;

import com.ixriza.sdk.component.LifecycleActivity;
import com.ixriza.sdk.component.overlay.ViewFactory;
import com.ixriza.sdk.im.base.ResourceIds;
import com.ixriza.sdk.im.base.component.state.StateViewFactory;

public abstract class HeaderPage extends LifecycleActivity {
    private HeaderView header;

    @Override
    protected ViewFactory createPresenterConfig() {
        return new StateViewFactory();
    }

    @Override
    protected int getCloseButtonLayoutId() {
        return ResourceIds.RLayout.ixriza_im_base_back;
    }

    @Override
    protected View createHeaderView() {
        header = new HeaderView(this);

        return header;
    }

    @Override
    public void setTitle(int resId) {
        // A setTitle call made before createHeaderView has run is ignored, because the header is
        // still null then.
        if (header != null)
            header.setTitle(resId);
    }
}
