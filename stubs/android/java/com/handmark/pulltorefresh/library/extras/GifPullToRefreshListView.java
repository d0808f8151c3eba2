// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library, project fork), not the real library.
package com.handmark.pulltorefresh.library.extras;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** Same as PullToRefreshListView; reports VERTICAL_GIF (the fork's GIF loading style). */
public class GifPullToRefreshListView extends PullToRefreshListView {

    public GifPullToRefreshListView(Context context) {
        super(context);
    }

    public GifPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL_GIF;
    }
}
