// Stand-in for AutoScrollViewPager (me.angeldevil.autoscrollviewpager), not the real library.
package me.angeldevil.autoscrollviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/** ViewPager that turns to the next page (wrapping to the first) every interval and reports taps. */
public class AutoScrollViewPager extends ViewPager {

    public interface OnPageClickListener {
        void onPageClick(AutoScrollViewPager pager, int position);
    }

    private int interval;
    private boolean autoScrolling;
    private OnPageClickListener onPageClickListener;
    private final GestureDetector tapDetector;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (autoScrolling && getAdapter() != null && getAdapter().getCount() > 0) {
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
                postDelayed(this, interval);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (onPageClickListener != null) {
                    onPageClickListener.onPageClick(AutoScrollViewPager.this, getCurrentItem());
                }
                return false;
            }
        });
    }

    public void startAutoScroll(int intervalInMillis) {
        removeCallbacks(scrollTask);
        interval = intervalInMillis;
        autoScrolling = true;
        postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        removeCallbacks(scrollTask);
    }

    /** Page-turn speed factor; the stand-in keeps ViewPager's own speed. */
    public void setScrollFactgor(double factor) {
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        onPageClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        tapDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
