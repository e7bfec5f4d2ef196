/*
 * Describes one area to cut out of the guide mask: its window location, size, circle radius and
 * shape code. HighlightBuilder measures a target view into a mutable HighlightData, and build
 * copies that data into a new Highlight, so one builder can turn out highlights for several views.
 * When no data is present, the getters fall back to zero size, a location of (0, 0) and the
 * rectangle shape.
 */
package com.ixriza.sdk.im.base.component.guide;

import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class Highlight {

  private HighlightData data;

  private Highlight(HighlightData data) {
    this.data = data;
  }

  public int getRadius() {
    return data == null ? 0 : data.radius;
  }

  public RectF getBounds() {
    RectF bounds = new RectF();
    int[] location = getLocation();
    // Example: location (40, 100) with width 120 and height 80 gives left 40, top 100, right 160
    // and bottom 180; with no data the rect stays empty.
    if (data != null && location.length >= 2) {
      bounds.left = location[0];
      bounds.top = location[1];
      bounds.right = location[0] + getWidth();
      bounds.bottom = location[1] + getHeight();
    }
    return bounds;
  }

  // 1 = circle, 2 = rectangle, 3 = oval
  public int getShape() {
    return data == null ? 2 : data.shape;
  }

  public int[] getLocation() {
    return data == null || data.location == null ? new int[]{0, 0} : data.location;
  }

  public int getWidth() {
    return data == null ? 0 : data.width;
  }

  public int getHeight() {
    return data == null ? 0 : data.height;
  }

  private static class HighlightData {

    int[] location;
    int radius;
    int width;
    int height;
    int shape;
  }

  public static class HighlightBuilder {

    private HighlightData data;

    public HighlightBuilder() {
      data = new HighlightData();
      data.shape = 2;
    }

    public HighlightBuilder setShape(int shape) {
      data.shape = shape;
      return this;
    }

    public HighlightBuilder setTarget(View target) {

      // A null target leaves the earlier values in place, so buildAll turns a null view into a
      // copy of the previous view's highlight, or an all-zero one if it comes first.
      if (target != null) {
        // Measured size and window location are read now, so the target must already be laid out
        // or the values are 0.
        int width = target.getMeasuredWidth();
        int height = target.getMeasuredHeight();
        int[] location = new int[2];
        target.getLocationInWindow(location);
        data.location = location;
        data.width = width;
        data.height = height;
        // The radius is half the shorter side, so a 120 by 80 target gets a radius of 40.
        data.radius = Math.min(width, height) / 2;
      }
      return this;
    }

    public Highlight build() {
      HighlightData copy = new HighlightData();
      copy.location = data.location;
      copy.radius = data.radius;
      copy.width = data.width;
      copy.height = data.height;
      copy.shape = data.shape;
      return new Highlight(copy);
    }

    public Highlight buildFor(View target, int shape) {
      setTarget(target);
      setShape(shape);
      return build();
    }

    public Highlight buildRect(View target) {
      return buildFor(target, 2);
    }

    public List<Highlight> buildAll(View... views) {
      List<Highlight> targets = new ArrayList<>();
      if (views != null && views.length > 0) {
        for (View view : views) {
          targets.add(buildRect(view));
        }
      }
      return targets;
    }
  }
}
