/*
 * Wires the withdraw-submit screen's views into a WithdrawSubmitActivity. bind looks up three
 * required views by id and casts them into the activity's fields. It then attaches debounced click
 * listeners that call chooseAmount and withdrawNow on the target. unbind clears the three fields
 * again.
 */
package com.norvalia.youxuan.controllers.distribution.withdraw;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvalia.youxuan.R;

public class WithdrawSubmitActivity$$ViewBinder<T extends WithdrawSubmitActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent from source, and the
    // quoted text names the field or method in that failure message.
    view = finder.findRequiredView(source, R.id.distribution_withdraw_submit_amount, "field 'submitAmount'");
    target.submitAmount = finder.castView(view, R.id.distribution_withdraw_submit_amount, "field 'submitAmount'");
    view = finder.findRequiredView(source, R.id.distribution_withdraw_submit_hint, "field 'submitHint'");
    target.submitHint = finder.castView(view, R.id.distribution_withdraw_submit_hint, "field 'submitHint'");
    view = finder.findRequiredView(source, R.id.distribution_withdraw_submit_loading, "field 'submitLoading'");
    target.submitLoading = finder.castView(view, R.id.distribution_withdraw_submit_loading, "field 'submitLoading'");
    view = finder.findRequiredView(source, R.id.distribution_withdraw_submit_choose_amount, "method 'chooseAmount'");
    // DebouncingOnClickListener ignores a repeat tap that arrives before the previous click is
    // handled, so a double tap does not open two pickers or two confirmation dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.chooseAmount();
      }
    });
    view = finder.findRequiredView(source, R.id.distribution_withdraw_submit_withdraw, "method 'withdrawNow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.withdrawNow();
      }
    });
  }

  /**
   * Only the three view fields are nulled here; the click listeners set in bind stay attached to
   * their views.
   */
  @Override public void unbind(T target) {
    target.submitAmount = null;
    target.submitHint = null;
    target.submitLoading = null;
  }
}
