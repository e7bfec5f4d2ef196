/*
 * Lists emoticon packages in a RecyclerView with a back button, using the base class's view state
 * machine over the list container to show content or an error. The list is filled from
 * EmoticonManager's stored remote packages right away, then a remote fetch is started; an
 * EmoticonListRefreshEvent reloads the list from the store. Views are bound in createContent,
 * before onActivityCreated wires the listener and adapter. Events are received only between
 * onResume and onPause.
 */
package com.ixriza.im.chat.emoticon;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixriza.im.sdk.emoticon.EmoticonManager;
import com.ixriza.im.sdk.emoticon.page.EmoticonPackageAdapter;
import com.ixriza.im.sdk.entity.emoticon.EmoticonPackageInfo;
import com.ixriza.im.sdk.event.emoticon.EmoticonListRefreshEvent;
import com.ixriza.sdk.component.overlay.ViewStateMachine;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.BaseChatFragment;
import com.ixriza.sdk.im.base.track.ActionTracker;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//表情商城界面
public class EmoticonShopFragment extends BaseChatFragment implements
        View.OnClickListener {
    private View rootView;
    private ImageView backIcon;
    private RelativeLayout containerLayout;
    private RecyclerView recyclerView;
    private EmoticonPackageAdapter emoticonAdapter;

    public static EmoticonShopFragment newInstance() {
        return new EmoticonShopFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindListeners();
        initRecycler();
        // Attaching to the list container makes the machine's content and error states apply
        // there.
        getStateMachine().attach(containerLayout);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isRegistered check avoids a second registration, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected View createHeader() {
        return null;
    }

    @Override
    protected View createContent() {
        rootView = LayoutInflater
                .from(getContext()).inflate(
                        R.layout.ixriza_im_emoticon_shop, null);
        // Binding as soon as the layout is inflated leaves the fields ready for onActivityCreated.
        bindViews(rootView);
        return rootView;
    }

    @Override
    protected View createBackButton() {
        return null;
    }

    @Override
    protected boolean hasHeader() {
        return false;
    }

    @Override
    protected void onBackClicked() {

    }

    private void bindViews(View rootView) {
        backIcon = (ImageView) rootView.findViewById(R.id.back_iv);
        containerLayout = (RelativeLayout) rootView
                .findViewById(R.id.container_layout);
        recyclerView = (RecyclerView) rootView
                .findViewById(R.id.recycler_view);
    }

    private void bindListeners() {
        backIcon.setOnClickListener(this);
    }

    private void initRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        emoticonAdapter = new EmoticonPackageAdapter(getContext());
        recyclerView.setAdapter(emoticonAdapter);
        // The first load uses what is already stored, then a fresh remote list is requested with
        // the entryButton source; a later EmoticonListRefreshEvent reloads from the store.
        loadEmoticons(true);
        EmoticonManager.getInstance()
                .fetchRemotePackages("entryButton");
    }

    @Override
    public void onClick(View v) {
        if (v == backIcon) {
            ActionTracker.getInstance(getContext()).track();
            getFragmentManager().popBackStack();
        }
    }

    /**
     * 表情包列表更新后刷新界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmoticonListRefreshEvent event) {
        if (event != null) {
            loadEmoticons(false);
        }
    }

    // 加载表情包列表
    private void loadEmoticons(boolean showEmpty) {
        List<EmoticonPackageInfo> packageInfos = EmoticonManager.getInstance().getStore().remotePackages;
        ViewStateMachine machine = getStateMachine();
        // An empty or missing list shows content on the first load but an error on a refresh. A
        // non-empty list goes to the adapter, and restore is then called on the machine.
        if (packageInfos == null || packageInfos.size() == 0) {
            if (showEmpty) {
                machine.showContent();
            } else {
                machine.showError();
            }
        } else {
            if (emoticonAdapter != null) {
                emoticonAdapter.setItems(packageInfos);
            }
            machine.restore();
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        ViewStateMachine machine = getStateMachine();
        // Closing resets the view to content and starts another remote fetch from the same source.
        machine.showContent();
        EmoticonManager.getInstance()
                .fetchRemotePackages("entryButton");
    }
}
