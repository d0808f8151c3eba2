/*
 * Shows goods in a RecyclerView grid, each cell with an image, name, price and a sold-out cover,
 * and opens the goods detail screen when a cell is tapped. The goods list is created on the first
 * addGoods or addGoodsQuietly call and only grows until clearGoods empties it. getItemCount treats
 * a missing list as empty, so no row is bound before the list exists. The view holder reads the
 * same list at its layout position to find the goods id it sends.
 */
package com.norvalia.youxuan.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 货品列表GridRecyclerView适配器
 */
public class GoodsGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;

    /**
     * Null until the first add; incoming lists are appended with addAll, so this list belongs to
     * the adapter.
     */
    private List<GoodsInList> goods;

    public GoodsGridAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Does nothing and sends no refresh while no list has been created yet.
     */
    public void clearGoods() {
        if (goods != null) {
            goods.clear();
            notifyDataSetChanged();
        }
    }

    public void addGoods(List<GoodsInList> vgoods) {
        if (goods == null)
            goods = new ArrayList<>();
        if (vgoods != null)
            goods.addAll(vgoods);
        notifyDataSetChanged();
    }

    /**
     * Same as addGoods but without notifyDataSetChanged; the caller must refresh the adapter
     * afterwards for the new rows to appear.
     */
    public void addGoodsQuietly(List<GoodsInList> vgoods) {
        if (goods == null)
            goods = new ArrayList<>();
        if (vgoods != null)
            goods.addAll(vgoods);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchGoodsViewHolder(inflater.inflate(R.layout.grid_item_home_top_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoodsInList vgoods = goods.get(position);
        SearchGoodsViewHolder vHoler = (SearchGoodsViewHolder) holder;
        // The progress bar is always hidden here; Glide's placeholder drawable stands in while the
        // image loads.
        vHoler.loadingBar.setVisibility(View.GONE);
        Glide.with(context).load(vgoods.getGoods_image()).dontAnimate().centerCrop().placeholder(R.drawable.default_loading_small).into(vHoler.goodsImage);
        vHoler.goodsName.setText(vgoods.getGoods_name());
        // The price value is inserted into the home_native_price_format string resource.
        vHoler.goodsPrice.setText(context.getString(R.string.home_native_price_format, vgoods.getGoods_price()));
        // Stock of zero or below counts as sold out: storage 0 shows the cover, while storage 3
        // hides it. Both branches set visibility because view holders are reused.
        if (vgoods.getGoods_storage() <= 0)
            vHoler.soldoutCover.setVisibility(View.VISIBLE);
        else
            vHoler.soldoutCover.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return goods != null ? goods.size() : 0;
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

        @OnClick(R.id.main_home_native_top_item_root)
        void onItemClicked(){
            Intent intent = new Intent(context, GoodsDetailActivity2.class);
            // getLayoutPosition gives the row as it is currently laid out, which picks the goods
            // id sent as the goods_id extra.
            intent.putExtra("goods_id", goods.get(getLayoutPosition()).getGoods_id());
            // context must be an Activity, because after starting the detail screen it is cast to
            // apply the slide-in and fade-out transition.
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.fade_out);
        }

        public SearchGoodsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
