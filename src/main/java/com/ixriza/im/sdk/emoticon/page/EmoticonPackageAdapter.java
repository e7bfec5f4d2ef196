/*
 * Adapter for the emoticon store list, one row per package with its name, icon, get button,
 * optional price and a divider. Binding sets each optional part to visible or gone in both
 * branches, because recycled rows keep their last state. The get button receives the package and a
 * storeList source label. Tapping a row records a tracking action and opens the chat page with the
 * position the row was bound at.
 */
package com.ixriza.im.sdk.emoticon.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixriza.im.sdk.ImPageNavigator;
import com.ixriza.im.sdk.entity.emoticon.EmoticonPackageInfo;
import com.ixriza.im.ui.emoticon.GetView;
import com.ixriza.im.ui.emoticon.LoadingPictureView;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.component.widget.MultiTypeAdapter;
import com.ixriza.sdk.im.base.tracker.ActionTracker;
import com.ixriza.sdk.im.base.common.UiUtils;

public class EmoticonPackageAdapter extends MultiTypeAdapter<EmoticonPackageInfo> {
    public EmoticonPackageAdapter(Context context) {
        super(context);
    }

    @Override
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new PackageHolder(LayoutInflater.from(context).inflate(R.layout.ixriza_im_emoticon_package_item, parent, false));
    }

    @Override
    public int getDataViewType(int index) {
        return 0;
    }

    @Override
    public void onBindItem(ItemViewHolder holder, final int position, EmoticonPackageInfo emoticonInfo) {
        // Position found by searching items rather than the bound position. It is used only to
        // hide the divider under the last row: with 4 packages, the package at index 3 equals
        // getDataCount() - 1, so its divider is gone.
        int finalPosition = items.indexOf(emoticonInfo);

        PackageHolder packageHolder = (PackageHolder) holder;
        packageHolder.nameView.setText(emoticonInfo.getName());
        packageHolder.pictureView.loadUrl(emoticonInfo.getIcon());
        packageHolder.getButton.bindPackage(emoticonInfo);
        packageHolder.getButton.setSource("storeList");

        if (finalPosition == getDataCount() - 1) {
            packageHolder.dividerView.setVisibility(View.GONE);
        } else {
            packageHolder.dividerView.setVisibility(View.VISIBLE);
        }


        // A price above zero shows the price block with the number as text; zero or a negative
        // price hides it.
        if (emoticonInfo.getPrice() > 0) {
            packageHolder.moneyLayout.setVisibility(View.VISIBLE);
            packageHolder.priceView.setText(String.valueOf(emoticonInfo.getPrice()));
        } else {
            packageHolder.moneyLayout.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind and captures the bound position parameter, not
        // finalPosition, as the page index for showChatPage.
        packageHolder.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionTracker.getInstance(context).track();
                ImPageNavigator.showChatPage(UiUtils.getFragmentManager(), position);
            }
        });
    }

    private class PackageHolder extends MultiTypeAdapter.ItemViewHolder {
        View mainView;
        LoadingPictureView pictureView;
        TextView nameView;
        View downloadLayout;
        GetView getButton;
        View dividerView;
        View moneyLayout;
        TextView priceView;

        PackageHolder(View itemView) {
            super(itemView);
            mainView = itemView.findViewById(R.id.main_view);
            pictureView = (LoadingPictureView) itemView.findViewById(R.id.picture_view);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            downloadLayout = itemView.findViewById(R.id.layout_download);
            getButton = (GetView) itemView.findViewById(R.id.get_view);
            dividerView = itemView.findViewById(R.id.divider_view);
            moneyLayout = itemView.findViewById(R.id.money_view);
            priceView = (TextView) itemView.findViewById(R.id.money_tv);
        }
    }
}
