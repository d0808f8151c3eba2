/*
 * Supplies one ChannelSpikePage per flash-sale goods to a ViewPager. updateSpikeList replaces the
 * whole list and notifies the pager, and getItemPosition then decides which existing pages
 * survive.
 */
package com.norvalia.youxuan.controllers.main.home.channel;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.norvalia.youxuan.models.home.HomeSpikeGoods;
import com.norvalia.youxuan.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ChannelSpikeAdapter extends FragmentStatePagerAdapter {

	private final String tag = ChannelSpikeAdapter.class.getSimpleName();

	private List<HomeSpikeGoods> spikeGoods;

	public ChannelSpikeAdapter(FragmentManager fm) {
		super(fm);
		spikeGoods = new ArrayList<>();
	}

	public void updateSpikeList(List<HomeSpikeGoods> goodsList) {
		spikeGoods.clear();
		if (goodsList != null) {
			LogUtils.debug(tag, "newest spike list size: " + goodsList.size());
			for (HomeSpikeGoods goods : goodsList) {
				LogUtils.debug(tag, goods.getGroupbuy_name());
			}
			// The list is cleared before copying, so a null argument leaves the pager empty rather
			// than keeping old goods.
			spikeGoods.addAll(goodsList);
		}
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return ChannelSpikePage.newInstance(spikeGoods.get(position));
	}

	@Override
	public int getItemPosition(Object object) {
		HomeSpikeGoods goods = ((ChannelSpikePage) object).getSpikeGoods();
		// indexOf matches by HomeSpikeGoods equals; a page whose goods are no longer in the list
		// returns POSITION_NONE and is removed and rebuilt through getItem, while one still
		// present keeps its fragment at the new index.
		int index = spikeGoods.indexOf(goods);
		return index >= 0 ? index : POSITION_NONE;
	}

	@Override
	public int getCount() {
		return spikeGoods.size();
	}
}
