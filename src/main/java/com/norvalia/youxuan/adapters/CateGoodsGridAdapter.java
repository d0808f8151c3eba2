/*
 * Shows goods in a grid of cells, each with an image, name, current price, struck-through market
 * price and sold-out cover. Tapping a cell opens the goods detail screen. The list is created
 * lazily by the first setGoods or addGoods call. Both calls append to it, and only setGoods and
 * clearGoods redraw the grid.
 */
package com.norvalia.youxuan.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.controllers.goods.GoodsDetailActivity2;
import com.norvalia.youxuan.models.GoodsInList;
import com.norvalia.youxuan.utils.TalkingDataHelper;

import java.util.ArrayList;
import java.util.List;

public class CateGoodsGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    private final Context context;
    private List<GoodsInList> goodsList;


    public CateGoodsGridAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void clearGoods() {
        if (goodsList != null) {
            goodsList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Appends rather than replaces, so a caller that wants a fresh list calls clearGoods first. A
     * null argument still triggers a refresh.
     */
    public void setGoods(List<GoodsInList> goodsInListList) {
        if (this.goodsList == null) {
            this.goodsList = new ArrayList<>();
        }
        if (goodsInListList != null)
            this.goodsList.addAll(goodsInListList);
        this.notifyDataSetChanged();
    }

    /**
     * Appends without notifying, so the new goods appear only after a later notify or setGoods
     * call.
     */
    public void addGoods(List<GoodsInList> goodsInListList) {
        if (this.goodsList == null) {
            this.goodsList = new ArrayList<>();
        }
        if (goodsInListList != null) {
            this.goodsList.addAll(goodsInListList);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same cell layout; viewType is not consulted.
        return new SearchGoodsViewHolder(inflater.inflate(R.layout.grid_item_cate_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoodsInList goodsInfo = goodsList.get(position);
        SearchGoodsViewHolder goodsViewHolder = (SearchGoodsViewHolder) holder;
        // The progress bar is always hidden; Glide shows the placeholder image while the real
        // image loads.
        goodsViewHolder.loadingBar.setVisibility(View.GONE);
        Glide.with(context)
                .load(goodsInfo.getGoods_image())
                .dontAnimate()
                .centerCrop()
                .placeholder(R.drawable.default_loading_small)
                .into(goodsViewHolder.goodsImage);
        goodsViewHolder.goodsName.setText(goodsInfo.getGoods_name());
        // Both prices go through the same format string resource, each with its own goods value as
        // the argument.
        goodsViewHolder.goodsPrice.setText(context.getString(R.string.home_native_price_format, goodsInfo.getGoods_price()));
        goodsViewHolder.goodsMarketprice.setText(context.getString(R.string.home_native_price_format, goodsInfo.getGoods_marketprice()));
        // Draws the market price struck through. The strike-through flag is added to the paint's
        // existing flags.
        goodsViewHolder.goodsMarketprice.getPaint().setFlags(goodsViewHolder.goodsMarketprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Zero or negative stock, such as 0 or -1, shows the sold-out cover. Any positive stock
        // hides it, which also resets a recycled cell that showed it before.
        if (goodsInfo.getGoods_storage() <= 0) {
            goodsViewHolder.soldoutCover.setVisibility(View.VISIBLE);
        } else {
            goodsViewHolder.soldoutCover.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Zero before the first setGoods or addGoods call.
        return goodsList != null ? goodsList.size() : 0;
    }

    class SearchGoodsViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.main_home_native_top_item_goodsimage)
        ImageView goodsImage;
        @Bind(R.id.main_home_native_top_item_goodsimage_loading)
        ProgressBar loadingBar;
        @Bind(R.id.main_home_native_top_item_goodsname)
        TextView goodsName;
        @Bind(R.id.main_home_native_top_item_goodsprice)
        TextView goodsPrice;
        @Bind(R.id.main_home_native_top_item_soldout_cover)
        ImageView soldoutCover;
        @Bind(R.id.main_home_native_top_item_marketprice)
        TextView goodsMarketprice;

        public SearchGoodsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.main_home_native_top_item_root)
        void onItemClicked() {
            // Records an analytics event before navigating.
            TalkingDataHelper.getInstance().trackEvent(context, "Product", "");
            Intent intent = new Intent(context, GoodsDetailActivity2.class);
            // The detail screen receives the tapped goods' id under the "goods_id" extra.
            intent.putExtra("goods_id", goodsList.get(getLayoutPosition()).getGoods_id());
            // The adapter's context must be an Activity, because the next line casts it to apply
            // the slide-in and fade-out transition.
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.fade_out);
        }
    }
}
