/*
 * Image view that keeps its parent from intercepting touches and, while attached, listens on the
 * default EventBus for swipe events. When an event's message equals this view's context string,
 * the view is shown and a touch listener is set, it sends that listener a synthetic ACTION_UP so
 * the listener sees a release.
 */
package com.ixriza.im.ui;

import android.content.Context;
import android.os.SystemClock;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixriza.sdk.component.event.SwipeEvent;
import com.ixriza.sdk.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceImageView extends AppCompatImageView {

  private OnTouchListener touchListener;

  public VoiceImageView(Context context) {
    this(context, null);
  }

  public VoiceImageView(Context context, AttributeSet attrs) {
    this(context, attrs, -1);
  }

  public VoiceImageView(final Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public boolean dispatchTouchEvent(final MotionEvent ev) {
    // Requested on every event, so a scrolling parent cannot take over the gesture while this view
    // is pressed.
    getParent().requestDisallowInterceptTouchEvent(true);
    return super.dispatchTouchEvent(ev);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Registered on attach and unregistered on detach, so only attached views receive swipe
    // events.
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void setOnTouchListener(View.OnTouchListener l) {
    super.setOnTouchListener(l);
    // onEvent uses this stored copy; passing null stops the replayed releases.
    touchListener = l;
  }

  // Replays a release to the listener when the event targets this view's context
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(SwipeEvent event) {
    if (touchListener != null && isShown() && StringUtils.equals(event.getMessage(), getContext().toString())) {
      // Down time and event time are both the current uptime; the coordinates and meta state are
      // 0.
      touchListener.onTouch(this, MotionEvent.obtain(SystemClock.uptimeMillis(),
              SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
    }
  }
}
