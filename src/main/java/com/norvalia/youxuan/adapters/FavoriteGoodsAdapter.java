/*
 * Shows the user's favorite goods in a RecyclerView and lets the user open a product or remove it
 * from favorites. Records arrive through appendGoods or addMoreGoods and are stored in the goods
 * list, which every bind and click reads by position. Removal needs confirmation in a dialog and
 * then runs ManipulateMyFavoriteTask. When the callback reports status 258, the record is dropped
 * from the list, the row is animated out, and the listener gets the new count. For status 259, the
 * callback shows a toast with the server message.
 */
package com.norvalia.youxuan.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.goods.GoodsDetailActivity2;
import com.norvalia.youxuan.models.FavoriteGoodsRecord;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.ManipulateMyFavoriteTask;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.views.CustomPopDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class FavoriteGoodsAdapter extends RecyclerView.Adapter {
    /**
     * Called after a confirmed removal, with the removed record and the number of items still in
     * the list.
     */
    public interface OnFavoriteGoodsDelListener {
        public void onGoodsDeleted(FavoriteGoodsRecord goods, int goodsCounts);
    }

    final OnFavoriteGoodsDelListener delListener;
    final Context context;
    /**
     * Stays null until appendGoods first runs; getItemCount reports 0 while it is null.
     */
    List<FavoriteGoodsRecord> goods;
    private final LayoutInflater inflater;

    public FavoriteGoodsAdapter(Context ctx, OnFavoriteGoodsDelListener mDelListener) {
        context = ctx;
        delListener = mDelListener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Creates the list on first use. A null argument adds nothing but still refreshes the whole
     * list.
     */
    public void appendGoods(List<FavoriteGoodsRecord> goodsRecords) {
        if (goods == null) {
            goods = new ArrayList<>();
        }
        if (goodsRecords != null) {
            goods.addAll(goodsRecords);
        }
        notifyDataSetChanged();
    }

    /**
     * Expects the list to exist already, so appendGoods must have run before this is called.
     */
    public void addMoreGoods(List<FavoriteGoodsRecord> records) {
        if (records != null) {
            goods.addAll(records);
        }

        notifyDataSetChanged();
    }

    /**
     * Matches records by getGoods_id() and redraws the whole list after each removal.
     */
    public void removeGoods(int goods_id) {
        for (int i = 0; i < goods.size(); i++) {
            if (goods.get(i).getGoods_id() == goods_id) {
                goods.remove(i);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFavoriteViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFavoriteGoods((FavoriteGoodsViewHolder) holder, position);
    }

    /**
     * Inflating with attachToRoot false lets the RecyclerView attach the row itself while still
     * using parent's layout params.
     */
    public FavoriteGoodsViewHolder createFavoriteViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.list_item_favoritegoods, parent, false);
        return new FavoriteGoodsViewHolder(view);
    }

    public void bindFavoriteGoods(FavoriteGoodsViewHolder holder, final int position) {
        FavoriteGoodsRecord goodsRecord = goods.get(position);
        // The image skips both Glide's memory cache and its disk cache, so it is loaded again on
        // every bind, with the small loading drawable shown until it arrives.
        Glide.with(context)
                .load(goodsRecord.getGoods_image())
                .dontAnimate()
                .centerCrop()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.default_loading_small)
                .into(holder.goodsimage);
        // Clears all of Glide's in-memory cache, not only this image, each time a row is bound.
        Glide.get(context).clearMemory();
        holder.goodsname.setText(goodsRecord.getGoods_name());
        // Current price and market price use the same format resource, so both are shown the same
        // way.
        holder.goodsprice.setText(context.getString(R.string.home_native_price_format, goodsRecord.getGoods_price()));
        holder.goodsmarketprice.setText(context.getString(R.string.home_native_price_format, goodsRecord.getGoods_marketprice()));
        // 中划线
        holder.goodsmarketprice.getPaint().setFlags(holder.goodsmarketprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    public int getItemCount() {
        return goods != null ? goods.size() : 0;
    }

    /**
     * Inner (non-static), so it reads the adapter's goods list and context directly.
     */
    class FavoriteGoodsViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.my_favorites_goodsimage)
        ImageView goodsimage;
        @Bind(R.id.my_favorites_goodsname)
        TextView goodsname;
        @Bind(R.id.my_favorites_goodsprice)
        TextView goodsprice;
        @Bind(R.id.my_favorites_goodsmarketprice)
        TextView goodsmarketprice;
        @Bind(R.id.my_favorites_del)
        TextView opDel;

        public FavoriteGoodsViewHolder(View itemView) {
            super(itemView);
            // Routes through the ViewBinder for this holder, which fills the @Bind fields and sets
            // the @OnClick listeners.
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.my_favorites_item)
        void onItemClicked() {
            // getLayoutPosition gives the row's place in the current layout, so the record is
            // taken from the list as it is now.
            final FavoriteGoodsRecord current = goods.get(getLayoutPosition());
            Intent intent = new Intent(context, GoodsDetailActivity2.class);
            intent.putExtra("goods_id", current.getGoods_id());
            intent.putExtra("", "favorite");
            // The overridePendingTransition call after this line casts context to Activity, so the
            // adapter must be created with an Activity.
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }

        /**
         * The confirm dialog's left button only closes it. The right button closes it and starts
         * the removal task, which shows its own progress message.
         */
        @OnClick(R.id.my_favorites_del)
        void onDelClicked() {
            final FavoriteGoodsRecord current = goods.get(getLayoutPosition());
            final CustomPopDialog dialog = new CustomPopDialog(context, CustomPopDialog.DIVIDE_BUTTON_TYPE);
            dialog.setContent("确定要取消收藏吗？");
            dialog.setLeftButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setRightButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Every removal creates a new cached thread pool. The Integer array is passed
                    // to the task unchanged, with the goods id as its third element.
                    new ManipulateMyFavoriteTask(context, new ITaskCallBack() {
                        @Override
                        public void callback(int status, Object data) {
                            if (258 == status) {
                                // The position of the clicked record is looked up when the callback
                                // runs, so it follows changes made while the task ran.
                                int index = goods.indexOf(current);
                                // indexOf returns -1 if the record has already left the list, and
                                // then nothing is removed or notified.
                                if (index >= 0) {
                                    goods.remove(index);
                                    notifyItemRemoved(index);
                                }
                                if (delListener != null) {
                                    // getItemCount is read after the removal, so the listener gets
                                    // the remaining count. For example, removing one item from 3
                                    // reports 2.
                                    delListener.onGoodsDeleted(current, getItemCount());
                                }
                            } else if (259 == status) {
                                // The data is cast to BaseResponse only for status 259. The toast
                                // is skipped when the message is empty, and any other status does
                                // nothing.
                                BaseResponse result = (BaseResponse) data;
                                if (!TextUtils.isEmpty(result.getMessage())) {
                                    ToastUtils.showShort(context, result.getMessage());
                                }
                            }
                        }
                    }, true, "正在删除收藏商品...").executeOnExecutor(Executors.newCachedThreadPool(), new Integer[]{0, 0, current.getGoods_id(), -1});
                }
            });
            // Nothing is removed until the user presses the right button.
            dialog.show();
        }
    }
}
