/*
 * A WebView for the second DragLayout page that stops the parent from taking a downward drag while
 * the page is scrolled away from its top.
 */
package com.norvalia.youxuan.views.draglayout;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * DragLayout第二页中的网页：网页未滚到顶部时不让DragLayout拦截下拉手势
 */
public class DragWebView extends WebView {

    public DragWebView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Decided once per gesture at the down event: if the page is scrolled, the parent may
            // not intercept and the web page scrolls itself; at the top the parent may take the
            // drag.
            getParent().requestDisallowInterceptTouchEvent(getScrollY() > 0);
        }
        return super.onTouchEvent(event);
    }
}
