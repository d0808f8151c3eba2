// Stand-in for PullToNextLayout (com.mingle.pulltonextlayout), not the real library.
package com.mingle.pulltonextlayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mingle.pulltonextlayout.adapter.PullToNextModelAdapter;

/**
 * Shows one page of its adapter at a time. Dragging up past PULL_DISTANCE_DP when the page cannot
 * scroll further down shows the next page; dragging down at its top shows the previous one. The
 * page left is unbound and the page shown is inflated and bound again.
 */
public class PullToNextLayout extends FrameLayout {

    private static final int PULL_DISTANCE_DP = 80;

    private PullToNextModelAdapter adapter;
    private OnItemSelectListener onItemSelectListener;
    private int currentPosition;
    private View currentContent;
    private PullToNextView currentPage;
    private float downY;
    private boolean turned;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            adapter.getItem(currentPosition).refreshData();
        }
    };

    public PullToNextLayout(Context context) {
        super(context);
    }

    public PullToNextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PullToNextModelAdapter adapter) {
        if (this.adapter != null) {
            unbindCurrent();
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null && adapter.getCount() > 0) {
            adapter.registerDataSetObserver(observer);
            show(0);
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        onItemSelectListener = listener;
    }

    private void unbindCurrent() {
        if (currentPage != null) {
            adapter.getItem(currentPosition).onUnBindView(currentPosition, currentContent, currentPage);
            removeView(currentPage);
            currentPage = null;
        }
    }

    private void show(int position) {
        unbindCurrent();
        currentPosition = position;
        currentContent = adapter.getItem(position).createView(adapter.getContext(), this);
        currentPage = new PullToNextView(getContext(), currentContent, position < adapter.getCount() - 1);
        addView(currentPage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        adapter.getItem(position).onBindView(position, currentContent, currentPage);
        if (onItemSelectListener != null) {
            onItemSelectListener.onSelectItem(position, currentPage);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            turned = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !turned && currentPage != null) {
            float dy = ev.getY() - downY;
            int direction = dy < 0 ? 1 : -1;
            int target = currentPosition + direction;
            if (Math.abs(dy) > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density
                    && target >= 0 && target < adapter.getCount() && !canScroll(currentPage, direction)) {
                turned = true;
                show(target);
            }
        }
        super.dispatchTouchEvent(ev);
        return true;
    }

    private static boolean canScroll(View view, int direction) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }
}
