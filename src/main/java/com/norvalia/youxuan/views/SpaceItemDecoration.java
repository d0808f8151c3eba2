/*
 * Adds blank space around RecyclerView items, choosing edges by the item's adapter position.
 * LINEAR gives every item left, right and bottom space, plus top space for the first item. GRID
 * assumes exactly two columns. Any other type leaves the offsets untouched. The space value is
 * written into outRect as is, so it is treated as pixels.
 */
package com.norvalia.youxuan.views;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表item之间的空白间隔,与GridLayoutManager和LinearLayoutManager配合使用
 */

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    private LayoutManagerType layoutManagerType;

    public SpaceItemDecoration(LayoutManagerType managerType, int spaceDp) {
        this.layoutManagerType = managerType;
        this.space = spaceDp;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 为所有cell添加空白间隔
        if (layoutManagerType == LayoutManagerType.LINEAR) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            // 为第一项添加上间隔
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = space;
            }
        } else if (layoutManagerType == LayoutManagerType.GRID) {
            // 为每项添加底部间隔
            outRect.bottom = space;
            // 为每项添加左右间隔（按两列计算）
            if (parent.getChildAdapterPosition(view) % 2 == 0) {
                outRect.left = space;
                outRect.right = space;
            } else {
                outRect.right = space;
            }

            // 为第一、第二列添加顶端间隔
            if (parent.getChildAdapterPosition(view) == 0 || parent.getChildAdapterPosition(view) == 1) {
                outRect.top = space;
            }
        }
    }

    public enum LayoutManagerType {
        LINEAR, GRID
    }
}
