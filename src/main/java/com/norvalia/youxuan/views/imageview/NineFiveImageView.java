/*
 * Keeps an image view at a 9:5 width-to-height ratio by deriving its height from the width it is
 * offered during measurement. The constructors only pass through to ImageView, so all behaviour
 * lives in onMeasure.
 */
package com.norvalia.youxuan.views.imageview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 自定义控件,用于实现宽高比为9:5的封面图片
 */
public class NineFiveImageView extends ImageView {

	public NineFiveImageView(Context context) {
		super(context);
	}

	public NineFiveImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NineFiveImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public NineFiveImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * The incoming height spec is ignored: height is width × 5 / 9 with integer division, forced
	 * EXACTLY, so 900 px wide gives 500 px high and 100 px gives 55 (55.5 truncated); a width spec
	 * of size 0 gives height 0.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((MeasureSpec.getSize(widthMeasureSpec) * 5) / 9,
				MeasureSpec.EXACTLY));
	}

}
