/*
 * Shows a channel's categories as image tiles in a RecyclerView and opens a category product list
 * when a tile is tapped. The adapter keeps the context and category list it was given.
 * onBindViewHolder loads each category picture into the holder's image. The holder's click handler
 * reads the same list by layout position, records an analytics event and starts
 * CategorySonListActivity.
 */
package com.norvalia.youxuan.controllers.main.home.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.controllers.main.category.CategorySonListActivity;
import com.norvalia.youxuan.models.home.HomeCategory;
import com.norvalia.youxuan.utils.TalkingDataHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页频道CateSet Adapter
 */
public class ChannelCateSetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private List<HomeCategory> categories;

    /**
     * The context must be an Activity, because the tap handler casts it to run the slide
     * transition.
     */
    public ChannelCateSetAdapter(Context context, List<HomeCategory> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CateViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_home_channel_category, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HomeCategory category = categories.get(position);
        CateViewHolder cateHolder = (CateViewHolder)holder;
        // Glide crops the picture to fill the image view, and the request is tied to the adapter's
        // context.
        Glide.with(context)
            .load(category.getMap_pic())
            .centerCrop()
            .into(cateHolder.cateImage);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows rather than failing.
        return categories != null ? categories.size() : 0;
    }

    class CateViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.home_channel_category_item_image)
        ImageView cateImage;

        public CateViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.home_channel_category_item_root)
        void onItemClicked() {
            // The layout position indexes into categories, so it must stay in step with the list
            // the adapter was built with.
            int position = getLayoutPosition();
            HomeCategory category = categories.get(position);
            // The analytics event fires only for named categories; the activity opens either way.
            if (!TextUtils.isEmpty(category.getMap_name())) {
                Map value = new HashMap<>();
                value.put("title", category.getMap_name());
                TalkingDataHelper.getInstance().trackEvent(context,
                    "ProductList", "", value);
            }

            Intent intent = new Intent(context, CategorySonListActivity.class);
            // The id is sent as a string, and the third extra is a fixed marker value.
            intent.putExtra("extra_source_id", String.valueOf(category.getMap_id()));
            intent.putExtra("extra_tile_name", category.getMap_name());
            intent.putExtra("extra_title_source_state", "1");
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }
}
