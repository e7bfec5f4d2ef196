/*
 * Defines the common activity shell: a fixed base layout with a header slot, a content slot and an
 * optional close button over both. onCreate is final and either finishes at once or runs
 * setupViews. setupViews applies the locale, builds the header, inflates the subclass content and
 * registers the activity in ActivityStack. Subclasses extend the setup by overriding setupViews
 * and calling super first. Touch downs and ups are posted to EventBus, and the first back-key
 * press can be consumed by a BackPressHandler.
 */
package com.ixriza.sdk.component;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixriza.sdk.component.app.ActivityStack;
import com.ixriza.sdk.component.event.GestureEvent;
import com.ixriza.sdk.component.event.SwipeEvent;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.http.ApiAdapter;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity层的基类，封装了Activity内部的一些公共属性或者操作。其onCreate设置为final，防止子类修改；子类需实现以下几个方法：
 * <ul>
 * <li>  {@link #createHeaderView()} 创建标题View</li>
 * <li>  {@link #getContentLayoutId()} 指定主体结构布局ID</li>
 * <li>  {@link #getCloseButtonLayoutId()} 指定关闭按钮布局ID</li>
 * </ul>
 *
 * 还有以下几个方法可重载：
 * <ul>
 * <li>  {@link #showHeader()} 是否显示标题</li>
 * <li>  {@link #showCloseButton()} 是否显示结束按钮</li>
 * <li>  {@link #createCustomHeader()} 子类可自定义标题，如果不返回null，则showHeader不起作用</li>
 * </ul>
 */

public abstract class BaseActivity extends ApiAdapter {

    /**
     * Set only in setupViews, so it is null if onCreate finished early. Header inflation and the
     * locale calls use it.
     */
    protected Activity activity;
    private BackPressHandler backPressHandler;
    protected View headerView;
    protected RelativeLayout baseContainer;
    protected FrameLayout headerContainer;
    protected FrameLayout contentContainer;
    protected ViewGroup contentView;
    protected ImageView closeButton;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no task id recorded in ActivityStack, the activity closes before any view is built.
        // setupViews and every subclass extension of it are then skipped. Using super.finish()
        // bypasses any subclass override of finish().
        if (ActivityStack.getInstance().isTaskIdUnset()) {
            super.finish();
        } else {
            setupViews(savedInstanceState);
        }
    }

    /**
     * The order matters: the locale is applied before setContentView so that inflated text uses
     * it. The containers are looked up before setupHeader and setupContent fill them. The activity
     * is added to ActivityStack only once its views exist.
     */
    protected void setupViews(Bundle savedInstanceState) {
        activity = this;
        GameSdkManager.applyLocale(activity);
        setContentView(ComponentResourceIds.LayoutIds.ixriza_base_activity);
        baseContainer = (RelativeLayout) findViewById(ComponentResourceIds.ViewIds.base_container);
        headerContainer = (FrameLayout) findViewById(ComponentResourceIds.ViewIds.header_container);
        contentContainer = (FrameLayout) findViewById(ComponentResourceIds.ViewIds.content_container);

        setupHeader();
        setupContent();

        ActivityStack.getInstance().addActivity(this);
    }

    private void setupHeader() {
        // A non-null custom header takes priority, and showHeader() and createHeaderView() are
        // then never called. If there is no custom header and showHeader() is false, the header
        // container stays empty.
        View customHeader = createCustomHeader();
        if (customHeader != null) {
            headerContainer.addView(customHeader);
        } else if (showHeader()) {
            headerView = createHeaderView();
            headerContainer.addView(headerView);
        }
        if (showCloseButton()) {
            // Inflating with a null parent drops the layout parameters declared at the button's
            // XML root, so wrap_content parameters are set explicitly below.
            // getCloseButtonLayoutId() must inflate to an ImageView, or the cast throws.
            closeButton = (ImageView) LayoutInflater.from(activity).inflate(getCloseButtonLayoutId(),null);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            closeButton.setLayoutParams(layoutParams);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This calls finish() and not super.finish(), so a subclass override of
                    // finish() does run on a close click.
                    finish();
                }
            });
            // The button is added to baseContainer after its other children, so it is drawn on top
            // of the header and content areas.
            baseContainer.addView(closeButton);
        }
    }

    private void setupContent() {
        int contentLayoutId = getContentLayoutId();
        // An id of 0 or less means the activity has no body view, and contentView then stays null.
        // The inflated root must be a ViewGroup, and the null parent again requires the explicit
        // match_parent parameters.
        if (contentLayoutId > 0) {
            contentView = (ViewGroup) LayoutInflater.from(activity).inflate(contentLayoutId, null);
            contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            contentContainer.addView(contentView);
        }
    }

    /**
     * @return 指定使用Layout被作为主体结构布局
     */
    protected abstract int getContentLayoutId();

    /**
     * 创建标题View，子类可重载此返回自定义标题；如果<b>非空</b>则<b>showHeader</b>不起作用
     *
     * @return 自定义标题View，默认为null
     */
    protected View createCustomHeader() {
        return null;
    }

    /**
     * @return 是否显示标题，默认为true
     */
    protected boolean showHeader() {
        return true;
    }

    /**
     * @return 是否显示关闭按钮，默认为true
     */
    protected boolean showCloseButton() {
        return true;
    }
    protected abstract int getCloseButtonLayoutId();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android delivers this callback instead of recreating the activity for changes the
        // manifest marks as handled, so setupViews does not run again. The locale is therefore
        // applied again here.
        GameSdkManager.applyLocale(activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This undoes the addActivity call in setupViews.
        ActivityStack.getInstance().removeActivity(this);
    }

    /**
     * 创建标题View，由子类实现
     */
    protected abstract View createHeaderView();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The touch events are posted before normal dispatch, so subscribers receive them even
            // when a child view consumes the touch. Each event is tagged with this activity's
            // toString(), so subscribers can tell activities apart.
            EventBus.getDefault().post(new GestureEvent(ev, this.toString()));
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            EventBus.getDefault().post(new SwipeEvent(ev, this.toString()));
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean interrupt = false;
        // Only the first back event of a press is offered to the handler. Auto-repeat events
        // (repeat count above 0) fall straight through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (backPressHandler != null) {
                interrupt = backPressHandler.onBackPressed();
            }
        }
        // If the handler returns true, the || short-circuits and super.onKeyDown never runs, so
        // the default back behaviour is suppressed.
        return interrupt || super.onKeyDown(keyCode, event);
    }

    public interface BackPressHandler {
        /**
         * @return 是否拦截
         */
        boolean onBackPressed();
    }
}
