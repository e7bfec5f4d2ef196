/*
 * Builds each popup row by inflating the base popup item layout and setting the item's text. The
 * cast requires that layout's root to be a CheckTextItemView. PopupMenuShower installs this
 * factory on every popup it creates.
 */
package com.ixriza.im.sdk.chataction;

import android.content.Context;
import android.view.View;

import com.ixriza.im.sdk.entity.popup.PopupMenuItem;
import com.ixriza.im.ui.popup.CheckTextItemView;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.popup.PopupContent;
import com.ixriza.sdk.im.base.popup.PopupCreator;

public class PopupItemViewFactory implements PopupCreator<PopupMenuItem> {
    @Override
    public PopupContent createContent(Context context, PopupMenuItem item) {
        CheckTextItemView view = (CheckTextItemView) View.inflate(context, R.layout.ixriza_im_base_popup_item, null);
        view.setText(item.getText());
        return view;
    }
}
