/*
 * A PullToRefreshScrollView whose four constructors hand their arguments straight to the parent,
 * and which overrides getPullToRefreshScrollDirection to return Orientation.VERTICAL_GIF.
 */
package com.handmark.pulltorefresh.library.extras;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class GifPullToRefreshScrollView extends PullToRefreshScrollView {

	public GifPullToRefreshScrollView(Context context) {
		super(context);
	}

	public GifPullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GifPullToRefreshScrollView(Context context, Mode mode) {
		super(context, mode);
	}

	public GifPullToRefreshScrollView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	/**
	 * Every constructor delegates unchanged, so this override is the only behaviour this subclass
	 * adds.
	 */
	@Override
	public Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL_GIF;
	}

}
