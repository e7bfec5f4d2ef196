/*
 * Draws download progress as a clockwise ring that starts at 12 o'clock, with a small filled
 * square at its centre, both in one colour. setProgress clamps the value to the 0..100 range and
 * schedules a redraw. onDraw sizes everything to the smaller side of the view.
 */
package com.ixriza.im.ui.emoticon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixriza.sdk.im.R;
import com.ixriza.sdk.utils.DensityUtil;

public class DownLoadingView extends View {

    /**
     * Lower bound that setProgress clamps to.
     */
    public static int minProgress = 0;

    /**
     * Upper bound for clamping, and the divisor for the sweep fraction in onDraw.
     */
    public static int maxProgress = 100;

    private int progress = 0;

    /**
     * Starts in dp and is converted to px once in init, so init must run exactly once.
     */
    private float strokeWidth = 3;

    private float dotSize = 8;

    private Context context;

    private Paint paint;

    private RectF arcRect;

    private RectF dotRect;

    public DownLoadingView(Context context) {
        super(context);
        init();
    }

    public DownLoadingView(Context context, AttributeSet set) {
        super(context, set);
        init();
    }

    public DownLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * For example, 150 is stored as 100 and -5 as 0.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        if (this.progress < minProgress) {
            this.progress = minProgress;
        } else if (this.progress > maxProgress) {
            this.progress = maxProgress;
        }
        // postInvalidate queues a redraw and, unlike invalidate, may be called off the UI thread.
        postInvalidate();
    }

    private void init() {
        context = getContext();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(context.getResources().getColor(R.color.ixriza_emoticon_downloading));

        arcRect = new RectF();
        dotRect = new RectF();

        //convert dp to px
        strokeWidth = DensityUtil.dpToPx(context, strokeWidth);
        dotSize = DensityUtil.dpToPx(context, dotSize);
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        int width = this.getWidth();
        int height = this.getHeight();

        // Using the smaller side keeps the ring circular in a non-square view; it is drawn from
        // the top-left corner.
        int size = Math.min(width, height);

        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);

        arcRect.left = strokeWidth / 2; // Corner of circle bounding box
        arcRect.top = strokeWidth / 2;
        arcRect.right = size - strokeWidth / 2;
        arcRect.bottom = size - strokeWidth / 2;

        // For example, progress 50 gives a fraction of 0.5, a sweep of 180 degrees, and a half
        // ring ending at 6 o'clock.
        float arcProgress = (float) progress / maxProgress;
        canvas.drawArc(arcRect, -90, 360 * arcProgress, false, paint);

        paint.setStyle(Paint.Style.FILL);

        // Centres a dotSize square inside the size-by-size area.
        dotRect.left = (size - dotSize) / 2;
        dotRect.top = (size - dotSize) / 2;
        dotRect.right = size / 2 + dotSize / 2;
        dotRect.bottom = size / 2 + dotSize / 2;
        canvas.drawRect(dotRect, paint);
    }



}
