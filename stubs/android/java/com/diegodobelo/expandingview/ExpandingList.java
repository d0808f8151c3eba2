// Stand-in for ExpandingView (com.diegodobelo.expandingview), not the real library.
package com.diegodobelo.expandingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/** Scrolling column of ExpandingItems. */
public class ExpandingList extends ScrollView {

    private final LinearLayout container;

    public ExpandingList(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Inflates a layout whose root is an ExpandingItem and appends it. */
    public ExpandingItem createNewItem(int layoutId) {
        ExpandingItem item = (ExpandingItem) LayoutInflater.from(getContext()).inflate(layoutId, container, false);
        container.addView(item);
        return item;
    }
}
