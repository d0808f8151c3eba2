/*
 * Wires ExchangeCouponActivity's views for ButterKnife. bind looks up the required input view and
 * casts it into mExchangeInput, then puts a debouncing click listener on the exchange button that
 * calls onExchangeClicked. unbind clears only the field and leaves the click listener on the
 * button.
 */
package com.norvalia.youxuan.controllers;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvalia.youxuan.R;

public class ExchangeCouponActivity$$ViewBinder<T extends ExchangeCouponActivity> implements ButterKnife.ViewBinder<T> {

    @Override 
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.exchange_coupon_input, "field 'mExchangeInput'");
        target.mExchangeInput = finder.castView(view, R.id.exchange_coupon_input, "field 'mExchangeInput'");
        view = finder.findRequiredView(source, R.id.exchange_coupon_action, "method 'onExchangeClicked'");
        // DebouncingOnClickListener drops clicks that arrive right after one it has just handled,
        // so a fast double tap starts a single exchange.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onExchangeClicked();
            }
        });
    }

    @Override public void unbind(T target) {
        target.mExchangeInput = null;
    }
}
