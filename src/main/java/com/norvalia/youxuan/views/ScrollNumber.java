/*
 * Draws one digit that, after a delay, slides up and is replaced by a target digit. setNumber
 * cancels any earlier pending scroll or animation, stores the two digits and posts a runnable that
 * starts a 300 ms animator. The animator updates offset, and onDraw stacks the target digit
 * directly below the current one, moving both up by offset times the view height.
 */
package com.norvalia.youxuan.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚动数字：延时后从当前数字向上滚动到目标数字（只显示一位数字）
 */
public class ScrollNumber extends View {
    private int currentNumber;
    private int targetNumber;
    // 滚动进度 0~1
    private float offset;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 上一次设置的延时滚动与动画，再次设置时取消
    private Runnable pendingScroll;
    /**
     * Created only once the delay has passed, so it stays null until the first scroll starts.
     */
    private ValueAnimator animator;

    public ScrollNumber(Context context) {
        this(context, null);
    }

    public ScrollNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#E4393C"));
        paint.setTextSize(30 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setNumber(int from, final int to, long delay) {
        // Drops a scroll still waiting for its delay so that only the latest call takes effect.
        removeCallbacks(pendingScroll);
        if (animator != null) {
            animator.cancel();
        }
        currentNumber = from;
        targetNumber = to;
        // Resetting offset shows from at rest right away, even if an earlier animation was
        // halfway.
        offset = 0;
        invalidate();
        // Equal digits need no animation, and the view has already been redrawn with them.
        if (from == to) {
            return;
        }
        pendingScroll = new Runnable() {
            @Override
            public void run() {
                animator = ValueAnimator.ofFloat(0f, 1f).setDuration(300);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // offset runs from 0 to 1 and is read by onDraw on each frame.
                        offset = (Float) animation.getAnimatedValue();
                        if (offset >= 1f) {
                            // At the end the target becomes the current digit and offset returns
                            // to 0, so the digit stays in place.
                            currentNumber = to;
                            offset = 0;
                        }
                        invalidate();
                    }
                });
                animator.start();
            }
        };
        postDelayed(pendingScroll, delay);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sized to the width of a single "0" plus padding, so only one digit fits.
        int width = (int) paint.measureText("0") + getPaddingLeft() + getPaddingRight();
        int height = (int) (paint.descent() - paint.ascent()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clipping hides the target digit, which sits one view height below until it scrolls in.
        canvas.clipRect(0, 0, getWidth(), getHeight());
        // At offset 0 the current digit is centred vertically; at offset 0.5 it has moved up half
        // the height, and the target is halfway in.
        float baseline = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2 - offset * getHeight();
        canvas.drawText(String.valueOf(currentNumber), getWidth() / 2f, baseline, paint);
        canvas.drawText(String.valueOf(targetNumber), getWidth() / 2f, baseline + getHeight(), paint);
    }
}
