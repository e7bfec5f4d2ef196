/*
 * Maps each message to one of three chat row layouts. getItemViewType classifies an item as tag,
 * footer or ordinary and picks a side. onCreateViewHolder builds the matching layout from the
 * ChatItemProvider factory methods and hands it to createItemView, and onBindViewHolder pushes the
 * item into that layout. The alignRight flag is seeded from the SDK's right-to-left language
 * setting and mirrors which side each kind of row uses.
 */
package com.ixriza.sdk.im.base.component.chat.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.im.base.component.chat.ChatItemLayout;
import com.ixriza.sdk.im.base.component.chat.ChatItemProvider;

/**
 * ChatAdapter
 * <p/>
 * adapter for msg list
 */
public abstract class ChatAdapter<T> extends BaseListAdapter<T> implements ChatItemProvider<T> {
    private boolean alignRight = false;

    public ChatAdapter() {
        setAlignRight(GameSdkManager.isRtlLanguage());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ChatItemLayout<T> layout = null;
        // 1: left aligned item, 2: right aligned item, 3: tag item
        switch (viewType) {
            case 1:
                layout = createLeftItem();
                layout.setItemGravity(ChatItemLayout.ItemGravity.LEFT);
                break;
            case 2:
                layout = createRightItem();
                layout.setItemGravity(ChatItemLayout.ItemGravity.RIGHT);
                break;
            case 3:
                layout = createTagItem();
                break;
            default:
        }
        // getItemViewType only returns types 1 to 3; any other type would pass a null layout here.
        return createItemView(layout);
    }

    /**
     * Assumes createItemView made the layout the holder's itemView. Unlike the base class, this
     * does not notify a BindListener.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ChatItemLayout) holder.itemView).bindData(getItem(position));
    }

    @Override
    public int getItemViewType(int position) {
        T data = getItem(position);
        int type;
        // Footer items take the side opposite ordinary ones. With alignRight false, ordinary items
        // get 1 (left) and footer items get 2 (right); with it true, the two swap.
        if (isHeaderItem(data)) {
            type = 3;
        } else if (isFooterItem(data)) {
            type = alignRight ? 1 : 2;
        } else {
            type = alignRight ? 2 : 1;
        }
        return type;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setAlignRight(boolean alignRight) {
        this.alignRight = alignRight;
    }

    /**
     * 创建ViewHolder使用此方法
     */
    public abstract RecyclerView.ViewHolder createItemView(ChatItemLayout holder);

    public abstract boolean isHeaderItem(T t);

    public abstract boolean isFooterItem(T t);
}
