/*
 * Draws a translucent overlay that covers its parent, with the highlight areas cut out of it.
 * setHole stores the highlights, takes the union of their bounds and allocates a bitmap and canvas
 * of that size. onDraw paints the full mask into an offscreen layer, draws each hole's shape into
 * the hole bitmap at positions relative to the union and composites that bitmap over the mask with
 * a clear transfer mode. With no holes or an empty union, it simply fills the view with the mask
 * color.
 */
package com.ixriza.sdk.im.base.component.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.widget.RelativeLayout;

import com.ixriza.sdk.im.base.ResourceIds;
import com.ixriza.sdk.utils.ScreenUtils;

import java.util.List;

public class MaskView extends RelativeLayout {

  private Paint maskPaint;
  private Canvas holeCanvas;
  private RectF holeBounds;
  private Bitmap holeBitmap;
  private Bitmap maskBitmap;
  private float maxOffset;
  private Paint holePaint;
  private List<Highlight> holes;
  private int maskColor;
  private PorterDuffXfermode clearMode;

  public MaskView(Context context) {
    super(context);
    init();
  }

  private void init() {
    maskColor = getContext().getResources().getColor(ResourceIds.RColor.ixriza_black_transparent_80);
    clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    maskPaint = new Paint();
    maskPaint.setColor(maskColor);
    maskPaint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.INNER));

    holePaint = new Paint();
    holePaint.setAntiAlias(true);
    // Being clickable makes the mask consume touches so views below it don't receive them;
    // setWillNotDraw(false) is needed because a layout otherwise skips onDraw.
    setClickable(true);
    setWillNotDraw(false);
  }

  public void setHole(List<Highlight> holes) {
    this.holes = holes;

    holeBounds = new RectF();
    if (hasHoles()) {
      for (Highlight hole : this.holes) {
        // RectF.union ignores empty rects. For example, holes at (100, 200, 220, 280) and (300,
        // 250, 400, 330) give a union of (100, 200, 400, 330).
        holeBounds.union(hole.getBounds());
      }
    }

    maxOffset = Math.max(
        Math.max(holeBounds.left, holeBounds.top),
        Math.max(ScreenUtils.getScreenWidth(getContext()) - holeBounds.right,
            ScreenUtils.getScreenHeight(getContext()) - holeBounds.bottom));
    holeBitmap = null;
    // The union from the example above gives a 300 by 130 bitmap; a union with zero width or
    // height leaves the bitmap null, so onDraw paints a plain mask.
    if (holeBounds.width() > 0 && holeBounds.height() > 0) {
      holeBitmap = Bitmap.createBitmap((int) holeBounds.width(),
          (int) holeBounds.height(), Bitmap.Config.ARGB_8888);
    }

    // The canvas is rebound to the current hole bitmap each time holes are set.
    if (holeBitmap != null) {
      holeCanvas = new Canvas(holeBitmap);
    }
  }

  private boolean hasHoles() {
    return holes != null && !holes.isEmpty();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if (!hasHoles() || holeBitmap == null || holeCanvas == null) {
      canvas.drawColor(maskColor);
      return;
    }
    if (maskBitmap == null) {
      maskBitmap = createMaskBitmap();
    }
    // The offscreen layer makes the clear mode act only on the mask drawn into it, not on whatever
    // the canvas already holds beneath.
    final int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
    canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
    // the hole bitmap is drawn in CLEAR mode to cut the highlighted areas out of the mask
    maskPaint.setXfermode(clearMode);

    for (Highlight hole : holes) {
      final RectF holeBounds = hole.getBounds();
      // Hole positions are made relative to the union's top left; with a union origin of (100,
      // 200), a hole at (300, 250) is drawn at (200, 50).
      holeBounds.offset(-this.holeBounds.left, -this.holeBounds.top);

      switch (hole.getShape()) {
        case 1: // circle
          holeCanvas.drawCircle(holeBounds.centerX(), holeBounds.centerY(),
              hole.getRadius(), holePaint);
          break;
        case 2: // rectangle
          holeCanvas.drawRect(holeBounds, holePaint);
          break;
        case 3: // oval
          holeCanvas.drawOval(holeBounds, holePaint);
          break;
      }
    }
    // The hole bitmap spans the bounds of all holes, so it is drawn once at their top left.
    canvas.translate(this.holeBounds.left, this.holeBounds.top);
    canvas.drawBitmap(holeBitmap, 0, 0, maskPaint);
    // maskPaint is reused on every draw, so the mode is reset here or the next frame would draw
    // the mask bitmap in clear mode.
    maskPaint.setXfermode(null);
    canvas.restoreToCount(saveCount);
  }

  private Bitmap createMaskBitmap() {
    final Bitmap result = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
    final Canvas mCanvas = new Canvas(result);
    mCanvas.drawColor(maskColor);
    return result;
  }
}
