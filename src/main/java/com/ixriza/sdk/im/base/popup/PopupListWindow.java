/*
 * A popup that shows a list of items of type T, with a PopupListView as its whole content. The
 * constructor installs that list view. showItems then fills it and measures the popup again. The
 * show methods tell the list which side it sits on and give it a horizontal offset, then hand
 * placement to the base popup.
 */
package com.ixriza.sdk.im.base.popup;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

import java.util.List;

public class PopupListWindow<T> extends BasePopup<T> {

    private PopupListView<T> listView;

    public PopupListWindow(Context context) {
        super(context);
        listView = new PopupListView<T>(context);
        setContentView(listView);
    }

    /**
     * 填充Item数据
     *
     * @param models
     */
    public void showItems(List<T> models) {
        listView.setPopupItems(models);
        // This runs after the items are set, so the measurement covers the new list.
        measureContent();
    }

    public void reset(){
        listView.reset();
    }

    public void setIndicatorColor(int driverColor) {
        if (listView != null) {
            listView.setIndicatorDriverColorResId(driverColor);
        }
    }

    public void setDriverColor(int driverColor) {
        if (listView != null) {
            listView.setDriverColorResId(driverColor);
        }
    }

    @Override
    public void showAtAnchor(View anchor) {
        // The list is reset before every anchored show.
        reset();
        super.showAtAnchor(anchor);
    }

    @Override
    public void showAbove(View anchor, Point dimension, int centerX, int yOffset) {
        // The side and offset must be set before super.showAbove positions the popup.
        listView.setPopupLocation(PopupListView.PopupLocation.TOP);
        // For dimension.x 300 and centerX 120, the list receives an offset of 180.
        listView.setOffset(dimension.x - centerX);
        super.showAbove(anchor, dimension, centerX, yOffset);
    }

    @Override
    public void showBelow(View anchor, Point dimension, int centerX, int yOffset) {
        listView.setPopupLocation(PopupListView.PopupLocation.Bottom);
        listView.setOffset(dimension.x - centerX);
        super.showBelow(anchor, dimension, centerX, yOffset);
    }

    public void setItemViewFactory(PopupCreator<T> factory) {
        listView.setPopupItemViewFactory(factory);
    }

    public void setOnItemClickListener(PopupListView.OnPopupItemClickListener<T> onPopupItemClickListener) {
        listView.setOnPopupItemClickListener(onPopupItemClickListener);
    }
}
