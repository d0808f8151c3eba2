/*
 * Connects LoginActivity's views and click handlers to a layout source: each required view is
 * looked up by id and cast into its field on the target, and three views get a debouncing click
 * listener that forwards to onGetVercode, onRegister or onLogin. unbind later clears the four
 * field references.
 */
package com.norvalia.youxuan.controllers.loginregister;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvalia.youxuan.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description names the field or method in the error raised when no view with that
    // id exists.
    view = finder.findRequiredView(source, R.id.login_user_input_phone, "field 'mPhone'");
    target.mPhone = finder.castView(view, R.id.login_user_input_phone, "field 'mPhone'");
    view = finder.findRequiredView(source, 2131559011, "field 'mSendBtn' and method 'onGetVercode'");
    target.mSendBtn = finder.castView(view, 2131559011, "field 'mSendBtn'");
    // Debouncing drops further clicks arriving before the first is handled, so one tap triggers
    // one code request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGetVercode();
      }
    });
    view = finder.findRequiredView(source, R.id.login_user_input_autocode, "field 'mVerCode'");
    target.mVerCode = finder.castView(view, R.id.login_user_input_autocode, "field 'mVerCode'");
    view = finder.findRequiredView(source, 2131558674, "field 'mRegisterBtn' and method 'onRegister'");
    target.mRegisterBtn = finder.castView(view, 2131558674, "field 'mRegisterBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRegister();
      }
    });
    // This view only receives a listener and is stored in no field, so unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, 2131559801, "method 'onLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLogin();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mPhone = null;
    target.mSendBtn = null;
    target.mVerCode = null;
    target.mRegisterBtn = null;
  }
}
