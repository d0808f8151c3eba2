/*
 * Connects the three views of the withdraw records screen to the activity's fields. bind looks
 * each view up by id in the source and casts it to the field's type, and unbind clears the same
 * three fields. The text passed with each id names the field being filled, so a missing or
 * mistyped view can be reported by that name.
 */
package com.norvalia.youxuan.controllers.distribution.withdraw;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvalia.youxuan.R;

public class WithdrawRecordsActivity$$ViewBinder<T extends WithdrawRecordsActivity>
        implements
            ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source,
                R.id.distribution_withdraw_records_swipe_refresh,
                "field 'swipeRefreshLayout'");
        target.swipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view,
                R.id.distribution_withdraw_records_swipe_refresh,
                "field 'swipeRefreshLayout'");
        view = finder.findRequiredView(source,
                R.id.distribution_withdraw_records_recycler_view,
                "field 'recyclerView'");
        target.recyclerView = (RecyclerView) finder.castView(view,
                R.id.distribution_withdraw_records_recycler_view,
                "field 'recyclerView'");
        view = finder.findRequiredView(source,
                R.id.distribution_withdraw_record_no_result,
                "field 'noResultHint'");
        target.noResultHint = (TextView) finder.castView(view,
                R.id.distribution_withdraw_record_no_result,
                "field 'noResultHint'");
    }

    @Override
    public void unbind(T target) {
        // The fields are cleared after use so the activity keeps no view references once unbound;
        // the views themselves are not touched.
        target.swipeRefreshLayout = null;
        target.recyclerView = null;
        target.noResultHint = null;
    }

}
