/*
 * Binds the flash-sale page's image, state text and hour, minute and second countdown views to the
 * fragment's fields by id. Every lookup uses findRequiredView, so a layout missing any of these
 * ids fails at bind time with an error naming the field.
 */
package com.norvalia.youxuan.controllers.main.home.channel;

import android.view.View;

import butterknife.ButterKnife;

import com.norvalia.youxuan.R;

public class ChannelSpikePage$$ViewBinder<T extends ChannelSpikePage> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.home_native_spike_image, "field 'spikeImage'");
    target.spikeImage = finder.castView(view, R.id.home_native_spike_image, "field 'spikeImage'");
    view = finder.findRequiredView(source, R.id.home_native_spike_hint_state, "field 'spikeState'");
    target.spikeState = finder.castView(view, R.id.home_native_spike_hint_state, "field 'spikeState'");
    view = finder.findRequiredView(source, R.id.home_native_spike_time_hour, "field 'spikeHour'");
    target.spikeHour = finder.castView(view, R.id.home_native_spike_time_hour, "field 'spikeHour'");
    view = finder.findRequiredView(source, R.id.home_native_spike_time_min, "field 'spikeMin'");
    target.spikeMin = finder.castView(view, R.id.home_native_spike_time_min, "field 'spikeMin'");
    view = finder.findRequiredView(source, R.id.home_native_spike_time_sec, "field 'spikeSec'");
    target.spikeSec = finder.castView(view, R.id.home_native_spike_time_sec, "field 'spikeSec'");
  }

  /**
   * Clears each of the five view fields so the fragment holds no references to the destroyed view
   * hierarchy.
   */
  @Override public void unbind(T target) {
    target.spikeImage = null;
    target.spikeState = null;
    target.spikeHour = null;
    target.spikeMin = null;
    target.spikeSec = null;
  }
}
