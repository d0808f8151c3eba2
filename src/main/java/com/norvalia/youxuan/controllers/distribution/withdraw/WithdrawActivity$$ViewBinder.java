/*
 * Connects WithdrawActivity's seven display fields (loading view, total, WeChat nickname and four
 * reward figures) to their views. It also sends clicks on the records and withdraw-now views to
 * go2Records and go2Withdraw. Those two click views are looked up only to attach listeners and are
 * never stored on the target. bind needs the source's layout already in place, because
 * findRequiredView fails on any missing id. unbind nulls just the seven stored fields.
 */
package com.norvalia.youxuan.controllers.distribution.withdraw;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvalia.youxuan.R;

public class WithdrawActivity$$ViewBinder<T extends com.norvalia.youxuan.controllers.distribution.withdraw.WithdrawActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The load task shows and hides loadingView, so binding must finish before onResume creates
    // that task.
    view = finder.findRequiredView(source, R.id.distribution_withdraw_loading, "field 'loadingView'");
    target.loadingView = finder.castView(view, R.id.distribution_withdraw_loading, "field 'loadingView'");
    view = finder.findRequiredView(source, R.id.distribution_withdraw_total_amount, "field 'totalAmount'");
    target.totalAmount = finder.castView(view, R.id.distribution_withdraw_total_amount, "field 'totalAmount'");
    view = finder.findRequiredView(source, R.id.distribution_withdraw_wechat_nickname, "field 'wechatNickName'");
    target.wechatNickName = finder.castView(view, R.id.distribution_withdraw_wechat_nickname, "field 'wechatNickName'");
    view = finder.findRequiredView(source, R.id.distribution_withdraw_historical_rewards, "field 'historicalReward'");
    target.historicalReward = finder.castView(view, R.id.distribution_withdraw_historical_rewards, "field 'historicalReward'");
    view = finder.findRequiredView(source, R.id.distribution_withdraw_available_amount, "field 'availableReward'");
    target.availableReward = finder.castView(view, R.id.distribution_withdraw_available_amount, "field 'availableReward'");
    view = finder.findRequiredView(source, R.id.distribution_withdraw_frozen_reward, "field 'frozenReward'");
    target.frozenReward = finder.castView(view, R.id.distribution_withdraw_frozen_reward, "field 'frozenReward'");
    view = finder.findRequiredView(source, R.id.distribution_withdraw_my_withdrawal, "field 'myWithdrawal'");
    target.myWithdrawal = finder.castView(view, R.id.distribution_withdraw_my_withdrawal, "field 'myWithdrawal'");
    // There is no field for this view, so the lookup message names only the method it triggers.
    view = finder.findRequiredView(source, R.id.distribution_withdraw_records, "method 'go2Records'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.go2Records();
        }
      });
    // This is the entry to the withdraw checks in go2Withdraw, which rely on figures cached by the
    // last successful load.
    view = finder.findRequiredView(source, R.id.distribution_withdraw_now, "method 'go2Withdraw'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.go2Withdraw();
        }
      });
  }

  /**
   * Only the seven fields are cleared; the two click-only views have nothing on the target to
   * reset.
   */
  @Override public void unbind(T target) {
    target.loadingView = null;
    target.totalAmount = null;
    target.wechatNickName = null;
    target.historicalReward = null;
    target.availableReward = null;
    target.frozenReward = null;
    target.myWithdrawal = null;
  }
}
