/*
 * Base dialog whose fixed frame holds a title view and a content area; subclasses give a content
 * layout id, and onCreate inflates it into that area before calling onContentReady.
 */
package com.ixriza.im.sdk.rtvoice.core.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.component.widget.BaseDialog;

public abstract class BaseRtVoiceDialog extends BaseDialog {

  private ViewGroup container;
  private TextView titleView;
  private View contentView;

  protected abstract void onContentReady (Bundle savedInstanceState);

  protected abstract int getContentLayoutId ();

  public BaseRtVoiceDialog (Activity activity) {
    super(activity);
  }

  @Override protected final void onCreate (Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    titleView = findViewById(R.id.ixriza_im_title_tv);
    container = findViewById(R.id.ixriza_rtvoice_dialog_container);
    ViewGroup contentContainer = findViewById(R.id.content_container);
    int contentLayoutId = getContentLayoutId();
    // A zero or negative id skips both the inflation and the onContentReady call, so contentView
    // stays null.
    if (contentLayoutId > 0) {
      // Because attachToRoot is true, inflate returns contentContainer itself, so contentView
      // holds that container rather than the inflated root.
      contentView = LayoutInflater.from(getContext()).inflate(contentLayoutId, contentContainer, true);
      onContentReady(savedInstanceState);
    }
  }

  @Override protected final int getLayoutId () {
    return R.layout.ixriza_im_rtvoice_base_dialog;
  }

  /**
   * Takes a string resource id and does nothing until onCreate has found the title view.
   */
  protected void setTitleText(int title) {
    if (titleView != null) {
      titleView.setText(title);
    }
  }

}
