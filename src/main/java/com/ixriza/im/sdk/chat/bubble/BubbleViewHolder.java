/*
 * Base for one kind of chat message bubble that lives in a ViewStub inside a ChatItemLayout row.
 * The constructor finds the stub through the subclass's getLayoutId, and bind inflates it once and
 * lets the subclass find its views. bind then restyles from ChatStyleManager when the bubble id
 * changes, fills the content and wires click and long-click. Subclasses supply the bubble id,
 * views, content, style and click actions, while the base supplies padding, background and the
 * click throttle. hide collapses the inflated view so the row can show another kind, and the
 * subclasses shown call the listener from setBubbleListener on every click.
 */
package com.ixriza.im.sdk.chat.bubble;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.ixriza.im.sdk.chataction.ChatItemClickHandler;
import com.ixriza.im.sdk.chat.style.ChatStyleManager;
import com.ixriza.im.sdk.entity.message.ChatBubbleInfo;
import com.ixriza.im.sdk.entity.message.ChatMessageInfo;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.component.chat.ChatItemLayout;
import com.ixriza.sdk.im.base.feedback.ClickFeedback;
import com.ixriza.sdk.im.base.util.ViewUtils;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public abstract class BubbleViewHolder {

    /**
     * Style applied last; its id is compared with each new bubble id so padding, style and
     * background are redone only when the id changes.
     */
    private ChatBubbleInfo bubbleInfo;
    /**
     * True when the holder was built for ItemGravity.LEFT; it is fixed for the holder's life and
     * picks the padding side and background value.
     */
    private boolean leftAligned = false;
    private ChatItemLayout chatComponent;
    private ViewStub viewStub;
    private View rootView;
    protected TextView timeView;

    private ChatStyleManager styleManager;

    public BubbleViewHolder(ChatItemLayout chatComponent, ChatItemLayout.ItemGravity layoutGravity) {
        this.chatComponent = chatComponent;
        // getLayoutId runs inside the base constructor, before any subclass field is set, so
        // overrides must return a constant.
        viewStub = (ViewStub) this.chatComponent.findViewById(getLayoutId());
        leftAligned = layoutGravity == ChatItemLayout.ItemGravity.LEFT;
        styleManager = ChatStyleManager.getInstance();
    }

    public final void bind(final ChatMessageInfo messageInfo) {
        int type = getBubbleType(messageInfo);
        // Inflates only on the first bind, because a ViewStub can be inflated once; later binds
        // reuse rootView.
        if (rootView == null) {
            rootView = viewStub.inflate();
            timeView = rootView.findViewById(R.id.time_tv);
            // timeView and the subclass views must exist before the style steps below, which write
            // padding and text styles to them.
            bindViews(rootView);
        }
        // Example: binding bubble 5 and then 5 again restyles once, while 5 then 7 looks up 7 and
        // restyles. The background is chosen with the message passed at that restyle and kept for
        // later binds with the same id. A null lookup restyles nothing, and the next bind tries
        // again.
        if (bubbleInfo == null || bubbleInfo.getId() != type) {
            bubbleInfo = styleManager.getBubbleInfo(type);
            if (bubbleInfo != null) {
                applyPadding(bubbleInfo.getPaddingInfo());
                applyStyle(bubbleInfo.getContentInfo());
                applyBackground(messageInfo, bubbleInfo.getBackgroundInfo());
            }
        }
        updateContent(messageInfo);

        setupClick(messageInfo);

        setupLongClick(messageInfo);

        rootView.setVisibility(View.VISIBLE);
    }

    protected abstract void bindViews(View rootView);

    protected abstract int getBubbleType(ChatMessageInfo messageInfo);

    protected abstract int getLayoutId();

    protected abstract void updateContent(ChatMessageInfo messageInfo);

    protected abstract void onContentClick(ChatMessageInfo messageInfo);

    protected abstract void onContentLongClick(ChatMessageInfo messageInfo);

    protected abstract void applyStyle(ChatBubbleInfo.ContentInfo contentStyle);

    /**
     * Needs a prior bind that found a bubble info, since bubbleInfo is null until then.
     */
    protected ChatBubbleInfo.ContentInfo getContentStyle() {
        return bubbleInfo.getContentInfo();
    }

    /**
     * Picks one of four BackgroundInfo values with two tests, first a valid size together with a
     * message from someone else, then left or right alignment, and hands it to ViewUtils, which
     * keeps the view's current padding.
     */
    protected void applyBackground(ChatMessageInfo messageInfo, ChatBubbleInfo.BackgroundInfo backgroundInfo) {
        if (backgroundInfo.isSizeValid() && isOther(messageInfo)) {
            ViewUtils.setBackgroundKeepPadding(getContentView(), isLeftAligned() ? backgroundInfo.width : backgroundInfo.height);
        } else {
            ViewUtils.setBackgroundKeepPadding(getContentView(), isLeftAligned() ? backgroundInfo.offsetX : backgroundInfo.offsetY);
        }
    }

    /**
     * Null padding info leaves padding as it was; paddingCenter goes on the right of the time
     * label for left-aligned rows and on its left otherwise.
     */
    protected void applyPadding(ChatBubbleInfo.PaddingInfo paddingInfo) {
        if (paddingInfo != null) {
            getContentView().setPadding(paddingInfo.paddingLeft, paddingInfo.paddingTop, paddingInfo.paddingRight, paddingInfo.paddingBottom);
            if (isLeftAligned()) {
                timeView.setPadding(0, 0, paddingInfo.paddingCenter, 0);
            } else {
                timeView.setPadding(paddingInfo.paddingCenter, 0, 0, 0);
            }
        }
    }

    /**
     * A null message returns false, so it is treated like an own message.
     */
    protected boolean isOther(ChatMessageInfo messageInfo) {
        return messageInfo != null && !messageInfo.isSelf();
    }

    protected void setupClick(final ChatMessageInfo messageInfo) {
        // Each call subscribes a new observer to the content view's clicks; throttleFirst passes
        // the first click and drops the rest for 1000 ms, so taps at 0, 400 and 1200 ms give two
        // calls.
        com.jakewharton.rxbinding2.view.RxView.clicks(getContentView())
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull Object object) {
                        // ClickFeedback is performed before the subclass action runs.
                        ClickFeedback.getInstance(getRootView().getContext()).perform();
                        onContentClick(messageInfo);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    protected void setupLongClick(final ChatMessageInfo messageInfo) {
        getContentView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onContentLongClick(messageInfo);
                // Consumed only where the long press has its own action, so the click does not
                // follow it. Elsewhere the click still fires after a long press.
                return consumesLongClick();
            }
        });
    }

    /**
     * Whether onContentLongClick has its own action. Holders whose long press does nothing leave
     * this false, so a long press still ends in the normal click.
     */
    protected boolean consumesLongClick() {
        return false;
    }

    /**
     * Subclasses override this when a child, not the whole inflated view, should take padding,
     * background and clicks; the base value is null until the first bind.
     */
    protected View getContentView() {
        return rootView;
    }

    protected ChatBubbleInfo getBubbleInfo() {
        return bubbleInfo;
    }

    protected boolean isLeftAligned() {
        return leftAligned;
    }

    protected View getRootView() {
        return rootView;
    }

    protected ChatItemLayout getChatComponent() {
        return chatComponent;
    }

    /**
     * Does nothing before the first bind, since nothing is inflated yet.
     */
    public final void hide() {
        if (rootView != null && rootView.getVisibility() != View.GONE) {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the click actions; it is null unless set, so it must be set before the first click
     * reaches a subclass.
     */
    private ChatItemClickHandler bubbleListener;


    public ChatItemClickHandler getBubbleListener() {
        return bubbleListener;
    }

    public void setBubbleListener(ChatItemClickHandler bubbleListener) {
        this.bubbleListener = bubbleListener;
    }



    /**
     * Empty hooks; none of the holders shown overrides them.
     */
    public void onAttached() {

    }

    public void onDetached() {

    }

}
