/*
 * Static helpers for Android views: translate-based slide animations that set the final visibility
 * when they end, height animation driven by a ValueAnimator that rewrites layout params on each
 * frame, screen-position hit tests, size measuring, padding and margin helpers, and child removal
 * that clears animations first. Most entry points return early or do nothing on a null view or a
 * short array, and the layout-param setters catch exceptions and print them instead of throwing.
 */
package com.ixriza.sdk.im.base.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.ixriza.sdk.utils.DensityUtil;
import com.ixriza.sdk.utils.ScreenUtils;

/**
 * <p> view的工具类 </p>
 */
public class ViewUtils {

    /**
     * <p> 执行进入界面的平移动画 </p>
     *
     * @param view        需要执行动画的view。
     * @param translateXY {@code float[] {fromXValue, toXValue, fromYValue, toYValue}}，相对于自身.
     * @param duration    动画执行时间
     */
    public static void slideIn(final View view, final float[] translateXY,
                               int duration) {
        // Delegates to translate with visible true and no listener, so the view stays visible
        // after the animation.
        slideInWithListener(view, translateXY, duration, null);
    }

    public static void slideOut(final View view, final float[] translateXY,
                                int duration) {
        // Same path with visible false: the view is made VISIBLE for the slide and set GONE when
        // it ends.
        slideOutWithListener(view, translateXY, duration, null);
    }

    public static void slideInWithListener(final View view,
                                           final float[] translateXY, int duration,
                                           AnimationAdapter animationListener) {
        translate(view, translateXY, true, duration, animationListener);
    }

    public static void slideOutWithListener(final View view,
                                            final float[] translateXY, int duration,
                                            final AnimationAdapter animationListener) {
        translate(view, translateXY, false, duration, animationListener);
    }

    /**
     * <p> 进入方向指定的滑入动画 </p>
     *
     * @param view        需要执行动画的view。
     * @param translateXY {@code float[] {fromXValue, toXValue, fromYValue, toYValue}}，相对于自身.
     * @param visible     true: 加载进入屏幕的动画 false: 退出屏幕的动画
     * @param duration    动画执行时间
     * @param listener    动画监听
     */
    public static void translate(final View view, final float[] translateXY,
                                 final boolean visible, int duration, final AnimationAdapter listener) {
        // Needs four fractions of the view's own size, {fromX, toX, fromY, toY}; e.g. {0, 0, 1, 0}
        // slides from one view-height below into place. A null view or array, or fewer than four
        // entries, does nothing.
        if (view == null || translateXY == null || translateXY.length < 4) {
            return;
        }

        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, translateXY[0],
                Animation.RELATIVE_TO_SELF, translateXY[1],
                Animation.RELATIVE_TO_SELF, translateXY[2],
                Animation.RELATIVE_TO_SELF, translateXY[3]);

        translateAnimation.setDuration(duration);
        // Made visible before starting so a hidden view can slide in; the final state is set in
        // onAnimationEnd.
        view.setVisibility(View.VISIBLE);

        translateAnimation
                .setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        if (listener != null) {
                            listener.onAnimationStart(animation);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        if (listener != null) {
                            listener.onAnimationRepeat(animation);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Visibility is set before the caller's listener runs, so the listener
                        // sees the final state.
                        view.setVisibility(visible ? View.VISIBLE : View.GONE);

                        if (listener != null) {
                            listener.onAnimationEnd(animation);
                        }
                    }
                });

        view.startAnimation(translateAnimation);
    }

    /**
     * <p> view是否包含该点 </p>
     *
     * @param view  被测试的view
     * @param point {@code int[]{x,y}}
     *
     * @return {@code true} 包含该点
     */
    public static boolean containsPoint(View view, int[] point) {
        if (view == null || point == null || point.length < 2) {
            return false;
        }

        int x = point[0];
        int y = point[1];

        int[] l = new int[2];
        // The point must be in screen coordinates; bounds are the on-screen location plus measured
        // size with both edges inclusive, e.g. left 100 and width 50 accept x from 100 to 150.
        view.getLocationOnScreen(l);

        int left = l[0];
        int top = l[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();

        return y >= top && y <= bottom && x >= left && x <= right;
    }

    /**
     * <p> 判断view是否已经超过屏幕的底部 </p>
     *
     * @param view 被测试的view
     *
     * @return {@code true} 超过了屏幕的底部
     */
    public static boolean isBelowScreenBottom(View view) {
        if (view == null) {
            return false;
        }

        int screenHeight = ScreenUtils.getScreenHeight(view.getContext());

        int[] l = new int[2];
        view.getLocationOnScreen(l);
        int top = l[1];

        // True when the bottom edge reaches or passes the screen height from ScreenUtils, e.g. top
        // 1800 plus height 200 on a 2000 screen.
        return top + view.getMeasuredHeight() >= screenHeight;
    }

    /**
     * <p> 设置界面高度 </p>
     *
     * @param view   需要设置高度的界面
     * @param height 高度
     *
     * @return {@code true}: 成功
     */
    public static boolean setHeight(View view, int height) {
        try {
            // A null view or missing layout params throws here; the exception is printed and false
            // returned.
            view.getLayoutParams().height = height;
            view.requestLayout();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * <p> 设置界面宽度 </p>
     *
     * @param view  需要设置宽度的界面
     * @param width 宽度
     *
     * @return {@code true}: 成功
     */
    public static boolean setWidth(View view, int width) {
        try {
            // Same failure handling as setHeight.
            view.getLayoutParams().width = width;
            view.requestLayout();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * <p> 动画高度 </p>
     *
     * @param view     执行动画的界面
     * @param heights  高度数组 {@code new int[] {fromVal, toVal}}
     * @param expanded true: 展开
     * @param duration 动画执行时间
     */
    public static void animateHeight(final View view, final int[] heights,
                                     final boolean expanded, int duration) {
        // The default listener sets VISIBLE or GONE at the end and focuses the view only when
        // expanding.
        animateHeightWithListener(view, heights, expanded, duration, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                view.setVisibility(expanded ? View.VISIBLE : View.GONE);
                if (expanded) {
                    view.requestFocus();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * <p> 执行高度过程的动画 </p>
     *
     * @param view     执行动画的界面
     * @param heights  高度数组 {@code new int[] {fromVal, toVal}}
     * @param expanded true: 展开
     * @param duration 动画执行时间
     * @param listener 动画执行相关监听
     */
    public static void animateHeightWithListener(final View view, final int[] heights,
                                                 final boolean expanded, int duration, Animator.AnimatorListener listener) {
        if (view == null || heights == null || heights.length < 2) {
            return;
        }

        int fromVal = heights[0];
        int toVal = heights[1];

        // Expanding shows the view first so the growth can be seen; when collapsing, visibility is
        // left to the listener.
        if (expanded) {
            view.setVisibility(View.VISIBLE);
        }
        // The start height is applied at once so the first frame does not jump from the current
        // height.
        setHeight(view, fromVal);

        ValueAnimator animator = ValueAnimator.ofInt(fromVal, toVal);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame writes the animated value through setHeight, which also requests
                // layout; e.g. {0, 300} with the default interpolator gives 150 halfway through
                // the duration.
                int value = (Integer) valueAnimator.getAnimatedValue();

                setHeight(view, value);
            }
        });

        animator.addListener(listener);

        animator.setDuration(duration);
        animator.start();

    }

    /**
     * <p> 执行展开高度的动画（生成动画参考 {@link #animateHeightWithListener(View, int[], boolean, int, Animator.AnimatorListener)}） </p>
     *
     * @param view     执行动画的界面
     * @param heights  高度数组 {@code new int[] {fromVal, toVal}}
     * @param duration 动画执行时间
     */
    public static void expandHeight(final View view, final int[] heights, int duration) {
        // Passes expanded true, so the view is shown at the start, grown, and focused at the end.
        animateHeight(view, heights, true, duration);
    }

    /**
     * <p> 执行隐藏高度的动画（生成动画参考 {@link #animateHeightWithListener(View, int[], boolean, int, Animator.AnimatorListener)}） </p>
     *
     * @param view     执行动画的界面
     * @param heights  高度数组 {@code new int[] {fromVal, toVal}}
     * @param duration 动画执行时间
     */
    public static void collapseHeight(View view, int[] heights, int duration) {
        // Passes expanded false, so the view shrinks and is set GONE when the animation ends.
        animateHeight(view, heights, false, duration);
    }

    /**
     * <p> 设置界面背景图，并在界面原有padding上叠加背景图的padding </p>
     */
    public static void setBackgroundKeepPadding(View view, int resId) {
        Drawable drawable = view.getContext().getResources().getDrawable(resId);
        Rect newDrawablePadding = new Rect();
        drawable.getPadding(newDrawablePadding);

        Rect padding;
        // The tag caches the original padding on the first call, so repeated calls add each new
        // background's padding to that base instead of piling up: original 10 plus drawable 4
        // gives 14, and a later drawable with 6 gives 16, not 20. This takes over the view's tag,
        // and a tag of another type fails the cast.
        if (view.getTag() == null) {
            padding = new Rect(view.getPaddingLeft(), view.getPaddingTop(),
                    view.getPaddingRight(), view.getPaddingBottom());
            view.setTag(padding);
        } else {
            padding = (Rect) view.getTag();
        }

        int top = padding.top + newDrawablePadding.top;
        int left = padding.left + newDrawablePadding.left;
        int right = padding.right + newDrawablePadding.right;
        int bottom = padding.bottom + newDrawablePadding.bottom;

        view.setBackgroundDrawable(drawable);
        view.setPadding(left, top, right, bottom);
    }

    /**
     * <p> 得到界面的宽和高 </p>
     *
     * @return {@code int[] {w, h}}
     */
    public static int[] measureSize(View view) {
        if (view == null) {
            return null;
        }

        // Measures with AT_MOST and the largest size a MeasureSpec can hold, so the view reports
        // the size it wants with effectively no limit; this overwrites its measured size.
        view.measure(
                View.MeasureSpec.makeMeasureSpec(
                        (1 << 30) - 1, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST));

        return new int[] {view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    /**
     * <p> 清空文本内容 </p>
     */
    public static void clearText(TextView textView) {
        if (textView != null) {
            textView.setText("");
        }
    }

    /**
     * <p> 设置界面的margin </p>
     */
    public static void setMargins(View view, int[] margins) {
        if (view == null || margins == null || margins.length < 4) {
            return;
        }

        try {
            Context context = view.getContext();
            // Margins come in dp as {left, top, right, bottom} and are converted to pixels; params
            // that are not MarginLayoutParams fail this cast, which is caught before anything
            // changes.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

            layoutParams.leftMargin = DensityUtil.dip2px(context, margins[0]);
            layoutParams.topMargin = DensityUtil.dip2px(context, margins[1]);
            layoutParams.rightMargin = DensityUtil.dip2px(context, margins[2]);
            layoutParams.bottomMargin = DensityUtil.dip2px(context, margins[3]);

            view.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <p> 得到包括margin后的宽度 </p>
     */
    public static int getWidthWithMargin(View view) {
        if (view == null) {
            return 0;
        }

        // Measures the view anew, then adds the left and right margins in pixels from its layout
        // params; e.g. width 200 with margins 16 and 24 gives 240.
        int[] size = measureSize(view);
        if (size == null || size.length == 0) {
            return 0;
        }

        int measuredWidth = size[0];
        int margins = getHorizontalMargins(view);

        return measuredWidth + margins;
    }

    /**
     * <p> 得到水平方向的两个边距 </p>
     */
    public static int getHorizontalMargins(View view) {
        int margins = 0;
        try {
            // If the params are missing or not MarginLayoutParams, the exception is printed and 0
            // is returned.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

            margins += layoutParams.leftMargin;
            margins += layoutParams.rightMargin;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return margins;
    }

    /**
     * <p> 清空所有子控件 </p>
     */
    public static void removeAllChildren(ViewGroup parent) {
        if (parent != null) {
            // Animations are cleared on every child first, so a running animation does not keep a
            // removed child drawn while it finishes.
            for (int i = 0; i < parent.getChildCount(); i++) {
                parent.getChildAt(i).clearAnimation();
            }

            parent.removeAllViews();
        }
    }

    /**
     * <p> 移除子控件 </p>
     */
    public static void removeChild(ViewGroup parent, View child) {
        if (parent == null || child == null) {
            return;
        }

        try {
            // Cleared for the same reason as in removeAllChildren; errors from removal are
            // printed, not thrown.
            child.clearAnimation();
            parent.removeView(child);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <p> 动画监听适配 </p>
     */
    public static class AnimationAdapter implements Animation.AnimationListener {

        /**
         * Empty callbacks so callers override only the ones they need; translate forwards start
         * and repeat directly and forwards end after setting visibility.
         */
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
