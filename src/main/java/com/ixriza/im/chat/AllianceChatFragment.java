/*
 * Alliance-channel chat screen built on ChatMessageFragment. It sets the send channel to Alliance,
 * reports chat type 1 and keeps only messages flagged as alliance messages. Each refreshData first
 * attaches a join prompt overlay to rootView, then asks the game bridge for the player. If the
 * reply is null or says the player has not joined, the prompt is shown. An SdkReadyEvent also
 * switches the screen to that prompt. The overlay is built lazily, released in onDestroyView and
 * rebuilt on the next refresh.
 */
package com.ixriza.im.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ixriza.im.sdk.ImChatManager;
import com.ixriza.im.sdk.chat.ChatSendLimiter.ChatChannel;
import com.ixriza.im.sdk.entity.GamePlayerInfo;
import com.ixriza.im.sdk.entity.message.ChatMessageInfo;
import com.ixriza.sdk.component.overlay.OverlayController;
import com.ixriza.sdk.component.overlay.ViewFactory;
import com.ixriza.sdk.component.overlay.ViewStateMachine;
import com.ixriza.sdk.gamecore.event.SdkReadyEvent;
import com.ixriza.sdk.gamecore.request.GameRequest;
import com.ixriza.sdk.gamecore.request.GameRequestObservable;
import com.ixriza.sdk.gamecore.request.GameRequestObserver;
import com.ixriza.sdk.gamecore.request.GameRequestProvider;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.bridge.BridgeAction;
import com.ixriza.sdk.im.base.component.state.StateViewFactory;
import com.ixriza.sdk.im.base.tracking.ActionTracker;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllianceChatFragment extends ChatMessageFragment {

    /**
     * Join prompt overlay. It is null until a refresh or a player reply needs it, and it is set
     * back to null when the view is destroyed.
     */
    private ViewStateMachine unjoinedPlaceholder;
    /**
     * Starts false and is only ever set to true, by handleAllianceEvent on an SdkReadyEvent.
     */
    private boolean joinedAlliance = false;

    public static AllianceChatFragment newInstance() {
        AllianceChatFragment messageFragment = new AllianceChatFragment();
        Bundle args = new Bundle();
        messageFragment.setArguments(args);
        return messageFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setChatChannel(ChatChannel.Alliance);
    }

    @Override
    protected boolean shouldHideMessage(ChatMessageInfo info) {
        // Once joinedAlliance is true (set when the player is removed from the alliance), every
        // message is hidden.
        return info == null || !info.isAlliance() || joinedAlliance;
    }

    @Override
    protected int getChatType() {
        // Type 1 makes the base class load alliance messages from the store, tag the list as
        // "ChatType1" and title the bar with the alliance full name.
        return 1;
    }

    @Override
    protected void refreshData() {
        // Runs before the base refresh, so the overlay is attached and the membership query is
        // sent before cached messages are applied.
        checkAllianceState();
        super.refreshData();
    }

    /**
     * 挂载未加入联盟的占位视图，玩家未加入联盟时显示
     */
    private void checkAllianceState() {
        if(unjoinedPlaceholder == null){
            ensurePlaceholder();
        }
        // Attached on every refresh. It only switches to its empty (join prompt) state when the
        // reply says the player is not in an alliance.
        unjoinedPlaceholder.attach((ViewGroup)rootView);
        new GameRequestObservable().method(BridgeAction.getPlayer.toString())
                .create(GamePlayerInfo.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GameRequestObserver() {

                    @Override
                    public void onNext(Object o) {
                        handlePlayerInfo((GamePlayerInfo) o);
                    }

                    public void handlePlayerInfo(GamePlayerInfo info) {
                        if(info != null && info.isJoinAlliance()){
                            return;
                        }
                        // Checked again because the reply arrives later on the main thread, after
                        // onDestroyView may have released and cleared the overlay.
                        if(unjoinedPlaceholder == null){
                            ensurePlaceholder();
                        }
                        unjoinedPlaceholder.showEmpty();
                    }
                });
    }

    private void ensurePlaceholder() {
        if(unjoinedPlaceholder == null){
            // The factory's empty view is the join prompt. createPresenter may supply its own
            // overlay; otherwise an OverlayController is built on this factory.
            ViewFactory presenterConfig = getPresenterConfig();
            if (presenterConfig == null) {
                presenterConfig = createPresenterConfig();
            }
            unjoinedPlaceholder = createPresenter();
            if (unjoinedPlaceholder == null) {
                unjoinedPlaceholder = new OverlayController(getActivity(), this, presenterConfig);
            }
        }
    }

    @Override
    protected ViewFactory getPresenterConfig() {
        return new StateViewFactory() {
            @Override
            public View createEmptyView(Context context) {
                return createUnjoinedView(context);
            }
        };
    }

    private View createUnjoinedView(Context context) {
        // Falls back to the fragment's context when the factory is handed null.
        Context targetContext = context == null ? getContext() : context;
        View joinAllianceView = View.inflate(targetContext, R.layout.ixriza_im_main_alliance_unjoin, null);
        joinAllianceView.findViewById(R.id.join_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionTracker.getInstance(getContext()).track();
                joinAlliance();
            }
        });
        return joinAllianceView;
    }

    private void joinAlliance() {
        // The chat manager is released for this context before the joinAlliance request is sent to
        // the game through the request client.
        ImChatManager.getInstance().release(getContext());
        GameRequest request = new GameRequest.Builder().method(BridgeAction.joinAlliance.toString()).build();
        GameRequestProvider.getRequestClient().request(request);
    }

    /**
     * Received through the EventBus registration made in the base onCreate. It is delivered on the
     * main thread because the handler touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SdkReadyEvent event){
        handleAllianceEvent();
    }

    /**
     * The player was removed from the alliance: sets joinedAlliance (which hides every message),
     * shows the join prompt and drops the cache, so the next refresh reloads from the store. Without
     * a view the placeholder is null; the next refreshData asks the game and shows the prompt then.
     */
    private void handleAllianceEvent() {
        joinedAlliance = true;
        if(unjoinedPlaceholder != null){
            unjoinedPlaceholder.showEmpty();
        }
        clearCache();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(unjoinedPlaceholder != null){
            // Releasing and nulling here means the next refreshData builds a new overlay for the
            // new rootView.
            unjoinedPlaceholder.release();
            unjoinedPlaceholder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
