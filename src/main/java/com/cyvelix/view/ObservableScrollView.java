/*
 * ScrollView that forwards each change of scroll position to a list of listeners. Listeners are
 * added and removed through the public methods. onScrollChanged first lets ScrollView do its own
 * handling, then calls each listener in the order added, with the new and old offsets.
 */
package com.cyvelix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * 对ScrollView进行扩展,让滚动时知道具体的滚动状态
 */
public class ObservableScrollView extends ScrollView{
    private ArrayList<OnScrollChangedListener> scrollListeners;
    public ObservableScrollView(Context context) {
        super(context);
        initListeners();
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initListeners();
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }
    private void initListeners(){
        // Every constructor creates the list, so it exists before any scroll; the capacity 2 is
        // only an initial size.
        scrollListeners = new ArrayList<OnScrollChangedListener>(2);
    }
    public void addScrollListener(OnScrollChangedListener listener){
        // Duplicates are not checked: a listener added twice is called twice per scroll, and each
        // removeScrollListener call removes one entry.
        scrollListeners.add(listener);
    }
    public void removeScrollListener(OnScrollChangedListener listener){
        scrollListeners.remove(listener);
    }
    @Override
    protected void onScrollChanged(int l, int t, int oldL, int oldT) {
        super.onScrollChanged(l, t, oldL, oldT);
        // The list is iterated directly here, so listeners must not add or remove listeners from
        // inside their callback.
        for (OnScrollChangedListener scrollListener : scrollListeners) {
            scrollListener.onScrollChanged(this,l,t,oldL,oldT);
        }
    }
}
