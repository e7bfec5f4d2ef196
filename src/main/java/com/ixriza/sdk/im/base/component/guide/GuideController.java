/*
 * Runs a guided tour as an ordered list of steps over a host view. GuideBuilder supplies the host
 * view and the steps, then start binds the callback and runs step 0. Each step calls next, which
 * runs the following step until the index passes the count and the guide finishes. A HighlightStep
 * first gets the shared MaskView attached to the host, while other steps have it removed.
 * Finishing or any handled error releases the steps, context, host and mask, so a controller runs
 * its steps only once.
 */
package com.ixriza.sdk.im.base.component.guide;

import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class GuideController {

  private Context context;
  private List<Step> steps;
  private int stepCount;
  private MaskView maskView;
  private ViewGroup hostView;
  private int currentIndex;
  private GuideCallback callback;
  private boolean running;

  public Context getContext() {
    return context;
  }

  MaskView getMaskView() {
    return maskView;
  }

  GuideController(Context context) {
    this.context = context;
    reset();
  }

  void setHostView(ViewGroup hostView) {
    this.hostView = hostView;
  }

  private void reset() {
    running = false;
    currentIndex = 0;
  }

  public void start() {

    // The running flag makes a second start call a no-op while a guide is in progress.
    if (!running) {
      running = true;
      if (steps == null || context == null) {
        handleError(new Exception("Callables or context is empty"));
      } else {
        // The step count is fixed here, so a step added after start is not reached.
        stepCount = steps.size();
        bindCallback();
        advance(true);
      }
    }
  }

  public void start(GuideCallback callback) {
    setCallback(callback);
    start();
  }

  public void next() {
    advance(false);
  }

  private void advance(boolean first) {
    // Example with 3 steps: start runs index 0, then each next call moves to 1 and 2, and the
    // third next gives 3, which is not below 3, so the guide finishes.
    currentIndex = first ? 0 : currentIndex + 1;
    if (currentIndex >= stepCount) {
      finishGuide();
    } else {
      Step step = steps.get(currentIndex);
      try {
        runStep(step);
        notifyStepChanged();
      } catch (Throwable throwable) {
        handleError(throwable);
      }
    }
  }

  private void runStep(Step step) throws Throwable {

    // A null step is skipped by advancing to the next index straight away.
    if (step == null) {
      next();
      return;
    }
    if (step instanceof HighlightStep) {
      runHighlight((HighlightStep) step);
    } else {
      detachMask();
      attachStep(step);
    }
  }

  private void attachStep(Step step) throws Throwable {

    step.run(this);
  }

  private void runHighlight(HighlightStep step) throws Throwable {
    if (hostView == null) {
      handleError(new Exception("HostView is empty"));
    } else {
      attachMask();
      attachStep(step);
    }
  }

  private void attachMask() {
    if (maskView == null) {
      maskView = new MaskView(context);
    }

    // The parent check keeps the same mask from being added to the host twice when two highlight
    // steps run in a row.
    if (maskView.getParent() != hostView) {
      try {
        hostView.addView(maskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private void detachMask() {
    if (hostView != null && maskView != null) {
      try {
        hostView.removeView(maskView);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private void finishGuide() {
    running = false;
    // Resources are released before the callback hears of completion.
    release();
    notifyComplete();
  }

  private void notifyStepChanged() {
    if (callback != null) {
      callback.onStepChanged(currentIndex);
    }
  }

  private void notifyComplete() {
    if (callback != null) {
      callback.onComplete();
    }
  }

  private void bindCallback() {
    if (callback != null) {
      callback.bindController(this);
    }
  }

  private void handleError(Throwable throwable) {
    if (callback != null) {
      callback.onError(throwable);
    }
    release();
  }

  private void release() {
    detachMask();

    if (maskView != null) {
      maskView.removeAllViews();
    }

    if (steps != null) {
      steps.clear();
    }

    steps = null;
    context = null;
    hostView = null;
    maskView = null;
  }

  void setCallback(GuideCallback callback) {
    // A null callback is ignored, so any callback set earlier stays in place.
    if (callback != null) {
      this.callback = callback;
      this.callback.setController(this);
    }
  }

  void addStep(BaseStep step) {
    if (steps == null) {
      steps = new ArrayList<>();
    }
    steps.add(step);
  }
}
