/*
 * Draws an optional line of text centred over whatever the ImageView itself paints. Each setter
 * stores one value and calls invalidate, and onDraw reads all of them to configure a single reused
 * Paint before drawing.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class TextImageView extends ImageView {

    private String textString;
    private int textColor = Color.rgb(255, 255, 255);
    /**
     * Size in dp, converted to pixels by dip2px on every draw.
     */
    private float textSize = 22;
    private int textStrokeWidth = 2;
    /**
     * Horizontal shift in pixels added to the centre x; a positive value moves the text right.
     */
    private int offectX = 0;

    private Paint textPaint = new Paint();

    public TextImageView(Context context) {
        this(context, null);
    }

    public TextImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Null or empty text draws nothing beyond the image.
        if (!TextUtils.isEmpty(textString)) {
            textPaint.setColor(textColor);//画笔的颜色
            textPaint.setTextSize(dip2px(textSize));//字体大小
            textPaint.setStrokeWidth(textStrokeWidth);//描边宽度
            // CENTER alignment makes the x passed to drawText the text's midpoint, so half the
            // canvas width plus offectX centres it.
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);//抗锯齿
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Offset from the vertical centre to the baseline, so the top-to-bottom box straddles
            // the centre: with top -30 and bottom 8, y = 38/2 - 8 = 11, and the box spans h/2-19
            // to h/2+19.
            float y = (fm.bottom - fm.top) / 2 - fm.bottom;
            float baseLineY = canvas.getHeight() / 2 + y;//解决文字居中
            //绘制
            canvas.drawText(textString, canvas.getWidth() / 2 + offectX, baseLineY, textPaint);
        }
    }

    /**
     * 设置文字
     */
    public void setText(String desc) {
        textString = desc;
        invalidate();
    }

    /**
     * 设置文字颜色
     */
    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    /**
     * 设置文字偏移量
     */
    public void setTextOffect(int offset) {
        offectX = offset;
        invalidate();
    }

    /**
     * 设置文字大小
     */
    public void setTextSize(float size) {
        textSize = size;
        invalidate();
    }

    /**
     * 设置文字描边
     */
    public void setTextStrokeWidth(int strokeWidth) {
        textStrokeWidth = strokeWidth;
        invalidate();
    }
    private int dip2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 22 dp at density 1.5 gives 33.0 + 0.5 = 33.5, which is cast
        // to 33.
        return (int) (dpValue * scale + 0.5f);
    }
}
