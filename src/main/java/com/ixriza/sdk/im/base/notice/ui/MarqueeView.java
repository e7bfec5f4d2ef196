/*
 * Scrolls one line of text through a fixed-width area one step every 20 ms, the view itself being
 * the Runnable it posts on a main-thread Handler. start() resets the state and, after one frame
 * delay, places the text just outside the area and runs the first frame. Each finished pass goes
 * to advanceCycle(), which starts another pass, holds short text still, or ends the loop and calls
 * the listener once both the pass count and the duration are reached.
 */
package com.ixriza.sdk.im.base.notice.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import androidx.appcompat.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.utils.ScreenUtils;

public class MarqueeView extends AppCompatTextView implements Runnable {

    private static int frameDelay = 20;
    private static int scrollStep = 5;
    private boolean holding = false;
    private boolean stopped = false;

    private int scrollOffset;
    private int stepPerFrame = 0;
    private int scrollCount = 1;
    private int scrolledCount = 0;
    private int textWidth;
    private int speed;
    private boolean running = false;
    private boolean scrollLeft;
    private long scrollDuration = 8000L;
    private long startTime = -1L;
    private Handler handler;
    /**
     * Width of the visible area used for every bound; it stays 0 until setScrollWidth gets a
     * positive value.
     */
    private int scrollWidth;
    private OnMarqueeListener listener;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MarqueeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        handler = new Handler(Looper.getMainLooper());
        scrollWidth = 0;
        init();
    }


    public void init() {
        setClickable(false);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // Speed in px/s scales with screen width against a 640 px base at 120 px/s; a 1280 px
        // screen gives 240.
        speed = (int) ((float) ScreenUtils.getScreenWidth(com.ixriza.sdk.gamecore.GameSdkManager.context) / 640F * 120F);

    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        measureTextWidth();
    }

    private void measureTextWidth() {
        android.graphics.Paint paint = getPaint();
        CharSequence text = getText();
        // Measured on every setText, so the bounds in run() follow the current text; run() does
        // nothing while this is below 1, as for empty text.
        textWidth = (int) paint.measureText(text.toString());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skips drawing while the view's scroll X differs from scrollOffset, as after the snapping
        // scrollTo calls at a pass end, unless holding.
        if (getScrollX() == scrollOffset || holding) {
            super.onDraw(canvas);
        }
    }

    @Override
    public void run() {
        if (!stopped && textWidth >= 1) {
            if (!holding) {

                if (stepPerFrame == 0) {
                    computeStep();
                }
                // Right-to-left text starts at scroll X textWidth, left of the area, and moves
                // right; otherwise it starts at -scrollWidth, right of the area, and moves left.
                if (scrollLeft) {
                    scrollOffset -= stepPerFrame;
                } else {
                    scrollOffset += stepPerFrame;
                }
                scrollTo(scrollOffset, 0); // 滚动文字
                int viewWidth = scrollWidth; // 显示(visable)区域的宽度
                int currentScrollX = getScrollX();

                if (scrollLeft) {

                    // maxX is the scroll X that puts the text's right edge on the area's right
                    // edge; e.g. text 400 in an area of 600 gives -200.
                    int maxX = textWidth - viewWidth;
                    if (textWidth < viewWidth && currentScrollX <= maxX) {
                        scrollTo(maxX, 0);
                        boolean endCycle = advanceCycle();
                        if (endCycle) return;
                    } else if (textWidth + currentScrollX <= maxX) {
                        scrollTo(currentScrollX - scrollStep, 0);
                        boolean endCycle = advanceCycle();
                        if (endCycle) return;
                    }
                } else {
                    // Text that fits in the area stops at scroll X 0, flush with the left edge,
                    // and ends the pass there.
                    if (textWidth <= viewWidth && currentScrollX >= 0) {
                        scrollTo(0, 0);
                        boolean endCycle = advanceCycle();
                        if (endCycle) return;
                    } else if (currentScrollX - textWidth >= 0) {
                        // Wide text ends its pass after leaving through the left edge; e.g. area
                        // 600, text 1000, step 4 goes from -600 to 1000 in about 400 frames, near
                        // 8 s.
                        scrollTo(scrollStep + currentScrollX, 0);
                        boolean endCycle = advanceCycle();
                        if (endCycle) return;
                    }
                }
            } else {
                // While holding, the text stays still and each frame counts as a pass until
                // advanceCycle sees the duration has elapsed; the scroll is kept at scrollOffset.
                boolean endCycle = advanceCycle();
                if (endCycle) return;

                if (getScrollX() != scrollOffset) {
                    scrollTo(scrollOffset, 0);
                }
            }

            handler.postDelayed(this, frameDelay);
        }
    }

    private boolean advanceCycle() {
        scrolledCount++;
        boolean endCycle = false;
        if (scrolledCount < scrollCount) {
            // 还没达到最大滚动次数
            resetOffset();
        } else {
            // 当达到最大滚动次数时, 看看是否还需要继续滚动
            if (System.currentTimeMillis() - startTime >= scrollDuration) {
                // The duration counts from startTime, set when the first frame is posted, and is
                // only checked here at a pass end, so the total time can run past it.
                running = false;
                endCycle = true;
                notifyMarqueeFinished();
            } else if (textWidth <= scrollWidth) {
                // 假如文本太短, 文字的长度达不到最左/最右, 则停滞在当前的位置继续
                holding = true;
            } else {
                resetOffset();
            }
        }
        return endCycle;
    }

    private void notifyMarqueeFinished() {
        if (listener != null) {
            listener.onMarqueeFinished();
        }
    }

    private void computeStep() {
        // FPS = 1000 / delay
        double frps = 1000D / frameDelay;
        // Integer pixels per frame at 50 frames per second for a 20 ms delay, so 240 px/s gives 4
        // and any speed below 50 gives 0.
        stepPerFrame = (int) (speed / frps);
    }

    /**
     * Puts the text just outside the area on the side it enters from: scroll X textWidth for
     * right-to-left, -scrollWidth otherwise.
     */
    private void resetOffset() {
        if (scrollLeft) {
            scrollOffset = textWidth;
        } else {
            scrollOffset = -scrollWidth;
        }
        scrollTo(scrollOffset, 0);

    }

    /**
     * 显示一段文本
     *
     * @param txt 要显示的
     */
    public void showText(String txt) {

        setText(txt);
        start();
    }

    /**
     * 开始
     */
    public void start() {
        scrollLeft = GameSdkManager.isRtlLanguage();
        setVisibility(View.INVISIBLE);
        holding = false;
        stopped = false;
        // Counts as running from here, so a notice that arrives during the start delay queues.
        running = true;
        scrolledCount = 0;
        // 停止之前可能执行的命令
        handler.removeCallbacks(this);
        // 在开始执行之前, 先等待一定时间
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stays invisible until here, so the text is not drawn before it is moved outside
                // the area.
                resetOffset();
                startTime = System.currentTimeMillis();
                running = true;
                setVisibility(View.VISIBLE);
                handler.post(MarqueeView.this);
            }
        }, frameDelay);

    }

    /**
     * 停止
     */
    public void stop() {
        // Only sets flags; a queued frame still runs once, sees stopped and does not repost. The
        // listener is not called.
        stopped = true;
        running = false;
    }

    /**
     * 设置滚动的速度(px/s)
     */
    public void setSpeed(int speed) {
        this.speed = speed;
        computeStep();
    }

    /**
     * 设置滚动的次数
     *
     * @param count 要滚动的次数, 默认为1
     */
    public void setScrollCount(int count) {
        scrollCount = count;
    }

    /**
     * 设置滚动的持续时间
     *
     * @param duration 持续时间(ms), 默认为8s
     */
    public void setScrollDuration(long duration) {
        scrollDuration = duration;
    }

    /**
     * 返回滚动是否正在执行当中
     *
     * @return true 正在滚动
     */
    public boolean isRunning() {
        return running;
    }

    public void setOnMarqueeListener(OnMarqueeListener listener) {
        this.listener = listener;
    }

    public void setScrollWidth(int scrollWidth) {
        if (scrollWidth > 0) {
            this.scrollWidth = scrollWidth;
        }
    }

    public interface OnMarqueeListener {
        void onMarqueeFinished();
    }

}
