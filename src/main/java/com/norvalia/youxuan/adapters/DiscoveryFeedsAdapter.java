/*
 * Shows discovery feeds in a RecyclerView, each row with author, image, title, like count and a
 * like toggle. The adapter keeps its own list, filled by addFeeds or addFeedsWithoutNotify and
 * patched by updateLikeState or updateFeed when like data changes elsewhere. Tapping the like area
 * runs ManipulateMyFavoriteTask. Its callback flips the feed's liked flag and count, and refreshes
 * the row only if the holder still shows that feed. Tapping a row starts DiscoveryDetailActivity
 * with the row index and the feed.
 */
package com.norvalia.youxuan.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.norvalia.youxuan.models.discovery.DiscoveryFeedDetail;
import com.norvalia.youxuan.tasks.ManipulateMyFavoriteTask;
import com.norvalia.youxuan.utils.BitmapUtils;
import com.norvalia.youxuan.utils.TalkingDataHelper;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UserLoginUtils;
import com.norvalia.youxuan.views.imageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import tyrantgit.explosionfield.ExplosionField;

public class DiscoveryFeedsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String simpleName = DiscoveryFeedsAdapter.class.getSimpleName();

    /**
     * Row holder whose view fields are filled by ButterKnife.bind in its constructor. As an inner
     * class it reads the adapter's context and feeds directly.
     */
    class DiscoveryFeedViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.discovery_item_author_avatar)
        CircleImageView authorAvatar;
        @Bind(R.id.discovery_item_author_name)
        TextView authorName;
        @Bind(R.id.discovery_item_publish_time)
        TextView publishTime;

        @Bind(R.id.discovery_item_image)
        ImageView feedImage;
        @Bind(R.id.discovery_item_title)
        TextView feedTitle;
        @Bind(R.id.discovery_item_likes)
        TextView feedLikes;
        @Bind(R.id.discovery_item_like_img)
        ImageView feedLikeCheckImg;
        @Bind(R.id.discovery_item_like_layout)
        RelativeLayout likeLayout;

        public DiscoveryFeedViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.discovery_item_root)
        void OnItemClicked() {
            // Layout position at tap time, used both to fetch the feed and as the index extra.
            int position = getLayoutPosition();
            TalkingDataHelper.getInstance().trackEvent(context, "发现列表点击进入详情事件", feeds.get(position).getTweet_title());
            Intent intent = new Intent(context, DiscoveryDetailActivity.class);
            intent.putExtra("extra_discovery_index", position);
            // The feed is passed as a Serializable extra, so DiscoveryFeed must implement
            // Serializable or this cast throws.
            intent.putExtra("extra_discovery_item", (Serializable) feeds.get(position));
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    final Context context;
    /**
     * Overlay attached to the activity window in the constructor; it plays the burst animation
     * when a like succeeds.
     */
    final ExplosionField explosionField;
    /**
     * Decoded once with 40, 40 sampling arguments and reused for every like animation instead of
     * being decoded on each tap.
     */
    final Bitmap favoriteBitmap;
    private final LayoutInflater inflater;

    /**
     * Owned by the adapter: addFeeds copies entries from the caller's list into this ArrayList, so
     * later changes to the caller's list are not seen here.
     */
    private List<DiscoveryFeed> feeds;

    public DiscoveryFeedsAdapter(Context context, List<DiscoveryFeed> feeds) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        // The cast requires an Activity context; any other Context throws ClassCastException.
        this.explosionField = ExplosionField.attach2Window((Activity) context);
        this.favoriteBitmap = BitmapUtils.getInstance().decodeSampledResource(context.getResources(), R.drawable.icon_mine_favorites_pressed, 40, 40);

        addFeeds(feeds);
    }

    /**
     * Appends to the end. A null argument adds nothing but still triggers a full refresh.
     */
    public void addFeeds(List<DiscoveryFeed> feeds) {
        if (this.feeds == null)
            this.feeds = new ArrayList<>();

        if (feeds != null)
            this.feeds.addAll(feeds);

        notifyDataSetChanged();
    }

    /**
     * 添加新增数据，但是不通知数据更新
     */
    public void addFeedsWithoutNotify(List<DiscoveryFeed> feeds) {
        // The caller must notify the adapter afterwards, before the RecyclerView next lays out;
        // otherwise the view's item count falls out of step with this list.
        if (this.feeds == null)
            this.feeds = new ArrayList<>();

        if (feeds != null)
            this.feeds.addAll(feeds);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DiscoveryFeedViewHolder(inflater.inflate(R.layout.list_item_discovery2, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final DiscoveryFeed feed = feeds.get(position);

        final DiscoveryFeedViewHolder viewHolder = (DiscoveryFeedViewHolder) holder;

        Glide.with(context).load(feed.getMember_avatar()).centerCrop().into(viewHolder.authorAvatar);

        // The feed image bypasses Glide's memory and disk caches, so it is fetched again on every
        // bind, while the avatar keeps default caching.
        Glide.with(context).load(feed.getTweet_image()).centerCrop().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(viewHolder.feedImage);

        // Runs on every bind and empties Glide's whole memory cache, including the avatar just
        // requested above.
        Glide.get(context).clearMemory();



        viewHolder.authorName.setText(feed.getMember_nickname());
        viewHolder.publishTime.setText(feed.getAddtime());
        viewHolder.feedTitle.setText(feed.getTweet_title());

        viewHolder.feedLikes.setText(String.valueOf(feed.getTweet_favorites()));

        // Any liked value of zero or below counts as not liked. The same test picks the icon here
        // and the request direction below.
        if (feed.getLiked() <= 0)
            viewHolder.feedLikeCheckImg.setImageResource(R.drawable.discovery_list_collect_off);
        else
            viewHolder.feedLikeCheckImg.setImageResource(R.drawable.discovery_list_collect_on);

        // A new listener is set on each bind so that it captures this row's feed and holder.
        viewHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserLoginUtils.isLoggedIn()) {
                    // A tap while logged out only resets the icon and opens the login screen; no
                    // request is sent.
                    viewHolder.feedLikeCheckImg.setImageResource(R.drawable.discovery_list_collect_off);
                    UserLoginUtils.startLoginActivityNoHome(context);
                } else {
                    // Stays disabled until the task's callback runs, so repeated taps can't send
                    // overlapping requests for this row.
                    viewHolder.likeLayout.setEnabled(false);

                    // 1 asks to like a feed that is not yet liked; 0 asks to remove the like.
                    int isLike = feed.getLiked() <= 0 ? 1 : 0;
                    // The task receives isLike, 1, -1 and the feed's tid, and a new cached thread
                    // pool is created for each tap.
                    new ManipulateMyFavoriteTask(context, new ITaskCallBack() {
                        @Override
                        public void callback(int resultFlag, Object results) {
                            viewHolder.likeLayout.setEnabled(true);
                            // Views are only touched if the holder still shows this feed.
                            int boundPosition = viewHolder.getAdapterPosition();
                            boolean stillBound = boundPosition != RecyclerView.NO_POSITION
                                    && boundPosition < feeds.size() && feeds.get(boundPosition) == feed;
                            // On flag 258 the toggle follows the model's current liked value, not
                            // isLike. For example, liked 0 with 5 favorites becomes liked 1 with
                            // 6, plus the burst animation if the holder is still bound.
                            if (258 == resultFlag) {
                                if (feed.getLiked() <= 0) {

                                    feed.setLiked(1);
                                    feed.setTweet_favorites(feed.getTweet_favorites() + 1);
                                    if (stillBound) {
                                        explosionField.explode(favoriteBitmap, viewHolder.feedLikeCheckImg);
                                        viewHolder.feedLikes.setText(String.valueOf(feed.getTweet_favorites()));
                                        viewHolder.feedLikeCheckImg.setImageResource(R.drawable.discovery_list_collect_on);
                                    }
                                } else {
                                    feed.setLiked(0);

                                    feed.setTweet_favorites(feed.getTweet_favorites() - 1);
                                    if (stillBound) {
                                        viewHolder.feedLikes.setText(String.valueOf(feed.getTweet_favorites()));
                                        viewHolder.feedLikeCheckImg.setImageResource(R.drawable.discovery_list_collect_off);
                                    }
                                }
                            } else if (259 == resultFlag) {
                                // On flag 259 only a retry toast is shown and the model stays as
                                // it was. Any other flag changes nothing beyond re-enabling the
                                // layout.
                                ToastUtils.showShort(context, "操作失败，请重试");
                            }
                        }
                    }).executeOnExecutor(Executors.newCachedThreadPool(), new Integer[]{isLike, 1, -1, feed.getTid()});
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 before the list exists; the constructor creates it, so in practice this is the
        // list size.
        return feeds != null ? feeds.size() : 0;
    }

    /**
     * Copies liked state and count from a detail object into the feed at position, then rebinds
     * that row. An out-of-range position throws IndexOutOfBoundsException.
     */
    public void updateLikeState(int position, DiscoveryFeedDetail feed) {
        feeds.get(position).setLiked(feed.getLiked());
        feeds.get(position).setTweet_favorites(feed.getTweet_favorites());

        notifyItemChanged(position);
    }

    /**
     * 收藏状态变化，则更新数据并刷新item
     * @param newItem
     */
    public void updateFeed(DiscoveryFeed newItem) {
        // Matches by tid rather than by position, so it still works after the list has shifted.
        // Every feed with that tid is updated, and a tid that is absent changes nothing.
        for (int i = 0; i < feeds.size(); i++) {

            final DiscoveryFeed feed = feeds.get(i);

            if (feed.getTid() == newItem.getTid()) {
                feed.setLiked(newItem.getLiked());
                feed.setTweet_favorites(newItem.getTweet_favorites());

                notifyItemChanged(i);
            }
        }
    }
}
