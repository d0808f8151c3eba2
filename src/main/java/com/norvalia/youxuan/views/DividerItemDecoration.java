/*
 * Reserves mItemSize pixels after each item through getItemOffsets, and onDraw fills that gap with
 * a solid rectangle in the configured color. The orientation is compared with
 * LinearLayoutManager.VERTICAL, and any other value is treated as horizontal.
 */
package com.norvalia.youxuan.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线，竖直列表画在每项下方，水平列表画在每项右侧
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 分割线粗细（px）
    private int mItemSize = 1;

    public DividerItemDecoration(Context context, int orientation) {
        this(context, orientation, "#e5e5e5");
    }

    public DividerItemDecoration(Context context, int orientation, String color) {
        this.orientation = orientation;
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, for
        // example one without the leading #.
        paint.setColor(Color.parseColor(color));
        paint.setStyle(Paint.Style.FILL);
    }

    public void setmItemSize(int itemSize) {
        this.mItemSize = itemSize;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The line starts just past the child's bottom margin and spans the list's inner
                // width, leaving out its left and right padding.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mItemSize, paint);
            } else {
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + mItemSize, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // The last item gets the same offset, so the list also ends with a divider.
            outRect.set(0, 0, 0, mItemSize);
        } else {
            outRect.set(0, 0, mItemSize, 0);
        }
    }
}
