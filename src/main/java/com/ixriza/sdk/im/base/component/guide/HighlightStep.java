/*
 * A guide step that shows the mask with holes cut out and waits for a tap before the guide moves
 * on. When run, it takes the controller's mask view, hands it the holes, connects a gesture
 * detector to its touches unless the mode is NONE, notifies the show listener and redraws the
 * mask. A single tap goes to the tap listener if one is set; otherwise the step proceeds itself.
 * That tap can land anywhere for TAP_UP, or only inside the first hole for OBJECT_TAP_UP.
 * Proceeding clears the controller first, which here also strips the mask's touch listener and
 * children.
 */
package com.ixriza.sdk.im.base.component.guide;

import android.graphics.RectF;
import androidx.core.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ixriza.sdk.im.base.util.ViewUtils;

import java.util.List;

public class HighlightStep extends BaseStep implements Step {

  private TouchMode touchMode;
  private List<Highlight> holes;
  private GestureDetectorCompat gestureDetector;
  private MaskView maskView;
  private HighlightShowListener showListener;
  private HighlightTapListener tapListener;
  private RectF holeBounds;

  @Override
  public void run(GuideController controller) {
    super.run(controller);

    // With a null controller the step only stores null and shows nothing.
    if (controller != null) {
      maskView = controller.getMaskView();
      applyHole();
      notifyShow();
      maskView.postInvalidate();
    }
  }

  private void applyHole() {
    // A null touch mode also passes this check, so the detector is installed, but handleTouch
    // matches neither mode and taps then do nothing.
    if (touchMode != TouchMode.NONE) {
      if (gestureDetector == null) {
        GestureHandler handler = new GestureHandler();
        gestureDetector = new GestureDetectorCompat(controller.getContext(), handler);
        gestureDetector.setOnDoubleTapListener(handler);
      }

      maskView.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          return gestureDetector != null && gestureDetector.onTouchEvent(event);
        }
      });
    }

    maskView.setHole(holes);
  }

  @Override
  public void clearController() {
    super.clearController();

    if (maskView != null) {
      maskView.setOnTouchListener(null);
      // Child views that a show listener added to the mask are removed here, so they do not carry
      // over into the next step.
      ViewUtils.removeAllChildren(maskView);
    }
    maskView = null;
    gestureDetector = null;
    showListener = null;
    tapListener = null;
  }

  public void setOnShowListener(HighlightShowListener listener) {
    this.showListener = listener;
  }

  public void setOnTapListener(HighlightTapListener listener) {
    this.tapListener = listener;
  }

  public void setTouchMode(TouchMode mode) {
    this.touchMode = mode;
  }

  public void setHoles(List<Highlight> holes) {
    this.holes = holes;
  }

  private void notifyShow() {
    if (showListener != null) {
      showListener.onShow(this, maskView);
    }
  }

  private boolean notifyTap() {
    boolean result = false;
    if (tapListener != null) {
      tapListener.onTap(this, maskView);
      result = true;
    }
    return result;
  }

  private void handleTap() {
    // A tap listener takes over the tap, so the step only moves on if that listener calls proceed
    // itself.
    if (!notifyTap()) {
      super.proceed();
    }
  }

  private void handleTouch(MotionEvent event) {
    if (touchMode == TouchMode.TAP_UP) {
      handleTap();
    } else if (touchMode == TouchMode.OBJECT_TAP_UP) {
      // Example: with first-hole bounds of left 100, right 220, top 300 and bottom 360, a tap at
      // (150, 320) is handled and one at (50, 320) is ignored; with no holes, any tap is handled.
      getFirstHoleBounds();
      if (holeBounds == null) {
        handleTap();
      } else if (event.getX() >= holeBounds.left && event.getX() <= holeBounds.right &&
          event.getY() >= holeBounds.top && event.getY() <= holeBounds.bottom) {
        handleTap();
      }
    }
  }

  public RectF getHoleBounds(int index) {
    RectF result = null;
    if (holes != null && index < holes.size()) {
      result = holes.get(index).getBounds();
    }
    return result;
  }

  public RectF getFirstHoleBounds() {
    // The first hole's bounds are computed on the first call and cached, so a later setHoles call
    // does not change them.
    if (holeBounds == null) {
      holeBounds = getHoleBounds(0);
    }
    return holeBounds;
  }

  public interface HighlightTapListener {

    void onTap(HighlightStep step, MaskView maskView);
  }

  public interface HighlightShowListener {

    void onShow(HighlightStep step, MaskView maskView);
  }

  private class GestureHandler
      implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
      return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
      return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
      return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
      return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
      // Only a confirmed single tap-up is acted on; every other gesture callback does nothing.
      handleTouch(e);
      return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      return false;
    }
  }
}
