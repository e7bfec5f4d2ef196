/*
 * A unit of a guide, run by the controller, which passes itself in.
 */
package com.ixriza.sdk.im.base.component.guide;

public interface Step {

  void run(GuideController controller);
}
