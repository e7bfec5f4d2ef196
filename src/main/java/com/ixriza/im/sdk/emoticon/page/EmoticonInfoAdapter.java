/*
 * Adapter that fills each grid cell with one emoticon image. It uses a single view type and a
 * single holder class, and binding only loads the emoticon's uri into the cell's
 * LoadingPictureView with its loading indicator turned off. Click handling comes from
 * MultiTypeAdapter and is wired up by EmoticonListView.
 */
package com.ixriza.im.sdk.emoticon.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixriza.im.sdk.entity.emoticon.EmoticonInfo;
import com.ixriza.im.ui.emoticon.LoadingPictureView;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.component.widget.MultiTypeAdapter;

class EmoticonInfoAdapter extends MultiTypeAdapter<EmoticonInfo> {
    EmoticonInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.ixriza_im_emoticon_item, parent, false));
    }

    @Override
    public int getDataViewType(int index) {
        // Every item returns type 0, so createItemViewHolder always builds an ItemHolder and the
        // cast in onBindItem holds.
        return 0;
    }

    @Override
    public void onBindItem(ItemViewHolder holder, int position, EmoticonInfo emoticonInfo) {
        ItemHolder itemHolder = (ItemHolder) holder;
        // The loading indicator is disabled before each load, so recycled cells show no spinner
        // while the new image arrives.
        itemHolder.pictureView.setIsShowLoading(false);
        itemHolder.pictureView.loadUrl(emoticonInfo.getUri());
    }

    private class ItemHolder extends MultiTypeAdapter.ItemViewHolder {
        LoadingPictureView pictureView;

        ItemHolder(View itemView) {
            super(itemView);
            // The picture view is looked up once per holder, so rebinding a recycled cell needs no
            // view search.
            pictureView = (LoadingPictureView) itemView.findViewById(R.id.picture_view);
        }
    }
}
