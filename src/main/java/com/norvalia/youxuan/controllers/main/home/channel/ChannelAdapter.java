/*
 * Drives the home channel list: a RecyclerView adapter holding a flat list of HomeItem rows, each
 * drawn by a holder chosen by the row's HomeItemType. getItemViewType returns the type's ordinal,
 * and onCreateViewHolder maps that ordinal to a layout and holder class. onBindViewHolder then
 * casts the row to the model that holder expects and calls its bind. Callers fill the list with
 * setItems or appendItems and may add one footer row with addFooter. All holders share the
 * adapter's context, and several cast it to Activity to start screens with a slide-in transition.
 */
package com.norvalia.youxuan.controllers.main.home.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ToxicBakery.viewpager.transforms.DefaultTransformer;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.controllers.goodsfightgroup.detail.FightGroupActivity;
import com.norvalia.youxuan.controllers.goodsgroupon.detail.GroupOnDetailActivity;
import com.norvalia.youxuan.controllers.main.category.CategorySonListActivity;
import com.norvalia.youxuan.controllers.main.discovery.DiscoveryDetailActivity;
import com.norvalia.youxuan.models.JavaScriptParams;
import com.norvalia.youxuan.models.discovery.DiscoveryFeed;
import com.norvalia.youxuan.models.home.HomeBanner;
import com.norvalia.youxuan.models.home.HomeBrand;
import com.norvalia.youxuan.models.home.HomeItem;
import com.norvalia.youxuan.models.home.HomeItemBanner;
import com.norvalia.youxuan.models.home.HomeItemBrandSet;
import com.norvalia.youxuan.models.home.HomeItemCateSet;
import com.norvalia.youxuan.models.home.HomeItemDiscovery;
import com.norvalia.youxuan.models.home.HomeItemFooter;
import com.norvalia.youxuan.models.home.HomeItemGoodsSet;
import com.norvalia.youxuan.models.home.HomeItemGroupBuy;
import com.norvalia.youxuan.models.home.HomeItemRecommend;
import com.norvalia.youxuan.models.home.HomeItemSpike;
import com.norvalia.youxuan.models.home.HomeItemTagBar;
import com.norvalia.youxuan.models.home.HomeItemType;
import com.norvalia.youxuan.models.home.HomeNormalGoods;
import com.norvalia.youxuan.utils.DimenUtils;
import com.norvalia.youxuan.utils.ExtraUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.TalkingDataHelper;
import com.norvalia.youxuan.views.NetworkBannerHolderView;
import com.norvalia.youxuan.views.ScaleViewPagerTransformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Log tag used by the spike holder's debug messages.
     */
    private final String tag = ChannelAdapter.class.getSimpleName();

    /**
     * Set by addFooter so that only one footer is appended. setItems does not reset it, so after
     * the list is replaced a caller must call setFooterAdded(false) before addFooter will append
     * again.
     */
    private boolean footerAdded = false;

    private final Context context;

    private final LayoutInflater inflater;

    /**
     * Handed to each new ChannelSpikeAdapter that the spike holder creates.
     */
    private final FragmentManager fragmentManager;

    /**
     * Every row lives here, footer included, and the positions RecyclerView passes in index
     * straight into this list.
     */
    private List<HomeItem> items = new ArrayList<>();

    /**
     * Adds the new rows after the current last row and announces only that range, so existing rows
     * keep their holders. Example: with 5 rows and 3 new items, start is 5 and rows 5 to 7 are
     * announced. If a footer was already added, the new rows go after it.
     */
    public void appendItems(List<HomeItem> items) {
        int start = this.items.size();
        this.items.addAll(items);
        this.notifyItemRangeInserted(start, items.size());
    }

    /**
     * For a null list the current rows stay but a full refresh still fires. Otherwise the
     * adapter's own list is cleared and refilled from the argument, so later changes to the
     * caller's list do not reach the adapter.
     */
    public void setItems(List<HomeItem> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }
        this.notifyDataSetChanged();
    }

    /**
     * The footer's type must be set to ITEM_TYPE_FOOTER, because getItemViewType reads only that
     * type to pick the holder and layout.
     */
    public void addFooter() {
        if (!footerAdded) {
            HomeItemFooter footer = new HomeItemFooter();
            footer.setmItemType(HomeItemType.ITEM_TYPE_FOOTER);
            this.items.add(footer);
            this.notifyItemInserted(this.items.size() - 1);
            footerAdded = true;
        }
    }

    /**
     * setItems runs before context and inflater are assigned; it touches only the list and the
     * change notification, so it needs neither. A null items argument leaves the list empty.
     */
    public ChannelAdapter(Context context, List<HomeItem> items, FragmentManager fragmentManager) {
        setItems(items);
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.inflater = LayoutInflater.from(context);
    }

    public void setFooterAdded(boolean footerAdded) {
        this.footerAdded = footerAdded;
    }

    /**
     * The enum ordinal is the view type, so the numbers follow the order of the HomeItemType
     * constants. onCreateViewHolder compares against the same ordinals, so the two always agree.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getmItemType().ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Compares viewType with each ordinal in turn. Any type without a branch here falls
        // through to the final return of null.
        if (viewType == HomeItemType.ITEM_TYPE_HEADER_BANNER.ordinal())
            return createHeaderBannerViewHolder(parent);
        else if (viewType == HomeItemType.ITEM_TYPE_HEADER_SPIKE.ordinal())
            return createHeaderSpikeViewHolder(parent);
        else if (viewType == HomeItemType.ITEM_TYPE_CONTENT_GROUP_BUY.ordinal())
            return createContentGroupBuyViewHolder(parent);
        else if (viewType == HomeItemType.ITEM_TYPE_CONTENT_DISCOVERY.ordinal())
            return createContentDiscoveryViewHolder(parent);
        else if (viewType == HomeItemType.ITEM_TYPE_CONTENT_GOODS_SET.ordinal())
            return createContentGoodsSetViewHolder(parent);
        else if (viewType == HomeItemType.ITEM_TYPE_CONTENT_CATE_SET.ordinal())
            return createContentCateSetViewHolder(parent);
        else if (viewType == HomeItemType.ITEM_TYPE_CONTENT_BRAND_SET.ordinal())
            return createContentBrandSetViewHolder(parent);
        else if (viewType == HomeItemType.ITEM_TYPE_CONTENT_RECOMMENDED_GOODS.ordinal())
            return createContentRecommendedViewHolder(parent);
        else if (viewType == HomeItemType.ITEM_TYPE_TAG_BAR.ordinal())
            return createTagBarViewHolder(parent);
        else if (viewType == HomeItemType.ITEM_TYPE_FOOTER.ordinal())
            return createFooterViewHolder(parent);
        return null;
    }

    /**
     * Each create method inflates with attachToRoot false, so RecyclerView adds the view itself
     * and the parent's layout params apply.
     */
    private RecyclerView.ViewHolder createHeaderBannerViewHolder(ViewGroup parent) {
        return new HeaderBannerViewHolder(inflater.inflate(R.layout.home_item_banner, parent, false));
    }

    private RecyclerView.ViewHolder createHeaderSpikeViewHolder(ViewGroup parent) {
        return new HeaderSpikeViewHolder(inflater.inflate(R.layout.home_item_spike_viewpager, parent, false));
    }

    private RecyclerView.ViewHolder createContentGroupBuyViewHolder(ViewGroup parent) {
        return new ContentGroupBuyViewHolder(inflater.inflate(R.layout.home_item_group_buy, parent, false));
    }

    private RecyclerView.ViewHolder createContentDiscoveryViewHolder(ViewGroup parent) {
        return new ContentDiscoveryViewHolder(inflater.inflate(R.layout.home_item_discovery, parent, false));
    }

    private RecyclerView.ViewHolder createContentGoodsSetViewHolder(ViewGroup parent) {
        return new ContentGoodsSetViewHolder(inflater.inflate(R.layout.home_item_goods_set, parent, false));
    }

    private RecyclerView.ViewHolder createContentCateSetViewHolder(ViewGroup parent) {
        return new ContentCateSetViewHolder(inflater.inflate(R.layout.home_channel_item_category, parent, false));
    }

    private RecyclerView.ViewHolder createContentBrandSetViewHolder(ViewGroup parent) {
        return new ContentBrandSetViewHolder(inflater.inflate(R.layout.home_channel_item_brands, parent, false));
    }

    private RecyclerView.ViewHolder createContentRecommendedViewHolder(ViewGroup parent) {
        return new ContentRecommendedViewHolder(inflater.inflate(R.layout.home_item_recommended_goods, parent, false));
    }

    private RecyclerView.ViewHolder createTagBarViewHolder(ViewGroup parent) {
        return new TagBarViewHolder(inflater.inflate(R.layout.home_item_tag_bar, parent, false));
    }

    private RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
        return new FooterViewHolder(inflater.inflate(R.layout.home_item_footer, parent, false));
    }

    /**
     * Chooses the branch by holder class and casts items.get(position) to the matching model. The
     * cast holds because the holder was created from that same row's type ordinal. Footer rows
     * carry no data, so their branch does nothing.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderBannerViewHolder)
            ((HeaderBannerViewHolder) holder).bind((HomeItemBanner) items.get(position));
        else if (holder instanceof HeaderSpikeViewHolder)
            ((HeaderSpikeViewHolder) holder).bind((HomeItemSpike) items.get(position));
        else if (holder instanceof ContentGroupBuyViewHolder)
            ((ContentGroupBuyViewHolder) holder).bind((HomeItemGroupBuy) items.get(position));
        else if (holder instanceof ContentDiscoveryViewHolder)
            ((ContentDiscoveryViewHolder) holder).bind((HomeItemDiscovery) items.get(position));
        else if (holder instanceof ContentGoodsSetViewHolder)
            ((ContentGoodsSetViewHolder) holder).bind((HomeItemGoodsSet) items.get(position));
        else if (holder instanceof ContentCateSetViewHolder)
            ((ContentCateSetViewHolder) holder).bind((HomeItemCateSet) items.get(position));
        else if (holder instanceof ContentBrandSetViewHolder)
            ((ContentBrandSetViewHolder) holder).bind((HomeItemBrandSet) items.get(position));
        else if (holder instanceof ContentRecommendedViewHolder)
            ((ContentRecommendedViewHolder) holder).bind((HomeItemRecommend) items.get(position));
        else if (holder instanceof TagBarViewHolder)
            ((TagBarViewHolder) holder).bind((HomeItemTagBar) items.get(position));
        else if (holder instanceof FooterViewHolder)
            ;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Shows an auto-turning image banner whose pages come from the row's banner list.
     */
    class HeaderBannerViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.main_home_native_banner)
        ConvenientBanner mConvenientBanner;

        public HeaderBannerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The transformer, indicator drawables and indicator alignment are set once per
            // holder, so each later bind only supplies pages and the click listener.
            mConvenientBanner.getViewPager().setPageTransformer(true, new DefaultTransformer());
            mConvenientBanner.setPageIndicator(new int[]{R.drawable.banner_indicator_unfocus,
                    R.drawable.banner_indicator_focus});
            mConvenientBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        }

        /**
         * A null item or a null banner list stops auto-turning and hides the banner. Otherwise the
         * banner is shown, each banner's image URL is collected in list order, the pages are
         * rebuilt, and turning starts if it is not already running.
         */
        public void bind(final HomeItemBanner bannerItem) {
            if (bannerItem == null || bannerItem.getBanners() == null) {
                mConvenientBanner.stopTurning();
                mConvenientBanner.setVisibility(View.GONE);
            } else {
                mConvenientBanner.setVisibility(View.VISIBLE);
                List<String> networkImages = new ArrayList<>();
                for (HomeBanner banner : bannerItem.getBanners()) networkImages.add(banner.getImg_url());
                // The index i given to the click listener is the page position. It matches the
                // banner list index because networkImages was built in the same order.
                mConvenientBanner.setPages(new CBViewHolderCreator<NetworkBannerHolderView>() {
                    @Override
                    public NetworkBannerHolderView createHolder() {
                        return new NetworkBannerHolderView();
                    }
                }, networkImages)
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int i) {
                                // Reads bannerItem's list at click time, so the click relies on
                                // that list still matching the pages that were set.
                                HomeBanner banner = bannerItem.getBanners().get(i);

                                JavaScriptParams param = new JavaScriptParams();
                                param.setType(banner.getAdv_type());
                                param.setUrl(banner.getRef_url());
                                param.setValue(banner.getRef_url());

                                ExtraUtils.openByJsParams(context, param);
                            }
                        });
                // Checking isTurning avoids restarting the timer on every rebind; pages advance
                // every 5000 ms, that is every 5 seconds.
                if (!mConvenientBanner.isTurning()) {
                    mConvenientBanner.startTurning(5000L);
                }
            }
        }
    }

    class HeaderSpikeViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.home_native_spike_viewpager)
        ViewPager spikeViewPager;

        public HeaderSpikeViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The width is three quarters of the display width, with integer division done before
            // the multiply. Example: a 1080 px display gives 1080 / 4 * 3 = 810, and the height is
            // 810 * 0.55 = 445.5, truncated to 445.
            ViewGroup.LayoutParams params = spikeViewPager.getLayoutParams();
            // The pager's context must be an Activity, since the width comes from its window
            // manager.
            params.width = ((Activity) spikeViewPager.getContext()).getWindowManager().getDefaultDisplay()
                    .getWidth() / 4 * 3;
            params.height = (int) (params.width * 0.55);

            // Turning off child and padding clipping on both the pager and its parent lets pages
            // draw outside the pager's own bounds.
            if (spikeViewPager.getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) spikeViewPager.getParent();
                parent.setClipChildren(false);
                parent.setClipToPadding(false);
                spikeViewPager.setClipChildren(false);
                spikeViewPager.setClipToPadding(false);
            }
        }

        /**
         * If the pager already has a ChannelSpikeAdapter, only its spike list is replaced.
         * Otherwise a new adapter is built with the shared fragmentManager, the pager is emptied
         * and configured, and the adapter is attached last.
         */
        public void bind(HomeItemSpike spike) {
            ChannelSpikeAdapter adapter = null;
            if (spikeViewPager.getAdapter() != null &&
                    spikeViewPager.getAdapter() instanceof ChannelSpikeAdapter) {
                LogUtils.debug(tag, "get adapter from viewpager.");
                adapter = (ChannelSpikeAdapter) spikeViewPager.getAdapter();
                LogUtils.debug(tag, "reset data for adapter.");
                adapter.updateSpikeList(spike.getSpikes());
            } else {
                LogUtils.debug(tag, "create a new adapter for viewpager.");
                adapter = new ChannelSpikeAdapter(fragmentManager);
                LogUtils.debug(tag, "set data for adapter.");
                adapter.updateSpikeList(spike.getSpikes());
                LogUtils.debug(tag, "remove all views from viewpager");
                // Old child views are removed before setAdapter, so the new adapter starts from an
                // empty pager.
                spikeViewPager.removeAllViews();
                LogUtils.debug(tag, "initialize some settings to viewpager.");
                // A page margin of -1 makes neighbouring pages overlap by one pixel. An offscreen
                // limit of 2 keeps two pages on each side of the current one alive for the page
                // transformer.
                spikeViewPager.setPageMargin(-1);
                spikeViewPager.setOffscreenPageLimit(2);
                spikeViewPager.setPageTransformer(true, new ScaleViewPagerTransformer());
                LogUtils.debug(tag, "attach adapter to viewpager.");
                spikeViewPager.setAdapter(adapter);
            }
        }
    }

    class ContentGroupBuyViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.home_item_group_buy_name)
        TextView groupBuyName;

        @Bind(R.id.home_item_group_buy_price)
        TextView groupBuyPrice;

        @Bind(R.id.home_item_group_buy_tag)
        TextView groupBuyTag;

        @Bind(R.id.home_item_group_buy_image)
        ImageView groupBuyImage;

        @Bind(R.id.home_item_group_buy_fix_tag)
        TextView groupBuyFixTag;

        /**
         * The last model passed to bind. The click handler reads it, so a click before the first
         * bind does nothing.
         */
        private HomeItemGroupBuy item;

        /**
         * A tuan step of 2 or more opens FightGroupActivity, and anything lower opens
         * GroupOnDetailActivity. Both receive the tuan id under extra_groupon_id and slide in from
         * the right. Example: step 1 goes to the detail screen, step 3 to the fight-group screen.
         */
        @OnClick(R.id.home_item_group_buy_container)
        void onGroupBuyClicked() {
            if (item != null) {
                if (item.getIs_tuan_step() >= 2) {
                    Intent intent = new Intent(context, FightGroupActivity.class);
                    intent.putExtra("extra_groupon_id", item.getTuan_id());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else {
                    Intent intent = new Intent(context, GroupOnDetailActivity.class);
                    intent.putExtra("extra_groupon_id", item.getTuan_id());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        }

        public ContentGroupBuyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * The item is stored first, so after the holder is recycled the click handler always acts
         * on the row shown now.
         */
        public void bind(HomeItemGroupBuy groupBuy) {
            item = groupBuy;
            Glide.with(context).load(item.getGoods_image()).centerCrop().into(groupBuyImage);
            groupBuyName.setText(groupBuy.getTuan_name());
            groupBuyPrice.setText(groupBuy.getTuan_price());
            groupBuyTag.setText(groupBuy.getTuan_txt());
            groupBuyFixTag.setText(groupBuy.getTuan_fix_tag());
        }
    }

    /**
     * Holds only the inflated footer layout; nothing is bound per position.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class ContentDiscoveryViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.home_item_discovery_image)
        ImageView discoveryImage;

        @Bind(R.id.home_item_discovery_title)
        TextView discoveryTitle;

        /**
         * Set by bind and read by the click handler. It stays null until the first bind, which
         * makes an early click do nothing.
         */
        private HomeItemDiscovery item;

        /**
         * Builds a DiscoveryFeed carrying only the id, image and title, and opens
         * DiscoveryDetailActivity with it. extra_discovery_index is fixed at -1.
         */
        @OnClick(R.id.home_item_discovery_container)
        void onDiscoveryClicked() {
            if (item != null) {
                DiscoveryFeed feed = new DiscoveryFeed();
                feed.setTid(item.getTid());
                feed.setTweet_image(item.getTweet_image());
                feed.setTweet_title(item.getTweet_title());

                Intent intent = new Intent(context, DiscoveryDetailActivity.class);
                intent.putExtra("extra_discovery_index", -1);
                intent.putExtra("extra_discovery_item", feed);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        }

        public ContentDiscoveryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(HomeItemDiscovery discovery) {
            item = discovery;
            Glide.with(context).load(discovery.getTweet_image()).centerCrop().into(discoveryImage);
            discoveryTitle.setText(discovery.getTweet_title());
        }
    }

    class ContentGoodsSetViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.home_item_goods_set_container)
        LinearLayout container;

        @Bind(R.id.home_item_goods_set_image)
        ImageView setImage;

        @Bind(R.id.home_item_goods_set_recycler_view)
        RecyclerView setRecycler;

        public ContentGoodsSetViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * An empty pic_img hides the banner image, and a null goods list hides the horizontal
         * list. Each section is decided on its own, so either can show without the other.
         */
        public void bind(final HomeItemGoodsSet goodsSet) {
            if (TextUtils.isEmpty(goodsSet.getPic_img())) {
                setImage.setVisibility(View.GONE);
            } else {
                setImage.setVisibility(View.VISIBLE);
                Glide.with(context).load(goodsSet.getPic_img())
                        .placeholder(R.drawable.default_loading_3x1)
                        .centerCrop()
                        .into(setImage);
                // The listener is set only when an image is shown. When the image is hidden, an
                // earlier listener stays attached, but a GONE view receives no taps.
                setImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JavaScriptParams p = new JavaScriptParams();
                        p.setType(2);
                        p.setUrl(goodsSet.getPic_url());
                        ExtraUtils.handleJsAction(context, p);
                    }
                });
            }

            if (goodsSet.getGoodsList() == null) {
                setRecycler.setVisibility(View.GONE);
            } else {
                setRecycler.setVisibility(View.VISIBLE);
                // A new layout manager and adapter are made on every bind, so the inner list
                // starts at the first goods item and keeps no state from a recycled row.
                setRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

                ChannelGoodsSetAdapter adapter = new ChannelGoodsSetAdapter(context, goodsSet.getGoodsList());
                setRecycler.setAdapter(adapter);
            }

            // Edits the row's own layout params in place: 10 dp of top margin when isMarginTop is
            // true, 0 otherwise. The row is laid out after binding, which applies the new margin.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) container.getLayoutParams();
            params.topMargin = DimenUtils.dipToPx(context, goodsSet.isMarginTop() ? 10.0f : 0.0f);
        }
    }

    class ContentCateSetViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.home_channel_category_recycler)
        RecyclerView mCateRecyclerView;

        /**
         * Gap size from DimenUtils.dipToPx for 10, worked out once per holder from the adapter's
         * context; the item decoration reads it for every cell.
         */
        int padding = DimenUtils.dipToPx(context, 10.0f);

        public ContentCateSetViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mCateRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            // Every category cell gets a left gap of padding, and only the last cell also gets a
            // right gap, so the row is inset at both ends. Example: with 4 cells, positions 0 to 3
            // get the left gap and position 3 also gets the right gap.
            mCateRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.left = padding;

                    int total = parent.getAdapter().getItemCount();
                    int pos = parent.getChildAdapterPosition(view);
                    if (pos == total - 1) outRect.right = padding;
                }
            });
        }

        /**
         * Builds a fresh ChannelCateSetAdapter on each bind. When the set or its category list is
         * null, the adapter already attached is left in place.
         */
        public void bind(HomeItemCateSet set) {
            if (set != null && set.getHomeCategories() != null) {
                ChannelCateSetAdapter adapter = new ChannelCateSetAdapter(context, set.getHomeCategories());
                mCateRecyclerView.setAdapter(adapter);
            }
        }
    }

    class ContentBrandSetViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.home_channel_brands_item_1)
        ImageView mBrandOne;

        @Bind(R.id.home_channel_brands_item_2)
        ImageView mBrandTwo;

        @Bind(R.id.home_channel_brands_item_3)
        ImageView mBrandTrd;

        public ContentBrandSetViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * getBrand_one must not be null. Brands two and three are optional; when absent, their
         * slots are cleared of what an earlier bind set.
         */
        public void bind(HomeItemBrandSet set) {
            if (set != null) {
                final HomeBrand brandOne = set.getBrand_one();
                final HomeBrand brand_two = set.getBrand_two();
                final HomeBrand brand_trd = set.getBrand_trd();

                // Brand one always gets an image and a click listener, so its slot is never
                // cleared.
                Glide.with(context).load(brandOne.getBrand_pic())
                        .centerCrop().dontAnimate().into(mBrandOne);
                mBrandOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openBrand(brandOne);
                    }
                });

                if (brand_two != null) {
                    Glide.with(context).load(brand_two.getBrand_pic())
                            .centerCrop().dontAnimate().into(mBrandTwo);
                    mBrandTwo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openBrand(brand_two);
                        }
                    });
                } else {
                    // Glide.clear cancels any pending load into this slot before it is emptied, so
                    // a request started by an earlier bind cannot fill it again later.
                    Glide.clear(mBrandTwo);
                    mBrandTwo.setImageDrawable(null);
                    mBrandTwo.setOnClickListener(null);
                }

                if (brand_trd != null) {
                    Glide.with(context).load(brand_trd.getBrand_pic())
                            .dontAnimate().centerCrop().into(mBrandTrd);
                    mBrandTrd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openBrand(brand_trd);
                        }
                    });
                } else {
                    Glide.clear(mBrandTrd);
                    mBrandTrd.setImageDrawable(null);
                    mBrandTrd.setOnClickListener(null);
                }
            }
        }

        /**
         * Logs a ProductList event with the brand name as title only when that name is non-empty;
         * navigation happens either way. It opens CategorySonListActivity with the brand id as a
         * string, the name as title and source state 3.
         */
        private void openBrand(HomeBrand brand) {
            if (!TextUtils.isEmpty(brand.getBrand_name())) {
                Map params = new HashMap<>();
                params.put("title", brand.getBrand_name());
                TalkingDataHelper.getInstance().trackEvent(context, "ProductList", "", params);
            }

            Intent intent = new Intent(context, CategorySonListActivity.class);
            intent.putExtra("extra_source_id", String.valueOf(brand.getBrand_id()));
            intent.putExtra("extra_tile_name", brand.getBrand_name());
            intent.putExtra("extra_title_source_state", "3");
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    class TagBarViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.home_item_tag_bar)
        FrameLayout tagBarContainer;

        @Bind(R.id.home_item_tag_title)
        ImageView tagTitle;

        @Bind(R.id.home_item_tag_more)
        LinearLayout tagMore;

        public TagBarViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(final HomeItemTagBar tagBar) {
            // Any resource id above zero becomes the background. Zero or below falls back to
            // white, which also replaces a background left by a recycled row.
            if (tagBar.getBackgroundRes() > 0)
                tagBarContainer.setBackgroundResource(tagBar.getBackgroundRes());
            else tagBarContainer.setBackgroundResource(R.color.white);

            // The title resource is set without a check, so it must be a valid drawable id.
            tagTitle.setImageResource(tagBar.getTitleRes());

            // An empty more URL hides the link. Otherwise tapping it passes the URL with type 2 to
            // handleJsAction, and the listener captures this row's tagBar.
            if (TextUtils.isEmpty(tagBar.getMoreUrl())) {
                tagMore.setVisibility(View.GONE);
            } else {
                tagMore.setVisibility(View.VISIBLE);
                tagMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JavaScriptParams item = new JavaScriptParams();
                        item.setType(2);
                        item.setUrl(tagBar.getMoreUrl());
                        ExtraUtils.handleJsAction(context, item);
                    }
                });
            }

            // Same top-margin rule as the goods set: 10 dp when isMarginTop is true, none
            // otherwise, written into the existing params.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) tagBarContainer.getLayoutParams();
            params.topMargin = DimenUtils.dipToPx(context, tagBar.isMarginTop() ? 10.0f : 0.0f);
        }
    }

    class ContentRecommendedViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.home_native_recommend_one)
        LinearLayout mRecommendOneContent;

        @Bind(R.id.home_native_recommend_two)
        LinearLayout mRecommendTwoContent;

        /**
         * These inner views are looked up by hand in the constructor, because both panels reuse
         * the same inner ids and a single id on the holder could not tell them apart.
         */
        ImageView goodsImageOne;
        ImageView soldOutCoverOne;
        ProgressBar loadingOne;
        TextView nameOne;
        TextView priceOne;
        TextView nicknameOne;

        ImageView goodsImageTwo;
        ImageView soldOutCoverTwo;
        ProgressBar loadingTwo;
        TextView nameTwo;
        TextView priceTwo;
        TextView nicknameTwo;

        public ContentRecommendedViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Each findViewById is scoped to its panel, so one id resolves to the first panel's
            // view here and to the second panel's view below.
            goodsImageOne = (ImageView) mRecommendOneContent.findViewById(R.id.main_home_native_top_item_goodsimage);
            soldOutCoverOne = (ImageView) mRecommendOneContent.findViewById(R.id.main_home_native_top_item_soldout_cover);
            loadingOne = (ProgressBar) mRecommendOneContent.findViewById(R.id.main_home_native_top_item_goodsimage_loading);
            nameOne = (TextView) mRecommendOneContent.findViewById(R.id.main_home_native_top_item_goodsname);
            priceOne = (TextView) mRecommendOneContent.findViewById(R.id.main_home_native_top_item_goodsprice);
            nicknameOne = (TextView) mRecommendOneContent.findViewById(R.id.home_top_item_user_nickname);

            goodsImageTwo = (ImageView) mRecommendTwoContent.findViewById(R.id.main_home_native_top_item_goodsimage);
            soldOutCoverTwo = (ImageView) mRecommendTwoContent.findViewById(R.id.main_home_native_top_item_soldout_cover);
            loadingTwo = (ProgressBar) mRecommendTwoContent.findViewById(R.id.main_home_native_top_item_goodsimage_loading);
            nameTwo = (TextView) mRecommendTwoContent.findViewById(R.id.main_home_native_top_item_goodsname);
            priceTwo = (TextView) mRecommendTwoContent.findViewById(R.id.main_home_native_top_item_goodsprice);
            nicknameTwo = (TextView) mRecommendTwoContent.findViewById(R.id.home_top_item_user_nickname);
        }

        /**
         * Recommendation one is required and used without a null check. Recommendation two is
         * optional; when it is null its panel becomes INVISIBLE, which keeps the space it takes
         * up.
         */
        public void bind(HomeItemRecommend item) {
            final HomeNormalGoods goodsOne = item.getRecommend_one();
            final HomeNormalGoods recommend_two = item.getRecommend_two();

            Glide.with(context).load(goodsOne.getGoods_image())
                    .placeholder(R.drawable.default_loading_small)
                    .centerCrop()
                    .skipMemoryCache(true)
                    .into(goodsImageOne);
            // Stock of zero or below shows the sold-out cover. Example: storage 0 shows it,
            // storage 3 hides it.
            soldOutCoverOne.setVisibility(goodsOne.getGoods_storage() <= 0 ? View.VISIBLE : View.GONE);
            // The loading spinner is hidden at once, not when the image arrives; the placeholder
            // fills the image slot in the meantime.
            loadingOne.setVisibility(View.GONE);
            // If both the review text and the nickname are present, the panel shows the review
            // text in the name view plus the nickname, with the price INVISIBLE. If either is
            // empty, it shows the goods name and formatted price and makes the nickname INVISIBLE.
            // INVISIBLE keeps each view's space in both cases.
            if (TextUtils.isEmpty(goodsOne.getGeval_content()) || TextUtils.isEmpty(goodsOne.getNickname())) {
                nicknameOne.setVisibility(View.INVISIBLE);
                priceOne.setVisibility(View.VISIBLE);
                nameOne.setText(goodsOne.getGoods_name());
                priceOne.setText(context.getString(R.string.home_native_price_format, goodsOne.getGoods_price()));
            } else {
                nicknameOne.setVisibility(View.VISIBLE);
                priceOne.setVisibility(View.INVISIBLE);

                nameOne.setText(goodsOne.getGeval_content());
                nicknameOne.setText(goodsOne.getNickname());
            }

            // Tapping a panel passes type 1 with the goods id, as a string, to handleJsAction; the
            // listener captures this bind's goods.
            mRecommendOneContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JavaScriptParams p = new JavaScriptParams();
                    p.setType(1);
                    p.setValue(String.valueOf(goodsOne.getGoods_id()));
                    ExtraUtils.handleJsAction(context, p);
                }
            });

            // The panel is made VISIBLE again here because a recycled holder may still have it
            // INVISIBLE from a row without a second recommendation.
            if (recommend_two != null) {
                mRecommendTwoContent.setVisibility(View.VISIBLE);
                Glide.with(context).load(recommend_two.getGoods_image())
                        .placeholder(R.drawable.default_loading_small)
                        .centerCrop()
                        .skipMemoryCache(true)
                        .into(goodsImageTwo);
                soldOutCoverTwo.setVisibility(recommend_two.getGoods_storage() <= 0 ? View.VISIBLE : View.GONE);
                loadingTwo.setVisibility(View.GONE);
                if (TextUtils.isEmpty(recommend_two.getGeval_content()) ||
                        TextUtils.isEmpty(recommend_two.getNickname())) {
                    nicknameTwo.setVisibility(View.INVISIBLE);
                    priceTwo.setVisibility(View.VISIBLE);
                    nameTwo.setText(recommend_two.getGoods_name());
                    priceTwo.setText(context.getString(R.string.home_native_price_format, recommend_two.getGoods_price()));
                } else {
                    nicknameTwo.setVisibility(View.VISIBLE);
                    priceTwo.setVisibility(View.INVISIBLE);
                    nameTwo.setText(recommend_two.getGeval_content());
                    nicknameTwo.setText(recommend_two.getNickname());
                }

                mRecommendTwoContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JavaScriptParams p = new JavaScriptParams();
                        p.setType(1);
                        p.setValue(String.valueOf(recommend_two.getGoods_id()));
                        ExtraUtils.handleJsAction(context, p);
                    }
                });
            } else {
                mRecommendTwoContent.setVisibility(View.INVISIBLE);
            }
        }
    }
}
