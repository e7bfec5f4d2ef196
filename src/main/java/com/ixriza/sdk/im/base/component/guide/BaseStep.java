/*
 * A basic guide step that keeps the controller passed to run; proceed drops that reference before
 * calling next, so repeated proceed calls advance only once.
 */
package com.ixriza.sdk.im.base.component.guide;

public class BaseStep implements Step {

  protected GuideController controller;

  public BaseStep() {

  }

  @Override
  public void run(GuideController controller) {
    this.controller = controller;
  }

  public void clearController() {
    controller = null;
  }

  public void proceed() {
    GuideController controller = this.controller;
    clearController();
    if (controller != null) {
      controller.next();
    }
  }
}
