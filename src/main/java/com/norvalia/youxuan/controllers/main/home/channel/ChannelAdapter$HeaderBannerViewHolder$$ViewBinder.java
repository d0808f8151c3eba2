/*
 * Finds the ConvenientBanner by id in source and assigns it to mConvenientBanner; unbind nulls it.
 * The holder's constructor sets the banner's page transformer and indicators right after binding,
 * so a missing view would fail before any of that runs.
 */
package com.norvalia.youxuan.controllers.main.home.channel;

import android.view.View;

import butterknife.ButterKnife;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.norvalia.youxuan.R;

public class ChannelAdapter$HeaderBannerViewHolder$$ViewBinder<T extends ChannelAdapter.HeaderBannerViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_home_native_banner, "field 'mConvenientBanner'");
    target.mConvenientBanner = finder.castView(view, R.id.main_home_native_banner, "field 'mConvenientBanner'");
  }

  @Override public void unbind(T target) {
    target.mConvenientBanner = null;
  }
}
