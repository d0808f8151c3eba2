/*
 * Shows a group-buy product's detail screen: an image banner, name and prices, tags, a list of
 * open groups each with a live countdown, four tip lines and the first product review with up to
 * three pictures. initViews binds the view fields and sets up the banner; initData wires the group
 * list and sizes the review picture cards; bindData then fills every view from one
 * FightDetailResponse and keeps it in detail. JoinGroupAdapter starts a countdown for each row it
 * binds and keeps them in a list, which onDestroy cancels. bindData uses the bound fields, so it
 * must not run before initViews.
 */
package com.norvalia.youxuan.controllers.goodsfightgroup.detail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ToxicBakery.viewpager.transforms.DefaultTransformer;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.BaseRecyclerAdapter;
import com.norvalia.youxuan.callback.ITimerCounterListener;
import com.norvalia.youxuan.controllers.BaseFragment;
import com.norvalia.youxuan.controllers.goods.GoodsCommentsActivity;
import com.norvalia.youxuan.controllers.goodsfightgroup.joingroup.JoinGroupDetailActivity;
import com.norvalia.youxuan.models.goodsfightgroup.FightDetailResponse;
import com.norvalia.youxuan.models.goodsfightgroup.FightGroupInfo;
import com.norvalia.youxuan.utils.CalculateUtils;
import com.norvalia.youxuan.utils.DimenUtils;
import com.norvalia.youxuan.utils.ExtraUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.MyCountDownTimer;
import com.norvalia.youxuan.utils.PhoneUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UILManager;
import com.norvalia.youxuan.utils.UserLoginUtils;
import com.norvalia.youxuan.views.NetworkBannerHolderView;
import com.norvalia.youxuan.views.SpaceItemDecoration;
import com.norvalia.youxuan.views.TagGroup;
import com.norvalia.youxuan.views.imageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FightGroupDetailContent extends BaseFragment {

    @Bind(R.id.fightgroup_detail_banner)
    ConvenientBanner mBannerView;
    @Bind(R.id.fightgroup_detail_name)
    TextView mGoodsTitle;
    @Bind(R.id.fightgroup_detail_price)
    TextView mGroupbuyPrice;
    @Bind(R.id.fightgroup_detail_marketprice)
    TextView mMarketPrice;
    @Bind(R.id.fightgroup_detail_taggroup)
    TagGroup mTags;
    @Bind(R.id.fightgroup_detail_comment_count)
    TextView mCommentCounts;
    @Bind(R.id.fightgroup_join_recyclerview)
    RecyclerView mJoinRecyclerview;

    @Bind(R.id.goods_comment_linear_layout)
    LinearLayout mCommentLayout;
    @Bind(R.id.drag_scrollview)
    ScrollView mDragScrollView;
    @Bind(R.id.goods_comments_images_layout_line1)
    LinearLayout mCommentImageLayout;

    @Bind(R.id.fightgroup_tips_title)
    TextView mTipsTitle;
    @Bind(R.id.fightgroup_tips_one)
    TextView mTipsOne;
    @Bind(R.id.fightgroup_tips_two)
    TextView mTipsTwo;
    @Bind(R.id.fightgroup_tips_three)
    TextView mTipsThree;

    @Bind(R.id.fightgroup_join_layout)
    LinearLayout mGroupJoinLayout;
    @Bind(R.id.fightgroup_tuan_rule)
    TextView mRuleTitle;
    @Bind(R.id.groupon_detail_comment_layout)
    LinearLayout mCommentTitleLayout;

    /**
     * Null until bindData runs; each row's join button reads the tuan id from it at click time.
     */
    private FightDetailResponse detail;

    /**
     * Made with the fragment, attached to the RecyclerView in initData, and given its rows by
     * bindData.
     */
    private JoinGroupAdapter adapter = new JoinGroupAdapter();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fightgroup_detail_scroll_content;
    }

    @Override
    protected void initViews(View view) {
        // Binding has to happen first: every view field, mBannerView included, is null before this
        // call.
        ButterKnife.bind(this, view);
        mBannerView.getViewPager().setPageTransformer(true, new DefaultTransformer());
        // The two drawables show unselected and selected pages in the banner's indicator.
        mBannerView.setPageIndicator(new int[]{R.drawable.banner_indicator_unfocus, R.drawable.banner_indicator_focus});
        mBannerView.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
    }

    @Override
    protected void initData() {
        // With focus and nested scrolling off, the list does not pull the outer ScrollView towards
        // itself and lets the outer ScrollView do all the scrolling.
        mJoinRecyclerview.setFocusable(false);
        mJoinRecyclerview.setLayoutManager(new LinearLayoutManager(context));
        mJoinRecyclerview.setNestedScrollingEnabled(false);
        mJoinRecyclerview.setAdapter(adapter);
        // Adds 10 dp of spacing between rows of the linear list.
        mJoinRecyclerview
                .addItemDecoration(new SpaceItemDecoration(SpaceItemDecoration.LayoutManagerType.LINEAR,
                        DimenUtils.dipToPx(context, 10.0F)));

        // Only one row of up to three review pictures is used, so the second row stays hidden.
        mCommentLayout.findViewById(R.id.goods_comments_images_layout_line2).setVisibility(View.GONE);
        // Each card gets a height of a third of the screen width minus 85 dp; e.g. a 1080 px
        // screen at density 3 gives (1080 - 255) / 3 = 275 px, and integer division drops any
        // remainder.
        mCommentLayout.findViewById(R.id.goods_comments_card1).getLayoutParams()
                .height = (PhoneUtils.getScreenWidth(context) - DimenUtils.dipToPx(context, 85.0F)) / 3;
        mCommentLayout.findViewById(R.id.goods_comments_card2).getLayoutParams()
                .height = (PhoneUtils.getScreenWidth(context) - DimenUtils.dipToPx(context, 85.0F)) / 3;
        mCommentLayout.findViewById(R.id.goods_comments_card3).getLayoutParams()
                .height = (PhoneUtils.getScreenWidth(context) - DimenUtils.dipToPx(context, 85.0F)) / 3;

        // Scrolls back to the top once setup is done.
        mDragScrollView.smoothScrollTo(0, 0);
    }

    /**
     * Needs a non-null group detail with at least four tuan_desc entries and a non-null group
     * list, because all of them are read without checks. The response is kept in detail before
     * anything else so row clicks can use it.
     */
    public void bindData(final FightDetailResponse response) {
        this.detail = response;
        // Each banner page is a NetworkBannerHolderView fed from the goods image list; tapping a
        // page opens a preview of that same list at the tapped position.
        mBannerView.setPages(new CBViewHolderCreator<NetworkBannerHolderView>() {
            @Override
            public NetworkBannerHolderView createHolder() {
                return new NetworkBannerHolderView();
            }
        }, response.getmGroupDetail().getGoods_images())
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        ExtraUtils
                                .openImagePreview(context, response.getmGroupDetail().getGoods_images(), position);
                    }
                });


        mGoodsTitle.setText(response.getmGroupDetail().getGoods_name());
        mGroupbuyPrice.setText(response.getmGroupDetail().getTuan_price());
        // The market price goes through a format string resource, while the group price is shown
        // as given.
        mMarketPrice.setText(context.getString(R.string.home_native_price_format, response
                .getmGroupDetail().getGoods_marketprice()));
        // Strike-through is added to the paint's existing flags.
        mMarketPrice.getPaint().setFlags(mMarketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mTags.setTags(response.getmGroupDetail().getGoods_tag());

        // 拼团名单
        if (response.getmGroupInfoList().size() == 0) {
            mGroupJoinLayout.setVisibility(View.GONE);
            int padding = DimenUtils.dipToPx(context, 15.0F);
            mRuleTitle.setPadding(padding, padding, padding, padding);
        }
        // Replacing the items and notifying makes the adapter rebind the rows, and each bound row
        // starts a new countdown.
        adapter.setItems(response.getmGroupInfoList());
        adapter.notifyDataSetChanged();

        // 拼团说明
        mTipsTitle.setText(response.getmGroupDetail().getTuan_desc().get(0));
        mTipsOne.setText(response.getmGroupDetail().getTuan_desc().get(1));
        mTipsTwo.setText(response.getmGroupDetail().getTuan_desc().get(2));
        mTipsThree.setText(response.getmGroupDetail().getTuan_desc().get(3));

        // 评论部分
        mCommentCounts.setText(String.format("(%s)", response.getmGroupDetail().getGoods_commts()));
        // Opens the full review list for this goods id, passed as an Integer extra "goods_id". The
        // context must be an Activity for the transition cast.
        mCommentTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, GoodsCommentsActivity.class);
                intent.putExtra("goods_id", Integer.valueOf(response.getmGroupDetail().getGoods_id()));
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        // 有第一条评论的情况
        if (response.getmGoodsEvaluate() != null) {
            mCommentLayout.setVisibility(View.VISIBLE);
            UILManager.display(response.getmGoodsEvaluate().getMember_avatar(), (CircleImageView) mCommentLayout
                    .findViewById(R.id.goods_comment_userheade), UILManager.avatarOptions);
            ((TextView) mCommentLayout.findViewById(R.id.goods_comments_username)).setText(response
                    .getmGoodsEvaluate().getMember_name());
            ((TextView) mCommentLayout.findViewById(R.id.goods_comments_time)).setText(response
                    .getmGoodsEvaluate().getGeval_addtime());
            ((RatingBar) mCommentLayout.findViewById(R.id.goods_comments_ratingbar)).setRating(Float.valueOf(response
                    .getmGoodsEvaluate().getGeval_scores()));
            ((TextView) mCommentLayout.findViewById(R.id.goods_comments_content)).setText(response
                    .getmGoodsEvaluate().getGeval_content());
            mCommentLayout.findViewById(R.id.goods_comments_divide_line)
                    .setBackgroundColor(context.getResources().getColor(R.color.empty));

            // Tapping the review block or its picture row leads to the same review list as the
            // title row.
            mCommentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GoodsCommentsActivity.class);
                    intent.putExtra("goods_id", Integer.valueOf(response.getmGroupDetail().getGoods_id()));
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            });

            mCommentImageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GoodsCommentsActivity.class);
                    intent.putExtra("goods_id", Integer.valueOf(response.getmGroupDetail().getGoods_id()));
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            });

            // A null picture list hides the row; otherwise the row is shown and the list size
            // picks which cards appear.
            if (response.getmGoodsEvaluate().getImages_small() == null) {
                mCommentImageLayout.setVisibility(View.GONE);
            } else {
                mCommentImageLayout.setVisibility(View.VISIBLE);
                List<String> images = response.getmGoodsEvaluate().getImages_small();
                // 加载评论图片
                if (images.size() == 0) {
                    mCommentImageLayout.setVisibility(View.GONE);
                } else if (images.size() == 1) {
                    mCommentImageLayout.findViewById(R.id.goods_comments_card1)
                            .setVisibility(View.VISIBLE);
                    mCommentImageLayout.findViewById(R.id.goods_comments_card2)
                            .setVisibility(View.GONE);
                    mCommentImageLayout.findViewById(R.id.goods_comments_card3)
                            .setVisibility(View.GONE);
                    // Glide loads each picture without the memory cache and without a fade-in
                    // animation.
                    Glide.with(context)
                            .load(images.get(0))
                            .skipMemoryCache(true)
                            .dontAnimate()
                            .into(((ImageView) mCommentImageLayout
                                    .findViewById(R.id.goods_comments_images_1)));
                } else if (images.size() == 2) {
                    mCommentImageLayout.findViewById(R.id.goods_comments_card1)
                            .setVisibility(View.VISIBLE);
                    mCommentImageLayout.findViewById(R.id.goods_comments_card2)
                            .setVisibility(View.VISIBLE);
                    mCommentImageLayout.findViewById(R.id.goods_comments_card3)
                            .setVisibility(View.GONE);
                    Glide.with(context)
                            .load(images.get(0))
                            .skipMemoryCache(true)
                            .dontAnimate()
                            .into(((ImageView) mCommentImageLayout
                                    .findViewById(R.id.goods_comments_images_1)));
                    Glide.with(context)
                            .load(images.get(1))
                            .skipMemoryCache(true)
                            .dontAnimate()
                            .into(((ImageView) mCommentImageLayout
                                    .findViewById(R.id.goods_comments_images_2)));
                } else {
                    mCommentImageLayout.findViewById(R.id.goods_comments_card1)
                            .setVisibility(View.VISIBLE);
                    mCommentImageLayout.findViewById(R.id.goods_comments_card2)
                            .setVisibility(View.VISIBLE);
                    mCommentImageLayout.findViewById(R.id.goods_comments_card3)
                            .setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(images.get(0))
                            .skipMemoryCache(true)
                            .dontAnimate()
                            .into(((ImageView) mCommentImageLayout
                                    .findViewById(R.id.goods_comments_images_1)));
                    Glide.with(context)
                            .load(images.get(1))
                            .skipMemoryCache(true)
                            .dontAnimate()
                            .into(((ImageView) mCommentImageLayout
                                    .findViewById(R.id.goods_comments_images_2)));
                    Glide.with(context)
                            .load(images.get(2))
                            .skipMemoryCache(true)
                            .dontAnimate()
                            .into(((ImageView) mCommentImageLayout
                                    .findViewById(R.id.goods_comments_images_3)));
                }
            }
        }

        // 没有评论的情况
        else {
            // No review: the whole block is hidden, but the title row above it still opens the
            // review list.
            mCommentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stops every running countdown so none keeps updating row text once the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.cancelTimers();
    }

    /**
     * Adapter for the open groups. items comes from BaseRecyclerAdapter and holds FightGroupInfo
     * objects, and bindItem casts each holder and item to their concrete types.
     */
    class JoinGroupAdapter extends BaseRecyclerAdapter {
        /**
         * Holds the countdown currently running for each bound row; fillItem removes a row's old
         * timer before adding its new one.
         */
        private List<MyCountDownTimer> timers = new ArrayList<>();

        @Override
        protected void bindItem(RecyclerView.ViewHolder holder, Object item) {
            fillItem((JoinGroupViewHolder) holder, (FightGroupInfo) item);
        }

        /**
         * Every row uses the same layout, so viewType plays no part.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            return createItemHolder(parent, viewType);
        }

        /**
         * Cancels each stored timer and skips null entries; the list itself keeps its entries.
         */
        public void cancelTimers() {
            for (MyCountDownTimer timer : timers) {
                if (timer != null) {
                    timer.cancel();
                }
            }
        }

        /**
         * Fills one row and starts its countdown. tuan_time first shows the raw end-time value
         * until the first tick overwrites it.
         */
        protected void fillItem(final JoinGroupViewHolder holder, FightGroupInfo item) {
            holder.tuan_name.setText(item.getMember_nickname());
            holder.tuan_time.setText(item.getTuan_data_endtime());
            holder.tuan_num.setText(item.getTuan_details());
            // TextUtils.isEmpty is true for both null and "", and either case falls back to the
            // default avatar drawable.
            if (!TextUtils.isEmpty(item.getMember_avatar())) {
                UILManager.display(item.getMember_avatar(), holder.tuan_avatar, UILManager.avatarOptions);
            } else {
                holder.tuan_avatar.setImageResource(R.drawable.default_user_avatar);
            }
            // A recycled holder still has the timer from its previous row; cancelling and removing
            // it stops two timers writing to the same TextView.
            if (holder.timer != null) {
                holder.timer.cancel();
                timers.remove(holder.timer);
            }
            // The end-time value is read as seconds remaining and turned into milliseconds,
            // ticking once a second; e.g. "3600" counts down from 3,600,000 ms. A non-numeric
            // value makes Long.valueOf throw.
            MyCountDownTimer timer = new MyCountDownTimer(Long.valueOf(item.getTuan_data_endtime()) * 1000, 1000, new ITimerCounterListener() {
                @Override
                public void onFinish() {
                    // When the count ends the row shows zeros in place of the time.
                    holder.tuan_time.setText("剩余时间\n00:00:00");
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    LogUtils.debug("timer", String.valueOf(millisUntilFinished));
                    // Remaining whole seconds go to CalculateUtils.toDigits, and its first six
                    // digits are printed in pairs as hh:mm:ss below the label.
                    int[] digits = CalculateUtils.toDigits(millisUntilFinished / 1000);
                    holder.tuan_time.setText(String.format("剩余时间\n%d%d:%d%d:%d%d", digits[0], digits[1], digits[2], digits[3], digits[4], digits[5]));
                }
            }).start();
            // Each row's current timer is kept here so cancelTimers can stop it when the fragment
            // is destroyed.
            holder.timer = timer;
            timers.add(timer);
        }

        /**
         * Inflates the row layout and wraps it in a holder, whose constructor binds the views.
         */
        public JoinGroupViewHolder createItemHolder(ViewGroup parent,
                                                    int viewType) {
            final View itemView = inflateItemView(parent, R.layout.fragment_fightgroup_join);
            return new JoinGroupViewHolder(itemView);
        }

        /**
         * One row of the group list. timer is the countdown currently writing into this row's
         * tuan_time.
         */
        class JoinGroupViewHolder extends RecyclerView.ViewHolder {

            @Bind(R.id.fightgroup_join_name)
            TextView tuan_name;
            @Bind(R.id.fightgroup_join_time)
            TextView tuan_time;
            @Bind(R.id.fightgroup_join_num)
            TextView tuan_num;
            @Bind(R.id.fightgroup_join_avatar)
            CircleImageView tuan_avatar;
            @Bind(R.id.fightgroup_join_btn)
            TextView tuan_btn;

            MyCountDownTimer timer;

            /**
             * The button listener is set once per holder and reads the row's position at click
             * time, so it still points at the right item after the holder is recycled.
             */
            public JoinGroupViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                tuan_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A logged-out user gets a short toast and is sent to the login screen.
                        if (!UserLoginUtils.isLoggedIn()) {
                            ToastUtils.showShort(FightGroupDetailContent.this.context, "亲，请先登录哦~");
                            UserLoginUtils.startLoginActivityNoHome(FightGroupDetailContent.this.context);
                        } else {
                            // The tuan id comes from the detail saved by bindData and the group id
                            // from the clicked row's item, and both go to JoinGroupDetailActivity.
                            FightGroupInfo item = (FightGroupInfo) items.get(getLayoutPosition());
                            Intent intent = new Intent(FightGroupDetailContent.this.context, JoinGroupDetailActivity.class);
                            intent.putExtra("extra_tuan_id", detail.getmGroupDetail().getTuan_id());
                            intent.putExtra("extra_tuan_group_id", item.getTuan_group_id());
                            FightGroupDetailContent.this.startActivity(intent);
                            ((Activity) FightGroupDetailContent.this.context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }
                    }
                });
            }
        }

    }

}
