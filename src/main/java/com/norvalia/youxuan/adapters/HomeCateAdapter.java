/*
 * Shows category cover images in a RecyclerView, one cell for each category in the list given to
 * the constructor. Each holder is inflated from grid_item_home_cate, and its cover image is filled
 * by loading the category thumbnail with Glide.
 */
package com.norvalia.youxuan.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.models.home.HomeGoodsCate;

import java.util.List;

/**
 * 首页商品分类列表推荐展示适配器
 */
public class HomeCateAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final LayoutInflater inflater;

    /**
     * Held by reference to the caller's list, and no method here replaces it; a null list shows no
     * cells.
     */
    private List<HomeGoodsCate> categories;

    public HomeCateAdapter(Context context, List<HomeGoodsCate> categories) {
        this.context = context;
        this.categories = categories;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        loadCateCover((HomeCateViewHolder) holder, position);
    }

    public HomeCateViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        return new HomeCateViewHolder(inflater.inflate(R.layout.grid_item_home_cate, parent, false));
    }

    /**
     * position must lie within categories, because get is called without a bounds check;
     * RecyclerView passes only positions below getItemCount.
     */
    public void loadCateCover(HomeCateViewHolder holder, int position) {
        // centerCrop fills the cell, and the placeholder drawable shows until the thumbnail has
        // loaded.
        Glide.with(context).load(categories.get(position).getGc_thumb()).dontAnimate().placeholder(R.drawable.default_loading).centerCrop().into(holder.cateCover);
    }

    @Override
    public int getItemCount() {
        return categories != null ? categories.size() : 0;
    }

    class HomeCateViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.main_home_native_cate_cover)
        ImageView cateCover;

        public HomeCateViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
