/*
 * Shows a hidden list of system messages that slides in from the top, shrinks as the finger drags
 * upward and hides on release. setChatType must run first: it builds the page loader over the
 * adapter, and only then does the first show load local history and subscribe to the message
 * notifier. New matching messages then flow from the notifier into the loader, and the footer's
 * load-more asks the loader for 40 remote messages. show and hide flip expanded and report each
 * real change to one optional toggle listener.
 */
package com.ixriza.im.ui;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixriza.im.sdk.chat.ChatMessageAdapter;
import com.ixriza.im.sdk.chat.ChatPageLoader;
import com.ixriza.im.sdk.entity.message.ChatMessageInfo;
import com.ixriza.im.sdk.event.ChangeType;
import com.ixriza.im.sdk.event.ChatMessageNotifier;
import com.ixriza.im.ui.chat.LoadMoreView;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.component.chat.ChatRecyclerView;
import com.ixriza.sdk.im.base.component.chat.footer.FooterAdapter;
import com.ixriza.sdk.im.base.tracker.ActionTracker;

/**
 * Slide-down panel listing the system messages of one chat type.
 * Swiping up shrinks the panel and hides it when the finger is released.
 */
public class SlideMessageView extends RelativeLayout
        implements ChatMessageNotifier.ChatMessageListener, FooterAdapter.FooterListener {
    protected ChatRecyclerView recyclerView;
    protected FooterAdapter<ChatMessageInfo> adapter;
    protected ImageView slideArrow;
    protected LinearLayoutManager layoutManager;
    private int chatType;
    private ChatPageLoader controller;

    /**
     * History is loaded and the listener is first registered at most once, on the first show after
     * setChatType has created a controller.
     */
    private boolean needsRegister = true;
    protected boolean expanded;
    protected OnToggleListener toggleListener;

    protected float touchStartY;
    protected float touchCurrentY;
    protected int startHeight;
    /**
     * ACTION_DOWN resets it to false, so a gesture with no upward MOVE keeps the panel shown.
     */
    private boolean swipingUp = true;

    public SlideMessageView(Context context) {
        this(context, null);
    }

    public SlideMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the list layout and wires the adapter; the view starts hidden.
     */
    public void initView() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        inflate(getContext(), R.layout.ixriza_im_main_systems_list, this);
        recyclerView = (ChatRecyclerView) findViewById(R.id.recyclerView);
        slideArrow = (ImageView) findViewById(R.id.slide_arrow_iv);
        // With reverseLayout true, item 0 is laid out at the bottom and the list fills upward.
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true);
        recyclerView.setLayoutManager(layoutManager);
        // The footer adapter wraps the message adapter with a load-more view; this view is its
        // footer listener, so load-more requests land in onLoadMore.
        adapter = new FooterAdapter<ChatMessageInfo>(new ChatMessageAdapter(getContext()), new LoadMoreView(getContext()));
        adapter.setFooterListener(this);
        recyclerView.setAdapter(adapter);

        // Starts GONE with expanded false, so the first toggle calls show.
        setVisibility(GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Height and y are captured once per gesture; every MOVE is measured against
                // these, not against the previous event.
                startHeight = getHeight();
                touchStartY = event.getY();
                swipingUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                touchCurrentY = event.getY();
                // Only a finger above its start point counts as swiping up; dragging back below it
                // clears the flag, so a release there keeps the panel shown.
                swipingUp = touchCurrentY < touchStartY;
                if (swipingUp) {
                    // Shrinks by the drag distance: starting at 800 px with the finger 300 px
                    // higher gives 500 px. At 800 px or more the result is zero or negative, is
                    // skipped, and the last positive height stays.
                    float height = startHeight - Math.abs(touchCurrentY - touchStartY);
                    if (height > 0) {
                        setHeight(height);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // hide only acts when expanded, so a release on an already hidden panel still
                // tracks but changes nothing.
                if (swipingUp) {
                    ActionTracker.getInstance(getContext()).track();
                    hide(true);
                }
                break;
        }
        // Consumes every event, so the whole gesture, including MOVE and UP, reaches this method.
        return true;
    }

    public void toggle() {
        if (expanded) {
            hide(true);
        } else {
            show(true);
        }
    }

    private void initController() {
        // Before setChatType the controller is null, so needsRegister stays true and a later show
        // tries again.
        if (needsRegister && controller != null) {
            controller.loadLocalHistory();
            ChatMessageNotifier.getInstance().addListener(this);
            needsRegister = false;
        }
    }

    public void show(boolean animated) {
        initController();
        if (!expanded) {
            // Restores full height, undoing any shrink left by an earlier drag that did not hide
            // the panel.
            setHeight(LayoutParams.MATCH_PARENT);
            if (animated) {
                setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.ixriza_im_anim_slide_in_from_top));
            }
            this.setVisibility(VISIBLE);
            expanded = true;
            // Called after expanded is updated, so the listener receives the new state.
            notifyToggle();
        }
    }

    public void hide(boolean animated) {
        // Repeated hide calls do nothing, so the listener hears only real changes.
        if (expanded) {
            if (animated) {
                setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.ixriza_im_anim_slide_out_to_top));
            }
            this.setVisibility(GONE);
            expanded = false;
            notifyToggle();
        }
    }

    private void notifyToggle() {
        if (toggleListener != null) {
            toggleListener.onToggle(expanded);
        }
    }

    protected void setHeight(float height) {
        // The float is truncated, and MATCH_PARENT passes through as -1; layout params must
        // already exist, which initView sets up.
        getLayoutParams().height = (int) height;
        requestLayout();
    }

    @Override
    public void onLoadMore() {
        if (controller != null) {
            // Does nothing before setChatType has created a controller.
            controller.loadRemoteHistory(40);
        }
    }


    @Override
    public void onMessageChanged(ChangeType type, ChatMessageInfo chatMessageInfo, int channelType) {
        // only new system messages of this chat type arriving on channel 2
        if (type == ChangeType.ADD && chatMessageInfo != null) {
            if (chatMessageInfo.isSystem() && chatMessageInfo.getChatType() == chatType &&
                    channelType == 2) {
                if (controller != null) {
                    // Without a controller, matching messages are dropped rather than queued.
                    controller.addMessage(chatMessageInfo);
                }
            }
        }
    }

    public void setOnToggleListener(OnToggleListener listener) {
        this.toggleListener = listener;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
        // Each call builds a new loader. Once needsRegister is false, a later call replaces the
        // controller without loading local history again. Channel type 2 here matches the channel
        // filter in onMessageChanged.
        controller = new ChatPageLoader.ChatPageLoaderBuilder()
                .setRecyclerView(recyclerView)
                .setMessageList(adapter)
                .setChatType(this.chatType)
                .setContentType(2)
                .setChannelType(2)
                .build();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the listener added in initController. needsRegister stays false, so a later show
        // does not add it again; onAttachedToWindow adds it back instead.
        ChatMessageNotifier.getInstance().removeListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Once registered, the listener comes back with the view; the notifier ignores a repeat.
        if (!needsRegister) {
            ChatMessageNotifier.getInstance().addListener(this);
        }
    }

    public interface OnToggleListener {
        void onToggle(boolean expanded);
    }
}
