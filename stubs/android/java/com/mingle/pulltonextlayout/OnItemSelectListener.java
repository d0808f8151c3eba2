// Stand-in for PullToNextLayout (com.mingle.pulltonextlayout), not the real library.
package com.mingle.pulltonextlayout;

import android.view.View;

public interface OnItemSelectListener {

    void onSelectItem(int position, View view);
}
