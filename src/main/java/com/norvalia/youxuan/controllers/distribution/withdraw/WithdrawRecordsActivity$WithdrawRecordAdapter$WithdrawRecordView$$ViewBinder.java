/*
 * Binds one withdraw record row. The amount, date and status text views are looked up by id and
 * cast into the holder's fields. The row's content view gets a debouncing click listener that
 * calls onItemClicked, so rapid repeated taps collapse into one call.
 */
package com.norvalia.youxuan.controllers.distribution.withdraw;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvalia.youxuan.R;

public class WithdrawRecordsActivity$WithdrawRecordAdapter$WithdrawRecordView$$ViewBinder<T extends WithdrawRecordsActivity.WithdrawRecordAdapter.WithdrawRecordView>
        implements
            ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source,
                R.id.distribution_withdraw_record_amount, "field 'amount'");
        target.amount = (TextView) finder.castView(view,
                R.id.distribution_withdraw_record_amount, "field 'amount'");
        view = finder.findRequiredView(source,
                R.id.distribution_withdraw_record_date, "field 'date'");
        target.date = (TextView) finder.castView(view,
                R.id.distribution_withdraw_record_date, "field 'date'");
        view = finder.findRequiredView(source,
                R.id.distribution_withdraw_record_status, "field 'status'");
        target.status = (TextView) finder.castView(view,
                R.id.distribution_withdraw_record_status, "field 'status'");
        // The content view is looked up only to attach the listener and no field keeps it, which
        // is why unbind has nothing to clear for it.
        view = finder.findRequiredView(source,
                R.id.distribution_withdraw_record_content, "method 'onItemClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClicked();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.amount = null;
        target.date = null;
        target.status = null;
    }

}
