/*
 * Fetches a chat message's menu items from the game through getPopupItems and shows them in a
 * popup next to the tapped view. A static field holds the single current popup: a new menu
 * dismisses the one showing, and the dismiss listener clears the field. Choosing an item records a
 * tracker event, passes the item and message to PopupItemHandler, and closes the popup.
 */
package com.ixriza.im.sdk.chataction;

import android.view.View;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixriza.im.sdk.entity.message.ChatMessageInfo;
import com.ixriza.im.sdk.entity.popup.PopupMenuItem;
import com.ixriza.sdk.gamecore.request.GameRequest;
import com.ixriza.sdk.gamecore.request.GameRequestCallback;
import com.ixriza.sdk.gamecore.request.GameRequestProvider;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.bridge.BridgeAction;
import com.ixriza.sdk.im.base.tracker.ActionTracker;
import com.ixriza.sdk.im.base.popup.PopupListView;
import com.ixriza.sdk.im.base.popup.PopupListWindow;
import com.ixriza.sdk.utils.ScreenUtils;

import java.util.List;

public class PopupMenuShower {
    /**
     * This field is static, so every shower instance shares it and at most one menu is shown at a
     * time.
     */
    private static PopupListWindow<PopupMenuItem> currentPopup;
    private PopupItemHandler itemHandler = new PopupItemHandler();

    public void show(final View anchor, final ChatMessageInfo info) {
        // A null message or anchor sends no request at all.
        if (info == null || anchor == null) {
            return;
        }
        String param = new Gson().toJson(info);

        GameRequest request = new GameRequest.Builder()
                .method(BridgeAction.getPopupItems.toString())
                .setParam(param)
                .callBack(new GameRequestCallback() {
                    @Override
                    public void onComplete(String response) {
                        try {
                            Gson gson = new Gson();
                            // The response is parsed as a JSON array. An empty response leaves
                            // items null, so isEmpty throws, and the catch below absorbs it.
                            List<PopupMenuItem> items = gson.fromJson(response, new TypeToken<List<PopupMenuItem>>() {
                            }.getType());
                            // An empty item list shows nothing and leaves any current popup in
                            // place.
                            if (!items.isEmpty()) {
                                if (currentPopup != null && currentPopup.isShowing()) {
                                    currentPopup.dismiss();
                                }
                                currentPopup = new PopupListWindow<>(anchor.getContext());
                                currentPopup.setItemViewFactory(new PopupItemViewFactory());
                                currentPopup.setIndicatorColor(R.color.ixriza_chat_popup_line);
                                currentPopup.setDriverColor(R.color.ixriza_chat_popup_line);
                                currentPopup.setOnItemClickListener(new PopupListView.OnPopupItemClickListener<PopupMenuItem>() {
                                    @Override
                                    public void onItemClick(View view, int position, PopupMenuItem item) {
                                        ActionTracker.with(view.getContext()).track();
                                        itemHandler.onPopupItemSelected(view, item, info);
                                        // Dismissing fires the dismiss listener below, which
                                        // resets the shared field to null.
                                        currentPopup.dismiss();
                                    }
                                });
                                currentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        currentPopup = null;
                                    }
                                });
                                currentPopup.showItems(items);

                                // show above the anchor when it sits in the lower half of the screen
                                int screenHeight = ScreenUtils.getScreenHeight(anchor.getContext());
                                int[] location = new int[2];
                                anchor.getLocationOnScreen(location);
                                // The anchor's top edge is compared with half the screen height.
                                // For example, on a 1920-pixel screen the limit is 960, so an
                                // anchor at y=1200 opens the menu above it and one at y=400 opens
                                // it below.
                                currentPopup.setPosition(location[1] > (screenHeight >> 1) ? PopupListView.PopupLocation.TOP : PopupListView.PopupLocation.Bottom);
                                currentPopup.showAtAnchor(anchor);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .build();
        GameRequestProvider.getRequestClient().request(request);
    }
}
