/*
 * Shows a list of goods as RecyclerView rows. Each row is inflated from one layout and bound by
 * ButterKnife in its holder, then filled from the goods at its position: image through Glide,
 * name, formatted price, and a sold-out cover. Tapping a row builds JavaScript params of type 1
 * carrying the goods id and hands them to ExtraUtils.handleJsAction.
 */
package com.norvalia.youxuan.controllers.main.home.channel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.models.JavaScriptParams;
import com.norvalia.youxuan.models.home.HomeNormalGoods;
import com.norvalia.youxuan.utils.ExtraUtils;

import java.util.List;

public class ChannelGoodsSetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Kept as passed to the constructor and may be null, in which case getItemCount reports zero
	 * rows.
	 */
	private List<HomeNormalGoods> goodsList;

	private Context context;

	public ChannelGoodsSetAdapter(Context context, List<HomeNormalGoods> goodsList) {
		this.context = context;
		this.goodsList = goodsList;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new GoodsViewHolder(LayoutInflater.from(parent.getContext())
				.inflate(R.layout.list_item_home_native_goods, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		final HomeNormalGoods goods = goodsList.get(position);
		// The cast holds because onCreateViewHolder ignores viewType and always builds a
		// GoodsViewHolder.
		GoodsViewHolder goodsViewHolder = (GoodsViewHolder) holder;
		Glide.with(context).
				load(goods.getGoods_image()).
				placeholder(R.drawable.default_loading_small).
				centerCrop().
				into(goodsViewHolder.goodsImage);
		goodsViewHolder.goodsName.setText(goods.getGoods_name());
		// Storage of zero or below shows the cover, for example 0 gives VISIBLE and 3 gives GONE;
		// setting GONE explicitly matters because a recycled holder may still show the cover from
		// an earlier row.
		goodsViewHolder.goodsSoldOut.setVisibility(goods.getGoods_storage() <= 0 ? View.VISIBLE : View.GONE);
		// The price is passed into a string resource format rather than shown raw.
		goodsViewHolder.goodsPrice.setText(context.getString(R.string.home_native_price_format, goods.getGoods_price()));
	}

	@Override
	public int getItemCount() {
		return goodsList != null ? goodsList.size() : 0;
	}

	class GoodsViewHolder extends RecyclerView.ViewHolder {

		@Bind(R.id.home_item_goods_set_goods_image)
		ImageView goodsImage;

		@Bind(R.id.home_item_goods_set_goods_cover)
		ImageView goodsSoldOut;

		@Bind(R.id.home_item_goods_set_goods_name)
		TextView goodsName;

		@Bind(R.id.home_item_goods_set_goods_price)
		TextView goodsPrice;

		public GoodsViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		@OnClick(R.id.home_item_goods_set_goods)
		void onItemClicked() {
			// getLayoutPosition gives the row's position in the current layout, which is used to
			// pick the tapped goods from the same list the rows were bound from.
			HomeNormalGoods goods = goodsList.get(getLayoutPosition());
			JavaScriptParams params = new JavaScriptParams();
			params.setType(1);
			params.setValue(String.valueOf(goods.getGoods_id()));
			ExtraUtils.handleJsAction(context, params);
		}
	}

}
