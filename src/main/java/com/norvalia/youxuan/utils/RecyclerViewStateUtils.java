/*
 * Manages the load-more footer of a RecyclerView whose adapter is a
 * HeaderAndFooterRecyclerViewAdapter. Any other adapter, or none, makes each method do nothing,
 * and getFooterState then reports Normal. updateFooter is the only method that creates a footer.
 * setFooterState, getFooterState and removeFooter act only on a footer already present. Every
 * method that reads the footer casts getFooterView() to RecyclerViewLoadingFooter, so only footers
 * of that type may be added to these adapters.
 */
package com.norvalia.youxuan.utils;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.norvalia.youxuan.views.RecyclerViewLoadingFooter;

/**
 *
 * Description: 自定义封装RecyclerView在加载更多时的状态 <br>
 * Notes:
 */
public class RecyclerViewStateUtils {

    /**
     * 设置Footer状态
     *
     * @param minItemCount 设置加载更多显示的最小条数，若<minCount,则不用添加FooterView
     */
    public static void updateFooter(Activity context,
                                    RecyclerView recyclerView,
                                    int minItemCount,
                                    RecyclerViewLoadingFooter.State state,
                                    View.OnClickListener btnListener)
    {
        // A null or finishing activity returns before anything is touched, so no footer view is
        // built from a context that is going away.
        if (context == null || context.isFinishing()) {
            return;
        }
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter != null && outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            // The threshold counts only the inner adapter's items. For example, with minItemCount
            // 10 and 8 items, nothing is added or updated, and an existing footer keeps its
            // current state.
            HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter)
                    outerAdapter;
            //有item的情况下才会显示FooterView并根据状态更新footer
            if (adapter.getInnerAdapter().getItemCount() >= minItemCount) {
                // When getFooterViewsCount() is positive, the view from getFooterView() is reused and must be a
                // RecyclerViewLoadingFooter, or the cast throws. Otherwise a new footer is created
                // and passed to addFooterView(footer).
                if(adapter.getFooterViewsCount() > 0){
                    RecyclerViewLoadingFooter footer = (RecyclerViewLoadingFooter) adapter
                            .getFooterView();
                    footer.setState(state);
                    // The click listener is attached only for NetWorkError. For other states, a
                    // reused footer keeps whatever listener it was given earlier.
                    if (state == RecyclerViewLoadingFooter.State.NetWorkError) {
                        footer.setOnClickListener(btnListener);
                    }
                    // Scrolls to the last position counted by the outer adapter, not the inner
                    // one.
                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                }else{
                    // A fresh footer is built from the activity and given the same state and
                    // listener handling as the reuse branch before it is added.
                    RecyclerViewLoadingFooter footer = new RecyclerViewLoadingFooter(context);
                    footer.setState(state);
                    if (state == RecyclerViewLoadingFooter.State.NetWorkError) {
                        footer.setOnClickListener(btnListener);
                    }
                    adapter.addFooterView(footer);
                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                }
            }
        }
    }

    /**
     * Returns Normal when the adapter is missing, is not a HeaderAndFooterRecyclerViewAdapter, or
     * getFooterViewsCount() is not positive.
     */
    public static RecyclerViewLoadingFooter.State getFooterState(RecyclerView recyclerView) {
        RecyclerViewLoadingFooter.State state = RecyclerViewLoadingFooter.State.Normal;
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter != null && outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter)
                    outerAdapter;
            if (adapter.getFooterViewsCount() > 0) {
                RecyclerViewLoadingFooter footer = (RecyclerViewLoadingFooter) adapter
                        .getFooterView();
                state = footer.getState();
            }
        }
        return state;
    }

    /**
     * 设置Footer状态
     */
    public static void setFooterState(RecyclerView recyclerView,
                                      RecyclerViewLoadingFooter.State state)
    {
        // Unlike updateFooter, this never creates a footer and checks neither the item count nor
        // the activity. When getFooterViewsCount() is not positive it does nothing.
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter != null && outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter)
                    outerAdapter;
            // Any state passed is stored as given, including NetWorkError, but no click listener
            // is attached here.
            if (adapter.getFooterViewsCount() > 0) {
                RecyclerViewLoadingFooter footer = (RecyclerViewLoadingFooter) adapter
                        .getFooterView();
                footer.setState(state);

            }
        }
    }



    /**
     * 移除FooterView
     * @param recyclerView
     */
    public static void removeFooter(RecyclerView recyclerView) {
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter != null && outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter)
                    outerAdapter;
            if (adapter.getFooterViewsCount() > 0) {
                RecyclerViewLoadingFooter footer = (RecyclerViewLoadingFooter) adapter
                        .getFooterView();

                // LogUtils.debug is switched off by its flag, so this line emits nothing. It also
                // uses the message text as its own tag.
                LogUtils.debug("remove footer view"
                        , "remove footer view");
                adapter.removeFooterView(footer);
            }
        }
    }
}
