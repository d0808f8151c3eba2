/*
 * A text input styled in code with fixed colors, 14dip text and top gravity, which draws a thin
 * rounded outline over itself on every draw. Each constructor ends by calling init, so the styling
 * and the outline paint exist before the first onDraw.
 */
package com.norvalia.youxuan.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;

import com.norvalia.youxuan.R;

public class CustomCommentEditText extends EditText {

    /**
     * Stroke-only paint for the outline, created in init, which onDraw relies on.
     */
    private Paint mDrawLinePaint;

    public CustomCommentEditText(Context context) {
        super(context);
        init(context);
    }

    public CustomCommentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomCommentEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Runs after the super constructor, so these settings replace any background, text colors,
     * size or gravity given as layout attributes.
     */
    private void init(Context context) {
        setBackgroundColor(context.getResources().getColor(R.color.youxuan_content_color));
        setTextColor(context.getResources().getColor(R.color.youxuan_edittext_textcolor));
        setHintTextColor(context.getResources().getColor(R.color.youxuan_edittext_hint));
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        setGravity(Gravity.TOP);

        mDrawLinePaint = new Paint();
        mDrawLinePaint.setColor(context.getResources().getColor(R.color.youxuan_devide_line));
        mDrawLinePaint.setAntiAlias(true);
        mDrawLinePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Text is drawn first and the outline over it; the fixed insets keep the stroke inside the
        // view, e.g. a 200-wide view at scrollX 0 spans x 2 to 197.
        super.onDraw(canvas);

        // Rounded border drawn relative to the current scroll offset so it stays in place
        canvas.drawRoundRect(new RectF(getScrollX() + 2,
                        getScrollY() + 2,
                        getWidth() - 3 + getScrollX(),
                        getHeight() + getScrollY() - 1),
                3, 3, mDrawLinePaint);
    }

}
