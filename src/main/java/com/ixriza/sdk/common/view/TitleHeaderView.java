/*
 * Provides a header bar that inflates a fixed header layout into itself and exposes only its title
 * text. Callers set the title either from a string or from a string resource id.
 */
package com.ixriza.sdk.common.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixriza.sdk.ResourceIds;

/**
 * Header bar: inflates ixriza_social_web_page_header into itself, full width and as tall as its
 * content.
 */
public class TitleHeaderView extends FrameLayout{

    private TextView title;

    public TitleHeaderView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(getContext(), ResourceIds.ViewIds.ixriza_social_web_page_header, this);
        // title_tv must exist in the inflated header layout. If it is missing, title stays null
        // and both setTitle overloads throw a NullPointerException.
        title = (TextView) findViewById(ResourceIds.TextIds.title_tv);
    }

    public void setTitle(String text) {
        this.title.setText(text);
    }

    /**
     * resId must be a string resource id. An unknown id makes TextView.setText throw
     * Resources.NotFoundException.
     */
    public void setTitle(int resId){
        this.title.setText(resId);
    }

}
