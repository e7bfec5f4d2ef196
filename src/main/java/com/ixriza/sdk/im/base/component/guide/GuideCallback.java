/*
 * A default guide callback meant for subclassing: it keeps the controller it is bound to, ignores
 * step changes, prints errors and forgets the controller on completion.
 */
package com.ixriza.sdk.im.base.component.guide;

public class GuideCallback {

  private GuideController controller;

  public GuideCallback() {

  }

  public void setController(GuideController controller) {
    this.controller = controller;
  }

  public void bindController(GuideController controller) {
    this.controller = controller;
  }

  public void onStepChanged(int index) {
  }

  public void onError(Throwable error) {
    error.printStackTrace();
  }

  public void onComplete() {
    controller = null;
  }
}
