/*
 * Looks up the spike ViewPager by id in source and stores it on the holder; unbind clears it. The
 * holder sizes this pager and turns off clipping on its parent right after binding. A missing
 * view, or one that is not a ViewPager, fails with an error naming spikeViewPager.
 */
package com.norvalia.youxuan.controllers.main.home.channel;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.norvalia.youxuan.R;

public class ChannelAdapter$HeaderSpikeViewHolder$$ViewBinder<T extends ChannelAdapter.HeaderSpikeViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.home_native_spike_viewpager, "field 'spikeViewPager'");
    target.spikeViewPager = finder.castView(view, R.id.home_native_spike_viewpager, "field 'spikeViewPager'");
  }

  @Override public void unbind(T target) {
    target.spikeViewPager = null;
  }
}
