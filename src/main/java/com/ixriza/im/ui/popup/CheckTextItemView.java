/*
 * Checked text view used as a popup menu row. The popup passes it a PopupMenuItem through
 * setMessage, and the row shows that item's text while CheckedTextView keeps its checked state.
 */
package com.ixriza.im.ui.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import com.ixriza.im.sdk.entity.popup.PopupMenuItem;
import com.ixriza.sdk.im.base.popup.PopupContent;

public class CheckTextItemView extends CheckedTextView implements PopupContent<PopupMenuItem> {


    public CheckTextItemView(Context context) {
        this(context, null, 0);
    }

    public CheckTextItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckTextItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public void setMessage(PopupMenuItem popupMenuItem) {
        setText(popupMenuItem.getText());
    }
}
