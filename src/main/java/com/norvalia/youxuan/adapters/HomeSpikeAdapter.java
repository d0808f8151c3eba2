/*
 * Feeds flash-sale goods into a RecyclerView. onCreateViewHolder and onBindViewHolder delegate to
 * createSpikeViewHolder and bindSpikeViewHolder. The first inflates a row and lets ButterKnife
 * fill the holder's four view fields. The second copies one HomeSpikeGoods into them, loading the
 * image through Glide and setting name, market price and sale price as text.
 */
package com.norvalia.youxuan.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.models.home.HomeSpikeGoods;

import java.util.List;

/**
 * 首页限时抢购adapter
 */
public class HomeSpikeAdapter extends RecyclerView.Adapter<HomeSpikeAdapter.HomeSpikeViewHolder> {

	private final Context context;
	private List<HomeSpikeGoods> goodsList;
	private final LayoutInflater inflater;
		
	
	public HomeSpikeAdapter(Context context, List<HomeSpikeGoods> goodsList) {
		this.context = context;
		this.goodsList = goodsList;
		this.inflater = LayoutInflater.from(context);
	}

	public HomeSpikeViewHolder createSpikeViewHolder(ViewGroup parent, int viewType) {
		// Passing parent with attach set to false gives the row the parent's layout params while
		// leaving attachment to RecyclerView.
		View view = inflater.inflate(R.layout.list_item_home_native_spike, parent, false);
		return new HomeSpikeViewHolder(view);
	}
	
	public void bindSpikeViewHolder(HomeSpikeViewHolder holder, int position) {
		// position comes from RecyclerView and stays below getItemCount, so the list holds an item
		// at this index.
		HomeSpikeGoods goods = goodsList.get(position);
		Glide.with(context).load(goods.getGroupbuy_image())
			.placeholder(R.drawable.default_loading).centerCrop().into(holder.mGoodsImage);
		holder.mGoodsName.setText(goods.getGroupbuy_name());
		holder.mGoodsMarketprice.setText(goods.getGoods_marketprice());
		holder.mGoodsPrice.setText(goods.getGroupbuy_price());
	}
	
	
	/**
	 * 首页限时抢购项
	 */
	class HomeSpikeViewHolder extends RecyclerView.ViewHolder {

		@Bind(R.id.main_home_native_spike_item_goodsimage)
		ImageView mGoodsImage;
		@Bind(R.id.main_home_native_spike_item_goodsname)
		TextView mGoodsName;
		@Bind(R.id.main_home_native_spike_item_marketprice)
		TextView mGoodsMarketprice;
		@Bind(R.id.main_home_native_spike_item_price)
		TextView mGoodsPrice;
		
		public HomeSpikeViewHolder(View itemView) {
			super(itemView);
			// Fills the @Bind fields from itemView; they stay null until this call runs.
			ButterKnife.bind(this, itemView);
		}
	}

	@Override
	public HomeSpikeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createSpikeViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(HomeSpikeViewHolder holder, int position) {
		bindSpikeViewHolder(holder, position);
	}

	@Override
	public int getItemCount() {
		// A null list shows an empty list instead of throwing.
		return goodsList != null ? goodsList.size() : 0;
	}

}
