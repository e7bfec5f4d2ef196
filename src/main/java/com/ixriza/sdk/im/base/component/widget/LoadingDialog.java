/*
 * Dialog whose content is one fixed loading layout resource; theme, locale and dimming come from
 * BaseDialog.
 */
package com.ixriza.sdk.im.base.component.widget;

import android.app.Activity;

import com.ixriza.sdk.im.base.ResourceIds;

public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.LayoutRes.ixriza_base_loading_center;
    }
}
