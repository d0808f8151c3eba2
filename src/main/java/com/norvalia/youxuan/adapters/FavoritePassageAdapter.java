/*
 * Shows the user's favorite articles in a RecyclerView, with the author, date, image, title and
 * like count for each. Items are added through appendFeeds or addMoreFeeds and read by position
 * when rows are bound and clicked. Tapping a row opens the detail screen with the feed passed
 * along. Tapping the like area asks for confirmation and runs ManipulateMyFavoriteTask. When the
 * callback reports status 258, the feed is updated and removed from the list, the listener is
 * told, and a local broadcast carries the updated feed.
 */
package com.norvalia.youxuan.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.main.discovery.DiscoveryDetailActivity;
import com.norvalia.youxuan.models.discovery.DiscoveryFeed;
import com.norvalia.youxuan.tasks.ManipulateMyFavoriteTask;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UILManager;
import com.norvalia.youxuan.views.CustomPopDialog;
import com.norvalia.youxuan.views.imageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class FavoritePassageAdapter extends RecyclerView.Adapter {
    /**
     * Called after a confirmed removal, with the removed feed and the number of feeds still
     * listed.
     */
    public interface OnFavoritePsgDelListener {
        public void onFeedDeleted(DiscoveryFeed feed, int feedCounts);
    }

    final OnFavoritePsgDelListener delListener;
    final Context context;
    /**
     * Stays null until appendFeeds first runs; getItemCount reports 0 while it is null.
     */
    List<DiscoveryFeed> feeds;
    private final LayoutInflater inflater;

    public FavoritePassageAdapter(Context ctx, OnFavoritePsgDelListener listener) {
        context = ctx;
        delListener = listener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Creates the list on first use. A null argument adds nothing but still refreshes every row.
     */
    public void appendFeeds(List<DiscoveryFeed> newFeeds) {
        if (feeds == null) {
            feeds = new ArrayList<>();
        }
        if (newFeeds != null) {
            feeds.addAll(newFeeds);
        }
        notifyDataSetChanged();
    }

    /**
     * Matches feeds by getTid() rather than by object identity, and redraws the whole list after
     * each removal.
     */
    public void removeFeed(DiscoveryFeed feed) {
        for (int i = 0; i < feeds.size(); i++) {
            if (feeds.get(i).getTid() == feed.getTid()) {
                feeds.remove(i);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Expects the list to exist already, so appendFeeds must have run first.
     */
    public void addMoreFeeds(List<DiscoveryFeed> newFeeds) {
        if (newFeeds != null) {
            feeds.addAll(newFeeds);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFavoriteViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFavoriteFeed((FavoritePassageViewHolder) holder, position);
    }

    /**
     * Uses the discovery list row layout and attaches it later through the RecyclerView, not at
     * inflation.
     */
    public FavoritePassageViewHolder createFavoriteViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.list_item_discovery2, parent, false);
        return new FavoritePassageViewHolder(view);
    }

    /**
     * The avatar goes through UILManager with the avatar options, and the main image goes through
     * Glide.
     */
    public void bindFavoriteFeed(FavoritePassageViewHolder holder, final int position) {
        DiscoveryFeed feed = feeds.get(position);
        UILManager.display(feed.getMember_avatar(), holder.psg_headerView, UILManager.avatarOptions);
        holder.psg_userName.setText(feed.getMember_nickname());
        holder.psg_date.setText(feed.getAddtime());
        // Neither Glide's memory cache nor its disk cache is used, so the image is fetched again
        // on every bind. No placeholder is set, so the view keeps whatever it showed before until
        // the load completes.
        Glide.with(context)
                .load(feed.getTweet_image())
                .centerCrop()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(holder.psg_imageView);
        // Clears all of Glide's in-memory cache every time a row is bound.
        Glide.get(context).clearMemory();

        holder.psg_content.setText(feed.getTweet_title());
        holder.psg_like.setText(String.valueOf(feed.getTweet_favorites()));
        // The like icon is always set to the "on" drawable, whatever the feed's own liked state
        // is.
        holder.psg_like_img.setImageResource(R.drawable.discovery_list_collect_on);

    }

    @Override
    public int getItemCount() {
        return feeds != null ? feeds.size() : 0;
    }

    /**
     * Inner class, so it reads the adapter's feeds, context and delListener directly.
     */
    class FavoritePassageViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.discovery_item_author_avatar)
        CircleImageView psg_headerView;
        @Bind(R.id.discovery_item_author_name)
        TextView psg_userName;
        @Bind(R.id.discovery_item_publish_time)
        TextView psg_date;
        @Bind(R.id.discovery_item_image)
        ImageView psg_imageView;
        @Bind(R.id.discovery_item_title)
        TextView psg_content;
        @Bind(R.id.discovery_item_like_layout)
        RelativeLayout psg_like_layout;
        @Bind(R.id.discovery_item_likes)
        TextView psg_like;
        @Bind(R.id.discovery_item_like_img)
        ImageView psg_like_img;

        public FavoritePassageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.discovery_item_root)
        void onItemClicked() {
            // The feed is taken at its current layout position and sent as a Serializable extra,
            // so DiscoveryFeed must implement Serializable or the cast fails.
            DiscoveryFeed item = feeds.get(getLayoutPosition());
            Intent intent = new Intent(context, DiscoveryDetailActivity.class);
            intent.putExtra("extra_discovery_item", (Serializable) item);
            intent.putExtra("", "favorite");
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }

        /**
         * The confirm dialog's left button only closes it. The right button closes it and starts
         * the removal task, which shows its own progress message.
         */
        @OnClick(R.id.discovery_item_like_layout)
        void onLikeClicked() {
            final DiscoveryFeed feed = feeds.get(getLayoutPosition());
            final CustomPopDialog dialog = new CustomPopDialog(context, CustomPopDialog.DIVIDE_BUTTON_TYPE);
            dialog.setContent("确定要取消收藏本文章吗？");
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
                    // Every removal creates a new cached thread pool. The Integer array goes to
                    // the task unchanged, with the feed's tid as its fourth element.
                    new ManipulateMyFavoriteTask(context, new ITaskCallBack() {
                        @Override
                        public void callback(int status, Object data) {
                            if (258 == status) {
                                // The feed is changed before the broadcast so that receivers get
                                // it unliked with one fewer favorite. For example, 5 favorites
                                // become 4.
                                feed.setLiked(0);
                                feed.setTweet_favorites(feed.getTweet_favorites() - 1);

                                // The feed's index is looked up again at callback time, not taken
                                // from the click.
                                int index = feeds.indexOf(feed);
                                // A result of -1 means the feed has already left the list, so
                                // nothing is removed or notified.
                                if (index >= 0) {
                                    feeds.remove(index);
                                    notifyItemRemoved(index);
                                }
                                if (delListener != null) {
                                    // getItemCount is read after the removal, so the listener gets
                                    // the remaining count.
                                    delListener.onFeedDeleted(feed, getItemCount());
                                }
                                // The broadcast is local to this app and sent on the action
                                // "action_discovery_update", with the changed feed under
                                // "extra_discovery_update_data".
                                Intent intent = new Intent("action_discovery_update");
                                intent.putExtra("extra_discovery_update_data", feed);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            } else if (259 == status) {
                                // This failure toast is fixed text, and the callback's data is
                                // ignored; any other status does nothing.
                                ToastUtils.showShort(context, "操作失败，请重试");
                            }
                        }
                    }, true, "正在删除收藏的文章...").executeOnExecutor(Executors.newCachedThreadPool(), new Integer[]{0, 1, -1, feed.getTid()});
                }
            });
            dialog.show();
        }
    }
}
