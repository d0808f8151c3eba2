/*
 * Screen callbacks the presenter uses to drive the loading indicator, empty state, error message
 * and list footer.
 */
package com.norvalia.youxuan.controllers.distribution.fans.fansinvite;

import com.norvalia.youxuan.views.RecyclerViewLoadingFooter;

public interface IFansIvtView {
    void setLoading(boolean visible);
    void setEmptyVisible(boolean show);
    void showError(String msg);
    void setFooterState(RecyclerViewLoadingFooter.State state);
}
