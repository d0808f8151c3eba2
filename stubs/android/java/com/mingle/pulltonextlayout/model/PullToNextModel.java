// Stand-in for PullToNextLayout (com.mingle.pulltonextlayout), not the real library.
package com.mingle.pulltonextlayout.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mingle.pulltonextlayout.PullToNextView;

/** One page of a PullToNextLayout: its layout, and what to do when it is shown, hidden, refreshed. */
public abstract class PullToNextModel {

    protected Context mContext;

    public abstract int getLayoutViewId();

    public abstract void onBindView(int position, View view, PullToNextView pullToNextView);

    public void onUnBindView(int position, View view, PullToNextView pullToNextView) {
    }

    /** Called on the page being shown when its adapter's data changed. */
    public void refreshData() {
    }

    public void onDestroy() {
    }

    /** Inflates this page's layout with the given context, which becomes mContext. */
    public View createView(Context context, ViewGroup parent) {
        mContext = context;
        return LayoutInflater.from(context).inflate(getLayoutViewId(), parent, false);
    }
}
