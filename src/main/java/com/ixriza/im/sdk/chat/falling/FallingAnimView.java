/*
 * Draws a one-shot shower of copies of a named drawable that fall down the screen along random
 * curved paths. startFalling flags a blank frame, recycles any previous beans, builds 20 to 24
 * beans, each with its own scaled bitmap and quadratic path, then runs one 7-second linear
 * animator. On each animator tick every bean's position is read off its path with the shared
 * PathMeasure and the view is invalidated, so onDraw only paints bitmaps at stored coordinates.
 * Bean bitmaps are recycled when a pass ends, when a new pass starts and when the view leaves its
 * window.
 */
package com.ixriza.im.sdk.chat.falling;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.ixriza.sdk.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class FallingAnimView extends View {

    /**
     * Beans of the current pass: read by the animator callback and onDraw, refilled by loadBeans
     * and emptied by recycleBeans.
     */
    private List<FallingBean> fallingBeans = new ArrayList<>();
    /**
     * Taken once in the constructor from ScreenUtils, not from the view's measured size; paths are
     * laid out in these screen pixels.
     */
    private int screenWidth, screenHeight;
    /**
     * Largest horizontal drift, in pixels, of a path's control and end points from its start x:
     * 100dp converted with the display density, e.g. 300px at density 3.
     */
    private int sweepRange = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());

    private ValueAnimator animator;
    /**
     * Reused for every bean on every frame; setPath rebinds it before each lookup.
     */
    private PathMeasure pathMeasure = new PathMeasure();

    /**
     * When true, the next onDraw paints no beans and resets the flag.
     */
    private boolean needsClear = false;

    public FallingAnimView(Context context) {
        this(context, null);
    }

    public FallingAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FallingAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScreenSize();
    }

    private void initScreenSize() {
        screenWidth = ScreenUtils.getScreenWidth(getContext());
        screenHeight = ScreenUtils.getScreenHeight(getContext());
    }

    /**
     * Order matters: the running animator is cancelled and old bitmaps are recycled before new
     * beans go into the same list, and the animation starts only if the bean loop finished without
     * an exception.
     */
    public void startFalling(String image) {
        requestClear();
        recycleBeans();
        if(loadBeans(image)) {
            startAnimation();
        }
    }

    private void requestClear() {
        needsClear = true;
        invalidate();
    }

    private void recycleBeans() {
        // Cancelled before recycling so no further update tick moves beans whose bitmaps are being
        // freed.
        if(animator != null && animator.isRunning()) {
            animator.cancel();
        }
        if(fallingBeans != null && !fallingBeans.isEmpty()) {
            Iterator<FallingBean> iterator = fallingBeans.iterator();
            while (iterator.hasNext()) {
                FallingBean bean = iterator.next();
                if (bean != null && bean.getBitmap() != null && !bean.getBitmap().isRecycled()) {
                    bean.getBitmap().recycle();
                }
            }
            // The list object itself is kept and refilled by the next loadBeans call.
            fallingBeans.clear();
        }
    }

    private void startAnimation() {
        animator = new ValueAnimator();
        // The value runs from 0 to 1 under a linear interpolator, so it is the plain fraction of
        // the 7000 ms elapsed.
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("Float", 0.0F, 1.0F);
        animator.setValues(holder);
        animator.setDuration(7000);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (fallingBeans != null) {
                    for (int i= 0; i < fallingBeans.size(); i++) {
                        FallingBean bean = fallingBeans.get(i);
                        updateBeanPosition(animation, bean);
                    }
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Frees every bean bitmap once the pass is over; nothing is drawn afterwards
                // because the list is then empty.
                recycleBeans();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    private void updateBeanPosition(ValueAnimator animation, FallingBean bean) {
        if (animation == null || bean == null) {
            return;
        }
        try {
            float value = (Float) animation.getAnimatedValue("Float");
            float[] point = new float[2];
            pathMeasure.setPath(bean.getPath(), false);
            // distance covered at the end: screen height plus the vertical stagger of all beans
            int baseline = screenHeight + (fallingBeans.size() - 1) * 100;
            // getPosTan pins the distance to the path's length, so a bean whose path is shorter
            // than value * baseline stays at its end point. Example: height 2000 and 21 beans give
            // baseline 4000; at value 0.25 every bean is 1000px along its own path.
            pathMeasure.getPosTan(value * baseline, point, null);
            bean.setX(point[0]);
            bean.setY(point[1]);
            // Requests a redraw after each bean moves so onDraw paints the new coordinates.
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int randomBeanCount() {
        // Returns 20 to 24 inclusive, since nextInt(5) yields 0 to 4.
        return new Random().nextInt(5) + 20;
    }

    private boolean loadBeans(String image) {
        // Looks the name up among drawable resources of the app's own package; the resource must
        // be a bitmap drawable for the cast below.
        int resId = getResources().getIdentifier(image, "drawable", getContext().getPackageName());
        BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(resId);
        // A mutable copy of the resource bitmap; each bean then gets its own scaled bitmap made
        // from it.
        Bitmap bitmap = drawable.getBitmap().copy(drawable.getBitmap().getConfig(), true);
        try {
            // The bound is drawn again on each pass, so the loop always continues below 20, always
            // stops at 24, and yields 20 to 24 beans. An exception while building a bean ends the
            // loop and makes the method return false, leaving beans already built in the list.
            for (int i=0; i<randomBeanCount(); i++) {
                Point[] points = createBeanPoints(i, drawable.getIntrinsicWidth());
                Path path = createBeanPath(points);
                FallingBean bean = new FallingBean();
                bean.setPath(path);
                bean.setBitmap(scaleBitmap(bitmap));
                // Starts the bean at its path's first point so it has a position before the first
                // animator tick.
                bean.setX(points[0].x);
                bean.setY(points[0].y);
                fallingBeans.add(bean);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private Bitmap scaleBitmap(Bitmap bitmap) {
        if(bitmap != null && !bitmap.isRecycled()) {
            // One of 0.8, 0.9, 1.0 or 1.1, chosen per bean so copies vary in size; the filter flag
            // smooths the scaled pixels.
            float ratio = (new Random().nextInt(4) + 8) * 0.1f;
            Matrix matrix = new Matrix();
            matrix.postScale(ratio, ratio);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return null;
    }

    private Point[] createBeanPoints(int order, int width) {
        Random random = new Random();
        // right is the largest x at which a bitmap can start and still fit on screen.
        int right = screenWidth - width;
        // Start x lies in [width, right - 1], which needs the screen wider than twice the image
        // width; otherwise nextInt throws and loadBeans returns false. Example: screen 1080 and
        // width 100 give right 980 and x in 100..979.
        int left = random.nextInt(right - width) + width;
        // each bean starts 100px higher than the previous one
        int top = -order * 100;

        Point[] points = new Point[3];
        Point startPos = new Point(left, top);
        points[0] = startPos;

        // Point 1 is the quad control point and point 2 the end point; both drift left or right of
        // the start by less than sweepRange and are clamped to 0..right.
        for (int i=1; i<=2; i++) {
            Point point = new Point(0, 0);
            // An even draw from 0..19 drifts right and an odd one drifts left, so each side has
            // equal odds.
            if(random.nextInt(20) % 2 == 0) {
                point.x = startPos.x + random.nextInt(sweepRange);
            } else {
                point.x = startPos.x - random.nextInt(sweepRange);
            }
            if(point.x <= 0) {
                point.x = 0;
            }
            if(point.x > right) {
                point.x = right;
            }
            // The control point sits half a screen and the end point a full screen below y =
            // |top|. Example: height 2000, order 3: start y -300, control y 1300, end y 2300.
            point.y = (int) (i * (screenHeight / 2.0f) + Math.abs(top));
            points[i] = point;
        }
        return points;
    }
    
    private Path createBeanPath(Point[] points) {
        // Only the empty case is checked; any non-empty array must hold three points.
        if(points.length == 0) {
            return null;
        }
        Path path = new Path();
        Point point = points[0];
        path.moveTo(point.x, point.y);
        Point controlPoint = points[1];
        Point to = points[2];
        // A single quadratic curve from the start, bent toward the control point, to the end.
        path.quadTo(controlPoint.x, controlPoint.y, to.x, to.y);
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBeans(canvas);
    }

    private void drawBeans(Canvas canvas) {
        if(fallingBeans != null) {
            if(needsClear) {
                // draw one empty frame to wipe the previous effect
                final Bitmap b = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ALPHA_8);
                b.eraseColor(0);
                canvas.drawBitmap(b, 0, 0, null);
                // Reset so later frames draw beans again; because startFalling sets the flag
                // before loading, the first redraw of a new pass is blank.
                needsClear = false;
            } else if(!fallingBeans.isEmpty()) {
                Iterator<FallingBean> iterator = fallingBeans.iterator();
                while (iterator.hasNext()) {
                    FallingBean bean = iterator.next();
                    // Null or recycled bitmaps are skipped, so beans freed by recycleBeans are not
                    // drawn.
                    if(bean != null && bean.getBitmap() != null && !bean.getBitmap().isRecycled()) {
                        // The stored coordinates are the bitmap's top-left corner.
                        canvas.drawBitmap(bean.getBitmap(), bean.getX(), bean.getY(), null);
                    }
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animator and frees every bean bitmap when the view leaves its window.
        recycleBeans();
    }
}
