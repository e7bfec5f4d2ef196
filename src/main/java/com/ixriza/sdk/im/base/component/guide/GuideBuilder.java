/*
 * Fluent setup for a GuideController: the constructor creates it, the setters pass the host view
 * and steps to it, and build returns that same instance.
 */
package com.ixriza.sdk.im.base.component.guide;

import android.content.Context;
import android.view.ViewGroup;

public class GuideBuilder {

  private GuideController guide;

  public GuideBuilder(Context context) {
    guide = new GuideController(context);
  }

  public GuideBuilder setHostView(ViewGroup container) {
    guide.setHostView(container);
    return this;
  }

  public GuideBuilder addStep(BaseStep step) {
    guide.addStep(step);
    return this;
  }

  public GuideController build() {
    return guide;
  }
}
