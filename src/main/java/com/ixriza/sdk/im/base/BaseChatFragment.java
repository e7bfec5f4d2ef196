/*
 * Builds a base chat screen that subclasses fill in. onCreateView inflates a base layout, adds a
 * header, the subclass content and an optional back button to its containers, and registers the
 * fragment in FragmentStack. Subclasses supply createHeader and createContent, and can turn off
 * the header or back button through hasHeader and attachPresenter. While the view exists its root
 * consumes all touches. onDestroyView removes the touch listener and the stack entry, so each view
 * lifetime has one push and one pop.
 */
package com.ixriza.sdk.im.base;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixriza.sdk.component.FragmentWithPresenter;
import com.ixriza.sdk.component.overlay.ViewFactory;
import com.ixriza.sdk.im.base.component.HeaderView;
import com.ixriza.sdk.im.base.component.state.StateViewFactory;
import com.ixriza.sdk.im.base.track.ActionTracker;

public abstract class BaseChatFragment extends FragmentWithPresenter implements View.OnTouchListener {
    /**
     * Set in onAttach and cleared in onDetach, so it is null outside the attached period.
     */
    protected FragmentActivity activity;

    protected RelativeLayout baseContainer;
    protected FrameLayout headerContainer;
    protected FrameLayout contentContainer;

    protected HeaderView headerView;
    /**
     * Found only when the default header is used; it stays null when a subclass supplies its own
     * header, and then setTitle does nothing.
     */
    private TextView titleView;

    private View touchView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host context is not a FragmentActivity.
        activity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.LayoutRes.ixriza_base_activity, container, false);

        bindViews(view);

        if (hasHeader()) {
            // This local hides the headerView field, which only createDefaultHeader assigns.
            View headerView = createHeader();
            if (headerView != null) {
                headerContainer.addView(headerView);
            } else {
                headerContainer.addView(createDefaultHeader());
                // Relies on createDefaultHeader, called just above, having set the headerView
                // field.
                titleView = (TextView) this.headerView.findViewById(ResourceIds.IdRes.ixriza_im_title_tv);
            }
        }

        View contentView = createContent();
        if (contentView != null) {
            contentContainer.addView(contentView);
        }

        // attachPresenter only decides whether a back button is added here.
        if (attachPresenter()) {
            View backView = createBackButton();
            if (backView != null) {
                baseContainer.addView(backView);

                backView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackClicked();
                    }
                });
            }
        }

        // Push skips a fragment already in the stack, so a recreated view does not add a second
        // entry.
        FragmentStack.getInstance().push(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        touchView = view;
        // The listener is kept so onDestroyView can detach it.
        touchView.setOnTouchListener(this);
    }

    private void bindViews(View view) {
        baseContainer = (RelativeLayout) view.findViewById(ResourceIds.IdRes.base_container);
        headerContainer = (FrameLayout) view.findViewById(ResourceIds.IdRes.header_container);
        contentContainer = (FrameLayout) view.findViewById(ResourceIds.IdRes.content_container);
    }

    protected void setContentBackgroundColor(int backgroundColor) {
        contentContainer.setBackgroundColor(backgroundColor);
    }

    protected abstract View createHeader();

    protected View createDefaultHeader() {
        headerView = new HeaderView(getContext());
        return headerView;
    }

    protected abstract View createContent();

    @Override
    protected ViewFactory createPresenterConfig() {
        return new StateViewFactory();
    }

    // Consumes every touch so it does not reach the views underneath.
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void onDestroyView() {
        if (touchView != null) {
            touchView.setOnTouchListener(null);
            touchView = null;
        }
        super.onDestroyView();
        // Removes the entry pushed in onCreateView, after the superclass teardown.
        FragmentStack.getInstance().pop(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    protected boolean attachPresenter() {
        return true;
    }

    protected boolean hasHeader() {
        return true;
    }

    protected View createBackButton() {
        // With a null parent, the layout attributes on the XML root are not applied, so
        // baseContainer gives the button default layout params.
        return LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutRes.ixriza_im_base_back, null);
    }

    protected void onBackClicked() {
        ActionTracker.getInstance(getContext()).reportBackClick();
        // The click is reported before the pop, so it is recorded even when the back stack is
        // empty and nothing is popped.
        getFragmentManager().popBackStack();
    }

    protected void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
