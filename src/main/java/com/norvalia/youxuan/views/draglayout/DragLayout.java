/*
 * Stacks two full-size child pages vertically and moves between them by scrolling this layout.
 * onInterceptTouchEvent takes over a vertical drag when the active page's content can no longer
 * scroll that way, then onTouchEvent follows the finger and, on release, either turns the page or
 * springs back through a Scroller driven by computeScroll. onSecondPage is the shared page state;
 * it decides which child is checked for scrolling, where layout puts the scroll position and which
 * listener callback fires.
 */
package com.norvalia.youxuan.views.draglayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 上下两页的拖动布局：第一页滚到底部后继续上拉进入第二页，第二页在顶部时下拉回到第一页。
 * 两个子视图各占满整个布局，第二页排在第一页下方。
 */
public class DragLayout extends ViewGroup {

    /**
     * Told after a drag has switched pages: onDragNext on reaching the second page, onDragPrevious
     * on returning to the first.
     */
    public interface DragPageNotifier {
        void onDragNext();

        void onDragPrevious();
    }

    private final Scroller scroller;
    /**
     * The system's minimum movement, in pixels, before a move counts as a drag.
     */
    private final int touchSlop;
    private float downY;
    private float lastY;
    /**
     * The page the layout has settled on, or is animating towards after a release.
     */
    private boolean onSecondPage = false;
    private DragPageNotifier dragPageListener;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragPageListener(DragPageNotifier listener) {
        this.dragPageListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each child is measured at exactly this layout's height, so each one fills a whole page.
        measureChildren(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            // Child i sits i heights down, so the second child starts just below the first.
            getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
        }
        // Restores the scroll for the current page after every layout pass, so a relayout does not
        // jump back to the first page.
        scrollTo(0, onSecondPage ? height : 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // dy is measured from the down point, so a slow drag adds up until it passes
                // touchSlop.
                float dy = ev.getY() - downY;
                // lastY is kept up to date here so that after taking over, onTouchEvent moves the
                // page only by the finger's movement since this event.
                lastY = ev.getY();
                // 第一页内容已到底部仍上拉，或第二页内容已在顶部仍下拉，由本布局接管
                if (!onSecondPage && dy < -touchSlop && !canScroll(getChildAt(0), 1)) {
                    return true;
                }
                // On the second page only a downward drag is taken, and only when that page cannot
                // scroll further up.
                if (onSecondPage && dy > touchSlop && !canScroll(getChildAt(1), -1)) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up raises the scroll offset by the same amount, so the content
                // follows the finger.
                int newScrollY = (int) (getScrollY() + lastY - ev.getY());
                // The clamp keeps the scroll between the first page at 0 and the second page at
                // one full height.
                scrollTo(0, Math.max(0, Math.min(getHeight(), newScrollY)));
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 拖动超过五分之一高度才翻页，否则回弹
                int base = onSecondPage ? getHeight() : 0;
                // A drag longer than one fifth of the height turns the page; with a height of 1000
                // the limit is 200 pixels, and a shorter drag springs back.
                boolean toPage = Math.abs(getScrollY() - base) > getHeight() / 5 ? !onSecondPage : onSecondPage;
                // Animates from the current offset to the chosen page; computeScroll applies each
                // step.
                scroller.startScroll(0, getScrollY(), 0, (toPage ? getHeight() : 0) - getScrollY());
                invalidate();
                // The listener is called only when the page really changes, and it fires at
                // release, before the animation ends.
                if (toPage != onSecondPage) {
                    onSecondPage = toPage;
                    if (dragPageListener != null) {
                        if (onSecondPage) {
                            dragPageListener.onDragNext();
                        } else {
                            dragPageListener.onDragPrevious();
                        }
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Keeps asking for redraws until the Scroller has finished, moving the scroll on each
        // frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    // 判断视图或其中任一可见子视图能否沿该方向继续滚动（direction：1向下，-1向上）
    private boolean canScroll(View view, int direction) {
        // Hidden or missing views count as unable to scroll, so they never block a page change.
        if (view == null || view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        // Searches the view tree depth first, so scrollable content nested inside a page also
        // stops the page from changing.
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
