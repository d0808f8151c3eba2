/*
 * Supplies one ChannelFragment page per channel, titled with the channel name, to the home
 * ViewPager. The adapter keeps its own list of channels: the constructor copies the list it is
 * given, and setChannels replaces the contents and notifies the pager.
 */
package com.norvalia.youxuan.controllers.main.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.norvalia.youxuan.controllers.main.home.channel.ChannelFragment;
import com.norvalia.youxuan.models.home.HomeChannel;
import com.norvalia.youxuan.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页ViewPager适配器
 */
public class HomePagerAdapter extends FragmentStatePagerAdapter {
    private final String logTag = HomePagerAdapter.class.getSimpleName();

    private List<HomeChannel> channels;

    public HomePagerAdapter(FragmentManager fm, List<HomeChannel> data) {
        super(fm);
        // A null argument leaves channels null, and getCount then reports 0 pages.
        channels = data == null ? null : new ArrayList<>(data);
    }

    /**
     * A null argument only makes sure the internal list exists; the current pages are left as they
     * were and no change is signalled.
     */
    public void setChannels(List<HomeChannel> channels) {
        if (this.channels == null) {
            this.channels = new ArrayList<>();
        }
        if (channels != null) {
            LogUtils.debug(logTag, "refresh channels");
            this.channels.clear();
            this.channels.addAll(channels);
            notifyDataSetChanged();
        }
    }

    @Override
    public Fragment getItem(int position) {
        // A new ChannelFragment is built for each position the pager asks for, using that
        // position's channel.
        return ChannelFragment.newInstance(channels.get(position));
    }

    @Override
    public int getCount() {
        return channels != null ? channels.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return channels.get(position).getChannelName();
    }
}
