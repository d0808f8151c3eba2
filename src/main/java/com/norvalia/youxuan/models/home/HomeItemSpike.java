/*
 * A HomeItem wrapping a list of HomeSpikeGoods. The list is shared by reference and is null until
 * set.
 */
package com.norvalia.youxuan.models.home;

import java.util.List;

public class HomeItemSpike extends HomeItem  {



	private List<HomeSpikeGoods> spikes;

	public List<HomeSpikeGoods> getSpikes() {
		return spikes;
	}

	public void setSpikes(List<HomeSpikeGoods> spikes) {
		this.spikes = spikes;
	}

}
