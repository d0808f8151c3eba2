/*
 * Keeps an image view at a 2:1 width-to-height ratio by replacing the offered height with half the
 * offered width while measuring. The constructors only pass through to ImageView, so onMeasure
 * carries all the behaviour.
 */
package com.norvalia.youxuan.views.imageview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 自定义控件,用于实现宽度:高度=2:1的封面图片
 */
public class TwoOneImageView extends ImageView {

    public TwoOneImageView(Context context) {
        super(context);
    }

    public TwoOneImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoOneImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TwoOneImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The parent's height spec is discarded: height is width × 1 / 2 with integer division, forced
     * EXACTLY, so 1080 px wide gives 540 px high and an odd 721 px gives 360 (360.5 truncated).
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((MeasureSpec.getSize(widthMeasureSpec) * 1) / 2,
                MeasureSpec.EXACTLY));
    }

}
