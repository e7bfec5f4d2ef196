/*
 * Lazily built page that shows one slice of emoticons in a five-column grid and sends the tapped
 * emoticon as a chat message. setEmoticonList must run before onLazyLoad, because the grid,
 * adapter and click listener are created only there. A tap first records a tracking action, then
 * asks the game bridge for the current player. On the main thread it builds an emoticon message
 * for the limiter's current channel and stores and sends it only when ChatSendLimiter allows.
 */
package com.ixriza.im.sdk.emoticon.page;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.ixriza.im.sdk.ImChatManager;
import com.ixriza.im.sdk.chat.ChatSendLimiter;
import com.ixriza.im.sdk.entity.GamePlayerInfo;
import com.ixriza.im.sdk.entity.emoticon.EmoticonInfo;
import com.ixriza.im.sdk.entity.message.ChatMessageFactory;
import com.ixriza.im.sdk.entity.message.ChatMessageInfo;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.gamecore.request.GameRequestObservable;
import com.ixriza.sdk.gamecore.request.GameRequestObserver;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.bridge.BridgeAction;
import com.ixriza.sdk.im.base.component.widget.MultiTypeAdapter;
import com.ixriza.sdk.im.base.component.widget.LazyLoadLayout;
import com.ixriza.sdk.im.base.tracker.ActionTracker;
import com.ixriza.sdk.im.base.common.UiUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class EmoticonListView extends LazyLoadLayout implements MultiTypeAdapter.OnItemClickListener<EmoticonInfo> {
    private RecyclerView recyclerView;

    private List<EmoticonInfo> emoticons;

    public EmoticonListView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.ixriza_im_emoticon_list, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // Right-to-left languages switch the grid to a software layer; other languages keep the
        // default layer type.
        if (GameSdkManager.isRtlLanguage()) {
            UiUtils.setLayerType(recyclerView, View.LAYER_TYPE_SOFTWARE);
        }
    }

    /**
     * Only stores the reference; the list reaches the adapter only in onLazyLoad, so calls after
     * the first successful load do not change the grid.
     */
    public void setEmoticonList(List<EmoticonInfo> emoticons) {
        this.emoticons = emoticons;
    }

    @Override
    public void onLazyLoad() {
        // With no list set, nothing is built and the lazy-load flag stays unset.
        if (null != emoticons) {
            setHasLazyLoad(true);
            // Five columns; with the 15-item slices made by EmoticonPageView a full page fills
            // three rows.
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5);

            recyclerView.setLayoutManager(layoutManager);
            EmoticonInfoAdapter adapter = new EmoticonInfoAdapter(getContext());
            adapter.setItems(emoticons);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
        }
    }

    @Override
    public void onItemClick(View view, int position, final EmoticonInfo emoticonInfo) {
        ActionTracker.getInstance(getContext()).track();

        // The player is fetched asynchronously through the getPlayer bridge method and parsed into
        // GamePlayerInfo. observeOn moves onNext to the main thread before the message is built.
        GameRequestObservable observable = new GameRequestObservable();
        observable
                .method(BridgeAction.getPlayer.toString())
                .create(GamePlayerInfo.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GameRequestObserver<GamePlayerInfo>() {
                    @Override
                    public void onNext(GamePlayerInfo player) {
                        handlePlayer(player);
                    }

                    // The emoticon's id, emoticon id, width and height go into the message. If the
                    // limiter refuses it, the message is neither stored nor sent, and nothing here
                    // reports the refusal.
                    public void handlePlayer(GamePlayerInfo player) {
                        ChatMessageInfo chatMessage = ChatMessageFactory.createEmoticonMessage(player,
                                ChatSendLimiter.getChannel(), emoticonInfo.getId(), emoticonInfo.getEmoticonId(),
                                emoticonInfo.getWidth(), emoticonInfo.getHeight());
                        if (ChatSendLimiter.canSendMessage(player, chatMessage)) {
                            ImChatManager.getInstance().storeAndSendMessage(chatMessage);
                        }
                    }
                });
    }
}
