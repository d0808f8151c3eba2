/*
 * Lays out text tags left to right and wraps to a new line when the next tag would pass the right
 * padding edge, with a fixed gap between tags and between lines. setTags rebuilds the child views
 * from strings, and onMeasure and onLayout both walk the children in the same order using the same
 * wrap test. When a click listener is set, tapping a tag marks it selected, clears every other tag
 * and reports its position and text.
 */
package com.norvalia.youxuan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvalia.youxuan.R;

import java.util.Arrays;
import java.util.List;

/**
 * 标签组：标签按行排列，一行放不下时自动换行；设置了点击监听时点击的标签变为选中状态（单选）
 */
public class TagGroup extends ViewGroup {

    public interface OnTagClickListener {
        void onTagClick(int position, String tag);
    }

    /**
     * An 8 dp gap in pixels, used both between tags on a line and between lines.
     */
    private final int spacing;
    /**
     * While this is null, tag taps neither change selection nor report anything.
     */
    private OnTagClickListener onTagClickListener;

    public TagGroup(Context context) {
        this(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void setTags(String... tags) {
        setTags(Arrays.asList(tags));
    }

    public void setTags(List<String> tags) {
        // Replaces all existing tags, so any selection is lost.
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            final int position = i;
            // Each tag is inflated from a layout whose root must be a TextView, otherwise the cast
            // fails.
            final TextView tagView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_tag_item, this, false);
            tagView.setText(tags.get(i));
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener == null) {
                        return;
                    }
                    // Single selection: only the tapped view is selected and every other child is
                    // cleared.
                    for (int j = 0; j < getChildCount(); j++) {
                        getChildAt(j).setSelected(getChildAt(j) == v);
                    }
                    onTagClickListener.onTagClick(position, tagView.getText().toString());
                }
            });
            addView(tagView);
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // maxWidth is the space inside the horizontal padding that a line may use.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0, lineHeight = 0, height = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // 当前行放不下时换行
            if (lineWidth > 0 && lineWidth + child.getMeasuredWidth() > maxWidth) {
                // A tag that would overflow moves to a new line, unless it is the first on its
                // line, so a tag wider than maxWidth still gets a line to itself.
                height += lineHeight + spacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            // lineWidth includes a trailing gap; for example with maxWidth 300, tags 120 wide and
            // gap 8, two tags give 256, and the third would reach 376, so it wraps.
            lineWidth += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            // The trailing gap is subtracted again so the reported width covers only the tags and
            // the gaps between them.
            width = Math.max(width, lineWidth - spacing);
        }
        // Adds the last line's height, and no gap, after the final line.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right limit is taken relative to this view's own left edge, because child positions
        // are local.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Uses the same wrap rule as onMeasure, again never wrapping the first tag on a line.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
