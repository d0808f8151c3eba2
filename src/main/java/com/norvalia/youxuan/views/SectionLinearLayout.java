/*
 * A LinearLayout with its two standard constructors and no behaviour of its own.
 */
package com.norvalia.youxuan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 确认订单页中的分区行（如优惠券一栏），整行可点击
 */
public class SectionLinearLayout extends LinearLayout {

    public SectionLinearLayout(Context context) {
        super(context);
    }

    public SectionLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
