// Stand-in for ExpandingView (com.diegodobelo.expandingview), not the real library.
package com.diegodobelo.expandingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A header row and, below it, sub items shown only while expanded; starts collapsed. A tap on the
 * header toggles. Reads the layouts from the attributes app:item_layout and app:sub_item_layout
 * of its XML element (by name; they must be declared in the app's attrs).
 */
public class ExpandingItem extends LinearLayout {

    public interface OnItemStateChanged {
        void itemCollapseStateChanged(boolean expanded);
    }

    private final LinearLayout subItems;
    private int subItemLayout;
    private boolean expanded;
    private OnItemStateChanged stateChangedListener;

    public ExpandingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int itemLayout = 0;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("item_layout".equals(attrs.getAttributeName(i))) {
                itemLayout = attrs.getAttributeResourceValue(i, 0);
            } else if ("sub_item_layout".equals(attrs.getAttributeName(i))) {
                subItemLayout = attrs.getAttributeResourceValue(i, 0);
            }
        }
        View header = LayoutInflater.from(context).inflate(itemLayout, this, false);
        addView(header);
        header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpanded();
            }
        });
        subItems = new LinearLayout(context);
        subItems.setOrientation(VERTICAL);
        subItems.setVisibility(GONE);
        addView(subItems, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setStateChangedListener(OnItemStateChanged listener) {
        stateChangedListener = listener;
    }

    public void createSubItems(int count) {
        for (int i = 0; i < count; i++) {
            subItems.addView(LayoutInflater.from(getContext()).inflate(subItemLayout, subItems, false));
        }
    }

    public View getSubItemView(int position) {
        return subItems.getChildAt(position);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggleExpanded() {
        expanded = !expanded;
        subItems.setVisibility(expanded ? VISIBLE : GONE);
        if (stateChangedListener != null) {
            stateChangedListener.itemCollapseStateChanged(expanded);
        }
    }
}
