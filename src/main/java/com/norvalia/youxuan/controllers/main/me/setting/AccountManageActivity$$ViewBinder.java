/*
 * Binds AccountManageActivity's annotated fields and click methods to the views in its layout.
 * Each view is looked up as required, so a missing id fails at bind time. Clicks go through
 * debouncing listeners so rapid repeat taps are ignored. unbind clears only the stored fields.
 */
package com.norvalia.youxuan.controllers.main.me.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvalia.youxuan.R;

public class AccountManageActivity$$ViewBinder<T extends AccountManageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.am_phone, "field 'mPhone'");
    target.mPhone = finder.castView(view, R.id.am_phone, "field 'mPhone'");
    view = finder.findRequiredView(source, R.id.am_wechat, "field 'mWechat'");
    target.mWechat = finder.castView(view, R.id.am_wechat, "field 'mWechat'");
    // The WeChat row is both stored in a field and given a click listener, so refreshWechatState
    // can later enable or disable it.
    view = finder.findRequiredView(source, R.id.am_wechat_layout, "field 'mWechatLayout' and method 'onWechatLayoutClick'");
    target.mWechatLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onWechatLayoutClick();
      }
    });
    view = finder.findRequiredView(source, R.id.account_manage_loading, "field 'mLoadingLayout'");
    target.mLoadingLayout = finder.castView(view, R.id.account_manage_loading, "field 'mLoadingLayout'");
    // The phone row is never stored, only wired to a click, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.am_phone_layout, "method 'onPhoneLayoutClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onPhoneLayoutClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mPhone = null;
    target.mWechat = null;
    target.mWechatLayout = null;
    target.mLoadingLayout = null;
  }
}
