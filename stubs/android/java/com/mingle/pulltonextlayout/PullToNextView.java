// Stand-in for PullToNextLayout (com.mingle.pulltonextlayout), not the real library.
package com.mingle.pulltonextlayout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Holds one page's view above a prompt that says a next page follows. */
public class PullToNextView extends LinearLayout {

    private final TextView footPromptTV;

    public PullToNextView(Context context, View content, boolean hasNext) {
        super(context);
        setOrientation(VERTICAL);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        footPromptTV = new TextView(context);
        footPromptTV.setText("继续拖动，查看下一页");
        footPromptTV.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        footPromptTV.setPadding(0, padding, 0, padding);
        footPromptTV.setVisibility(hasNext ? VISIBLE : GONE);
        addView(footPromptTV, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void hiddenFootPromptTV() {
        footPromptTV.setVisibility(GONE);
    }
}
