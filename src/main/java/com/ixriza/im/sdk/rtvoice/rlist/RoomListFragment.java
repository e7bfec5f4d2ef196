/*
 * Shows the voice chat room list and lets the player create a room, join one by a typed id, or
 * join by tapping a row. Rooms load in two steps: a bridge request fetches the player, then
 * loadRooms asks RoomApi for rooms using that player's ids. onActivityCreated, pull-to-refresh and
 * onClose each restart this chain. The refreshing flag is shared across that chain: while it is
 * set, the loading and error views stay hidden and stopRefreshing clears it. Between onCreate and
 * onDestroy the fragment listens on the default EventBus for room-entered events, which close its
 * dialogs and pop it when it is on top, and for gesture events, which hide the keyboard.
 */
package com.ixriza.im.sdk.rtvoice.rlist;

import android.content.Context;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixriza.im.http.ImBaseSubscriber;
import com.ixriza.im.sdk.entity.GamePlayerInfo;
import com.ixriza.im.sdk.rtvoice.RoomApi;
import com.ixriza.im.sdk.rtvoice.RoomJoinHelper;
import com.ixriza.im.sdk.rtvoice.util.RoomValidator;
import com.ixriza.im.sdk.rtvoice.event.GuideDismissEvent;
import com.ixriza.im.sdk.rtvoice.event.RoomEnteredEvent;
import com.ixriza.im.sdk.rtvoice.guide.GuideFactory;
import com.ixriza.im.sdk.rtvoice.guide.GuideManager;
import com.ixriza.im.sdk.rtvoice.rlist.room.RoomListResponse;
import com.ixriza.im.sdk.rtvoice.rlist.room.RoomSummary;
import com.ixriza.im.ui.ToastUtil;
import com.ixriza.sdk.component.event.GestureEvent;
import com.ixriza.sdk.component.overlay.ViewFactory;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.gamecore.request.GameRequestObservable;
import com.ixriza.sdk.gamecore.request.GameRequestObserver;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.BaseChatFragment;
import com.ixriza.sdk.im.base.FragmentStack;
import com.ixriza.sdk.im.base.bridge.BridgeAction;
import com.ixriza.sdk.im.base.helper.FaqHelper;
import com.ixriza.sdk.im.base.component.guide.GuideBuilder;
import com.ixriza.sdk.im.base.component.guide.GuideCallback;
import com.ixriza.sdk.im.base.component.LayoutWaiter;
import com.ixriza.sdk.im.base.component.LoggingLayoutCallback;
import com.ixriza.sdk.im.base.component.chat.footer.FooterAdapter;
import com.ixriza.sdk.im.base.component.state.EmptyStateView;
import com.ixriza.sdk.im.base.component.state.StateViewFactory;
import com.ixriza.sdk.im.base.track.ActionTracker;
import com.ixriza.sdk.im.base.util.ViewUtils;
import com.ixriza.sdk.utils.ScreenUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomListFragment extends BaseChatFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        TextView.OnEditorActionListener, RoomListAdapter.RoomClickListener {
    /**
     * Kept from createHeader and createContent so that onActivityCreated can bind child views from
     * them.
     */
    private View headerLayout;
    private View contentView;

    private TextView joinRoomTv;
    private EditText roomIdEdit;
    private ImageView faqImageView;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Wraps the RoomListAdapter built in setupAdapter; new room lists are pushed through this
     * wrapper.
     */
    private FooterAdapter<RoomSummary> adapter;
    private RecyclerView roomRecyclerView;

    /**
     * Replaced on each successful response and may be null when the response has no list.
     */
    private List<RoomSummary> rooms;
    private TextView createRoomTv;
    /**
     * Both dialog references are kept only so that a RoomEnteredEvent can dismiss whichever dialog
     * is still showing; each click makes a new instance.
     */
    private CreateRoomDialog createRoomDialog;
    private RoomPasswordDialog passwordDialog;
    /**
     * True from onRefresh until stopRefreshing; while it is true the swipe indicator stands in for
     * the presenter's loading and error views.
     */
    private boolean refreshing = false;
    /**
     * Created in setupAdapter and shared with the password dialog, so it is null until
     * onActivityCreated runs.
     */
    private RoomJoinHelper roomManager;
    private GamePlayerInfo playerInfo;

    public static RoomListFragment newInstance(Bundle args) {
        RoomListFragment fragment = new RoomListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for both @Subscribe handlers below; onDestroy removes the registration.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // headerLayout and contentView are assigned in createHeader and createContent, which must
        // have run before this point or these calls get null views.
        bindViews(headerLayout);
        bindContent(contentView);
        // Must follow bindContent, which assigns the RecyclerView this method sets the adapter on.
        setupAdapter();
        bindListeners();
        showGuideIfNeeded();
        // Starts the first room load; refreshing is still false, so the presenter shows its
        // loading view.
        loadPlayerInfo();
    }

    private void bindViews(View view) {
        TextView title = view.findViewById(R.id.ixriza_im_title_tv);
        createRoomTv = view.findViewById(R.id.create_room_tv);

        title.setText(R.string.game_rtvoice_room_list_view_title);
        createRoomTv.setOnClickListener(this);
    }

    private void bindContent(View view) {
        LinearLayout loadingContainer = view.findViewById(R.id.loading_container);
        // The presenter's loading, empty and error views go into this container, so it must be
        // attached before loadRooms calls showLoading.
        getPresenter().attachContainer(loadingContainer);

        joinRoomTv = view.findViewById(R.id.join_room_tv);
        roomIdEdit = view.findViewById(R.id.room_id_edit);
        faqImageView = view.findViewById(R.id.faq_iv);
        roomRecyclerView = view.findViewById(R.id.room_recycler_view);
        roomRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);

        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration
                .VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.ixriza_im_rtvoice_driver1));
        roomRecyclerView.addItemDecoration(divider);
    }

    private void setupAdapter() {
        roomManager = new RoomJoinHelper(GameSdkManager.activity);

        RoomListAdapter adapter = new RoomListAdapter();
        adapter.setDelegate(this);
        this.adapter = new FooterAdapter<>(adapter);
        roomRecyclerView.setAdapter(this.adapter);
    }

    private void bindListeners() {
        joinRoomTv.setOnClickListener(this);
        faqImageView.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        roomIdEdit.setOnEditorActionListener(this);
    }

    private void showGuideIfNeeded() {
        // The guide runs once; onComplete sets the flag that this check reads.
        if (!GuideManager.isCreateRoomGuideShown()) {
            // Waits for LayoutWaiter to report createRoomTv's width before starting, because the
            // tap step points at that view.
            new LayoutWaiter().setView(createRoomTv).startLogged(new LoggingLayoutCallback() {
                @Override
                public void onCall(int width) {
                    super.onCall(width);
                    showCreateRoomGuide();
                }
            });
        }
    }

    private void showCreateRoomGuide() {
        // Two steps hosted in baseContainer: a message step, then a tap step on the create-room
        // button.
        new GuideBuilder(GameSdkManager.context).setHostView(baseContainer)
                .addStep(GuideFactory.createMadelynGuide(R.string.game_rtvoice_guide_into_voice_chat_room))
                .addStep(GuideFactory.createTapGuide(createRoomTv))
                .build()
                .start(new GuideCallback() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Marks the guide as shown first so it does not come back, then finishes
                        // by clicking the button, which runs onClick and the alliance check.
                        GuideManager.markCreateRoomGuideShown();
                        EventBus.getDefault().post(new GuideDismissEvent());
                        createRoomTv.callOnClick();
                    }
                });
    }

    /**
     * Rooms load only after the player arrives, because the request needs its kingdom and alliance
     * ids. A null player skips loadRooms and stops a pull-to-refresh.
     */
    private void loadPlayerInfo(){
        // Results are delivered on the main thread because the handler goes on to start a request
        // whose callbacks update views.
        GameRequestObservable observable = new GameRequestObservable();
        observable.method(BridgeAction.getPlayer.toString())
                .create(GamePlayerInfo.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GameRequestObserver(){
                    @Override
                    public void onNext(Object playerInfo) {
                        handlePlayerInfo((GamePlayerInfo) playerInfo);
                    }

                    public void handlePlayerInfo(GamePlayerInfo player){
                        if(player != null){
                            playerInfo = player;
                            loadRooms(playerInfo.getOriginalKId(), playerInfo.getAllianceId());
                        } else {
                            stopRefreshing();
                        }
                    }
                });
    }

    @Override
    protected View createHeader() {
        headerLayout = LayoutInflater.from(getContext()).inflate(R.layout.ixriza_im_rtvoice_room_list_activity_header, null);
        return headerLayout;
    }

    @Override
    protected View createContent() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.ixriza_im_rtvoice_room_list_activity, null);
        return contentView;
    }

    @Override
    public void onClick(View view) {
        // Every click is tracked before the view is matched.
        ActionTracker.getInstance(getContext()).track();
        if (view == createRoomTv) {
            checkAllianceAndCreateRoom();
        } else if (view == joinRoomTv) {
            joinRoomById();
        } else if (view == faqImageView) {
            FaqHelper.openFaqQuestion("1768");
        }
    }

    // 获取玩家信息，确认是否已经加入了联盟，玩家没有加入联盟则提示
    private void checkAllianceAndCreateRoom(){
        // The player is fetched again here rather than taken from the stored playerInfo. A null
        // player does nothing: no toast and no dialog.
        GameRequestObservable observable = new GameRequestObservable();
        observable.method(BridgeAction.getPlayer.toString())
                .create(GamePlayerInfo.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GameRequestObserver(){
                    @Override
                    public void onNext(Object playerInfo) {
                        handlePlayerInfo((GamePlayerInfo) playerInfo);
                    }

                    public void handlePlayerInfo(GamePlayerInfo player){
                        if(player != null){
                            if(!player.isJoinAlliance()){
                                ToastUtil.showText(R.string.game_rtvoice_join_alliance_first_tooltip);
                            }else {
                                // The reference is kept so that onEvent(RoomEnteredEvent) can
                                // dismiss the dialog.
                                createRoomDialog = new CreateRoomDialog(GameSdkManager.activity);
                                createRoomDialog.show();
                            }
                        }
                    }
                });
    }

    private void joinRoomById() {
        // The text is trimmed before checking. An id that RoomValidator rejects makes this method
        // do nothing.
        String roomId = roomIdEdit.getText().toString().trim();
        if (RoomValidator.isRoomIdValid(roomId)) {
            // Joins with no password, passing the same trailing arguments as an unencrypted row
            // click.
            roomManager.joinRoom(roomId, null,0,-1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RoomEnteredEvent event) {
        // Both dialogs are dismissed even when this fragment is not the top of the stack.
        dismissCreateDialog();
        dismissPasswordDialog();

        // Only close this page when it is on top of the fragment stack.
        List<?> fragments = FragmentStack.getInstance().getStack();
        if (fragments == null || fragments.isEmpty()) {
            return;
        }

        // Compared by identity with the last stack entry: a stack of [other, this] pops, while
        // [this, other] returns without popping.
        Object top = fragments.get(fragments.size() - 1);
        if (top != this) {
            return;
        }

        getFragmentManager().popBackStack();
    }

    private void dismissCreateDialog() {
        if (createRoomDialog != null && createRoomDialog.isShowing()) {
            createRoomDialog.dismiss();
        }
    }

    private void dismissPasswordDialog() {
        if (passwordDialog != null && passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }
    }

    private void loadRooms(int kId, int allianceId) {
        // The fragment itself is passed as the first argument, alongside the two ids.
        RoomApi.getRoomList(this, kId,allianceId, new ImBaseSubscriber() {
            @Override
            public void onStart() {
                super.onStart();
                // A pull-to-refresh already shows the swipe indicator, so the loading view appears
                // only for other loads.
                if (!refreshing) {
                    getPresenter().showLoading();
                }
            }

            @Override
            public void onSuccess(String json) {
                try {
                    // A malformed body, or a null parse result whose getList throws, lands in the
                    // catch and shows the error view.
                    RoomListResponse response = new Gson().fromJson(json, RoomListResponse.class);
                    rooms = response.getList();
                    // On an empty list the adapter keeps its previous items and only the empty
                    // view is shown.
                    if (rooms == null || rooms.isEmpty()) {
                        getPresenter().showEmpty();
                    } else {
                        adapter.setItems(rooms);
                        adapter.notifyDataSetChanged();
                        // Leaves the presenter's loading, empty or error state so the list is
                        // visible again.
                        getPresenter().restore();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showLoadError();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                showLoadError();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Turns the refresh indicator off once the room request ends.
                stopRefreshing();
            }
        });
    }

    private void stopRefreshing() {
        // Does nothing unless a refresh is active, so calls after the initial load leave the swipe
        // layout alone.
        if (!refreshing) {
            return;
        }
        swipeRefreshLayout.setRefreshing(false);
        refreshing = false;
    }

    private void showLoadError() {
        // During a refresh a failure is not shown, and the list already on screen stays as it is.
        if (refreshing) {
            return;
        }

        getPresenter().showError();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClose() {
        super.onClose();
        // Reloads the player and then the rooms whenever onClose runs.
        loadPlayerInfo();
    }

    @Override
    protected ViewFactory getPresenterConfig() {
        // Only the empty view is customised, with its own tip text and hint colour; the other
        // states use the factory defaults.
        return new StateViewFactory() {
            @Override
            public View createEmptyView(Context context) {
                EmptyStateView emptyView = (EmptyStateView) super.createEmptyView(context);
                emptyView.setTips(R.string.game_rtvoice_room_list_empty_tooltip);
                emptyView.setTipsColor(getResources().getColor(R.color.ixriza_im_base_hint));
                return emptyView;
            }
        };
    }

    @Override
    public void onRefresh() {
        // Set before the request starts so that onStart skips the loading view.
        refreshing = true;
        loadPlayerInfo();
    }

    @Override
    public void onRoomClick(RoomSummary room) {
        // The numeric room id is turned into the string form that joinRoom takes.
        String roomId = String.valueOf(room.getId());
        // Encrypted rooms ask for a password first; the dialog gets the shared roomManager so it
        // can join on confirm.
        if (room.isEncryption()) {
            passwordDialog = new RoomPasswordDialog(GameSdkManager.activity, roomId);
            passwordDialog.setRoomManager(roomManager);
            passwordDialog.show();
        } else {
            roomManager.joinRoom(roomId, null,0,-1);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean enter = false;
        // IME actions may come with a null KeyEvent, so DONE is checked first and the key code
        // only when an event is present.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            enter = true;
        } else if (event != null) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                enter = true;
            }
        }

        if (enter) {
            joinRoomById();
            ScreenUtils.hideKeyboard(v);
            // Returning true consumes the action, so the editor does not handle it further.
            return true;
        }

        return false;
    }

    // Hides the keyboard when a touch lands outside the room id field.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GestureEvent event) {
        MotionEvent motionEvent = event.getEvent();
        // Raw screen coordinates of the touch are compared against the field's bounds; a touch
        // inside the field keeps the keyboard up.
        if (ViewUtils.containsPoint(roomIdEdit,
                new int[]{(int) motionEvent.getRawX(), (int) motionEvent.getRawY()})) {
            return;
        }

        ScreenUtils.hideKeyboard(roomIdEdit);
    }
}
