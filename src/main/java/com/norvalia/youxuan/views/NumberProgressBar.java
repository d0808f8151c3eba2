/*
 * Draws a horizontal progress bar in three parts laid out from left to right: the reached bar, the
 * percentage text and the unreached bar. setProgress clamps the value and asks for a redraw, while
 * onDraw works out every position from the padding, the text width and the density.
 */
package com.norvalia.youxuan.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带百分比数字的水平进度条：已完成部分 + 百分比文字 + 未完成部分
 */
public class NumberProgressBar extends View {
    /**
     * Progress is a percentage, so the full bar stands for 100.
     */
    private static final int MAX = 100;
    private int progress;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        reachedPaint.setColor(Color.parseColor("#E4393C"));
        unreachedPaint.setColor(Color.parseColor("#CCCCCC"));
        textPaint.setColor(Color.parseColor("#E4393C"));
        // A text size of 12 scaled pixels, which follows the user's font size setting.
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgress(int progress) {
        // Clamps into 0 to 100, so 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is one line of text plus vertical padding, and the thin bars fit inside it.
        int height = (int) (textPaint.descent() - textPaint.ascent() + getPaddingTop() + getPaddingBottom());
        // The width is always the size given by the parent, whatever the spec mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float textWidth = textPaint.measureText(text);
        float offset = 3 * density;
        float barHeight = 2 * density;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // Only the room left after the text and its two gaps is shared out by progress; for
        // example with left 0, right 300, text width 30 and a gap of 6, 50 percent ends the
        // reached bar at 129.
        float reachedEnd = left + (right - left - textWidth - 2 * offset) * progress / MAX;
        // At 0 percent reachedEnd equals left, so no reached bar is drawn.
        if (reachedEnd > left) {
            canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint);
        }
        // The text follows the reached bar after one gap; in the example it starts at 135, and at
        // 0 percent it starts at the left edge.
        float textStart = progress > 0 ? reachedEnd + offset : left;
        // Subtracting half of descent plus ascent centres the text vertically on centerY.
        canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        float unreachedStart = textStart + textWidth + offset;
        // At 100 percent the unreached bar would start at or past the right edge, so it is
        // skipped.
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - barHeight / 2, right, centerY + barHeight / 2, unreachedPaint);
        }
    }
}
