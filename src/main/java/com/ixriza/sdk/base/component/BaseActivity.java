/*
 * Gives SDK activities a shared screen frame: onCreate either finishes at once or inflates the
 * base layout, fills its header and content containers from overridable hooks, registers with
 * ActivityStack and installs a config and presenter. Subclasses must supply getContentLayoutId.
 * onDestroy reverses the stack registration and releases the presenter. Touch down and up events
 * are broadcast on the default EventBus before normal dispatch.
 */
package com.ixriza.sdk.base.component;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixriza.sdk.base.R;
import com.ixriza.sdk.base.component.presenter.ComponentConfig;
import com.ixriza.sdk.base.component.presenter.ComponentView;
import com.ixriza.sdk.base.component.presenter.DefaultPresenter;
import com.ixriza.sdk.base.component.presenter.Releasable;
import com.ixriza.sdk.base.component.presenter.ViewSwitcher;
import com.ixriza.sdk.base.component.widget.PageHeader;
import com.ixriza.sdk.component.app.ActivityStack;
import com.ixriza.sdk.component.event.GestureEvent;
import com.ixriza.sdk.component.event.SwipeEvent;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.http.ApiAdapter;

import org.greenrobot.eventbus.EventBus;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BaseActivity extends ApiAdapter implements ComponentView {
    protected Activity activity;
    protected ViewGroup contentView;
    protected View headerView;
    protected ImageView backButton;
    protected FrameLayout headerContainer;
    protected FrameLayout contentContainer;
    protected RelativeLayout rootLayout;

    protected ComponentConfig config;
    protected Releasable presenter;

    /**
     * Final, so every subclass passes the ActivityStack check. When the task id is unset, the
     * activity finishes before initViews and leaves views, config and presenter null. Calling
     * super.finish() means a subclass override of finish is not run here.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ActivityStack.getInstance().isTaskIdUnset()) {
            super.finish();
            return;
        }
        initViews(savedInstanceState);
    }

    protected void initViews(Bundle savedInstanceState) {
        activity = this;
        GameSdkManager.applyLocale(activity);

        setContentView(R.layout.ixriza_base_activity);

        // The containers must be found before setupHeader and setupContent add views to them.
        rootLayout = (RelativeLayout) findViewById(R.id.base_container);
        headerContainer = (FrameLayout) findViewById(R.id.header_container);
        contentContainer = (FrameLayout) findViewById(R.id.content_container);

        setupHeader();
        setupContent();
        ActivityStack.getInstance().addActivity(this);
        setupPresenter();
    }

    private void setupHeader() {
        // A non-null custom header takes precedence over showHeader(). It is not stored in
        // headerView, so setHeaderTitle then does nothing.
        View customHeader = createHeaderView();
        if (customHeader != null) {
            headerContainer.addView(customHeader);
        } else if (showHeader()) {
            headerView = createDefaultHeader();
            headerContainer.addView(headerView);
        }
        // The back button goes into rootLayout, not headerContainer, so it appears even without a
        // header. The root of the getBackButtonResId layout must be an ImageView.
        if (showBackButton()) {
            backButton = (ImageView) LayoutInflater.from(activity).inflate(getBackButtonResId(), null);
            backButton.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClicked();
                }
            });
            rootLayout.addView(backButton);
        }
    }

    private void setupContent() {
        int contentLayoutId = getContentLayoutId();
        // An id of zero or less skips inflation and leaves contentView null. A positive id's root
        // view must be a ViewGroup.
        if (contentLayoutId > 0) {
            contentView = (ViewGroup) LayoutInflater.from(activity).inflate(contentLayoutId, null);
            contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            contentContainer.addView(contentView);
        }

    }

    private void setupPresenter() {
        // Null from either hook falls back to a default, so afterwards config is at least a
        // DefaultPresenter. The presenter is at least a ViewSwitcher that uses this activity as
        // both context and host.
        this.config = createConfig();
        if (this.config == null) {
            this.config = createDefaultConfig();
        }

        this.presenter = createPresenter();
        if (this.presenter == null) {
            this.presenter = new ViewSwitcher(this, this, this.config);
        }
    }

    //子类若想直接真实显示内容，不要去实现个空presenter，直接返回null即可
    protected Releasable createPresenter() {
        return null;
    }

    protected ComponentConfig createConfig() {
        return null;
    }

    /**
     * presenter is null here when onCreate finished early.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
        if (presenter != null) {
            presenter.release();
        }
    }

    protected boolean showHeader() {
        return true;
    }

    protected boolean showBackButton() {
        return true;
    }

    protected void onBackClicked() {
        finish();
    }

    protected abstract int getContentLayoutId();

    protected View createHeaderView() {
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent encent) {
        // Only ACTION_DOWN and ACTION_UP are posted, each tagged with this activity's toString()
        // so subscribers can tell screens apart. The event always continues to super, so posting
        // never consumes it.
        if (encent.getAction() == MotionEvent.ACTION_DOWN) {
            EventBus.getDefault().post(new GestureEvent(encent, BaseActivity.this.toString()));
        }
        if (encent.getAction() == MotionEvent.ACTION_UP) {
            EventBus.getDefault().post(new SwipeEvent(encent, BaseActivity.this.toString()));
        }
        return super.dispatchTouchEvent(encent);
    }

    protected ComponentConfig createDefaultConfig() {
        return new DefaultPresenter();
    }

    protected int getBackButtonResId() {
        return R.layout.ixriza_base_back;
    }

    protected View createDefaultHeader() {
        headerView = new PageHeader(this);
        return headerView;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void setHeaderTitle(String titleText) {
        // Only a PageHeader in headerView gets the title; any other header ignores the call.
        if (headerView != null && headerView instanceof PageHeader) {
            ((PageHeader) headerView).setTitle(titleText);
        }
    }
}
