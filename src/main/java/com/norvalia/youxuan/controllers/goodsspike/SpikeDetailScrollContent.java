/*
 * Builds the upper page of a spike detail screen inside a PullToNextView and fills it from a
 * SpikeDetail. onBindView looks up every view into fields, sizes the three comment-image cards
 * from the screen width, and wires taps to the comments screen; it then calls bindData, which
 * copies the detail's fields into those views. refreshData reruns bindData on the same views with
 * whatever detail setSpikeDetail last stored, so onBindView must have run first. onDestroy stops
 * the image carousel and drops it. The context is cast to Activity on every comments tap.
 */
package com.norvalia.youxuan.controllers.goodsspike;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.ImagePagerAdapter;
import com.norvalia.youxuan.controllers.goods.GoodsCommentsActivity;
import com.norvalia.youxuan.models.SpikeDetail;
import com.norvalia.youxuan.utils.ExtraUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UILManager;
import com.norvalia.youxuan.views.TagGroup;
import com.norvalia.youxuan.views.imageview.CircleImageView;
import com.mingle.pulltonextlayout.PullToNextView;
import com.mingle.pulltonextlayout.model.PullToNextModel;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;
import java.util.Map;

import me.angeldevil.autoscrollviewpager.AutoScrollViewPager;

/**
 * Each instance binds one detail page; the view fields hold references into the convertView from
 * the latest onBindView call.
 */
public class SpikeDetailScrollContent extends PullToNextModel {

    public static final String logTag = SpikeDetailScrollContent.class.getSimpleName();

    /**
     * Must be an Activity, because both comment click handlers cast it to apply the slide
     * transition.
     */
    private Context context;

    /**
     * Read at click time and at each bindData call, not captured once, so a later setSpikeDetail
     * changes what taps and refreshes use.
     */
    private SpikeDetail spikeDetail;

    private TagGroup tagGroup;

    private RatingBar ratingBar;

    private TextView spikeTagText;

    private AutoScrollViewPager imagePager;

    private CirclePageIndicator pageIndicator;

    /**
     * Kept in a field only so onDestroy can drop the reference.
     */
    private AutoScrollViewPager.OnPageClickListener pageClickListener;

    private TextView nameText;

    private TextView priceText;

    private TextView marketPriceText;

    private TextView commentsCountText;

    private TextView hintText;

    private LinearLayout commentLinearLayout;

    private LinearLayout commentImagesLayout;

    private TextView userNameText;

    private CircleImageView userAvatar;

    private TextView timeText;

    private TextView commentContentText;

    private RatingBar commentRatingBar;

    private ImageView commentImage1;

    private ImageView commentImage2;

    private ImageView commentImage3;

    private CardView commentCard1;

    private CardView commentCard2;

    private CardView commentCard3;

    private LinearLayout commentImagesLayoutLine2;

    /**
     * Only stores the inputs; no view exists until the framework calls onBindView.
     */
    public SpikeDetailScrollContent(Context context, SpikeDetail spikeDetail) {
        this.context = context;
        this.spikeDetail = spikeDetail;
    }

    // 更新当前页面的货品详情
    public void setSpikeDetail(SpikeDetail spikeDetail) {
        // Does not redraw anything; the new detail appears on the next refreshData or onBindView.
        this.spikeDetail = spikeDetail;
    }

    @Override
    public int getLayoutViewId() {
        return R.layout.fragment_spike_detail_up;
    }

    @Override
    public void onBindView(int currentPage, View convertView, final PullToNextView parentView) {
        tagGroup = (TagGroup) convertView.findViewById(R.id.spike_detail_taggroup);
        ratingBar = (RatingBar) convertView.findViewById(R.id.spike_detail_ratingbar);
        imagePager = (AutoScrollViewPager) convertView.findViewById(R.id.spike_detail_autoscrollviewpager);
        pageIndicator = (CirclePageIndicator) convertView.findViewById(R.id.spike_detail_indicator);
        nameText = (TextView) convertView.findViewById(R.id.spkie_detail_content);
        priceText = (TextView) convertView.findViewById(R.id.spike_detail_price);
        marketPriceText = (TextView) convertView.findViewById(R.id.spike_detail_marketprice);
        commentsCountText = (TextView) convertView.findViewById(R.id.spike_detail_comments);
        hintText = (TextView) convertView.findViewById(R.id.spike_detail_hint);
        // The header rating is display-only; bindData later hides it again when there are no
        // comments.
        ratingBar.setClickable(false);
        ratingBar.setVisibility(View.VISIBLE);

        commentImagesLayoutLine2 = (LinearLayout) convertView.findViewById(R.id.goods_comments_images_layout_line2);
        // The second row of comment images is always hidden, so at most three comment images ever
        // appear.
        commentImagesLayoutLine2.setVisibility(View.GONE);

        spikeTagText = (TextView) convertView.findViewById(R.id.spike_detail_sptag);
        commentImage1 = (ImageView) convertView.findViewById(R.id.goods_comments_images_1);
        commentImage2 = (ImageView) convertView.findViewById(R.id.goods_comments_images_2);
        commentImage3 = (ImageView) convertView.findViewById(R.id.goods_comments_images_3);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int dpValue = 85;
        float scale = context.getResources().getDisplayMetrics().density;
        // Converts a fixed 85dp into pixels with rounding, e.g. density 3.0 gives 85 * 3 + 0.5 =
        // 255.5, truncated to 255 px.
        int px = (int) (dpValue * scale + 0.5f); // px = dp * (dpi / 160)
        commentCard1 = (CardView) convertView.findViewById(R.id.goods_comments_card1);
        // Weight 1 with width 0 splits the row equally among the cards, and each height is a third
        // of the screen width minus 85dp, e.g. (1080 - 255) / 3 = 275 px.
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) commentCard1.getLayoutParams();
        layoutParams1.weight = 1;
        layoutParams1.width = 0;
        layoutParams1.height = (screenWidth - px) / 3;
        commentCard1.setLayoutParams(layoutParams1);

        commentCard2 = (CardView) convertView.findViewById(R.id.goods_comments_card2);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) commentCard2.getLayoutParams();
        layoutParams2.weight = 1;
        layoutParams2.width = 0;
        layoutParams2.height = (screenWidth - px) / 3;
        commentCard2.setLayoutParams(layoutParams2);

        commentCard3 = (CardView) convertView.findViewById(R.id.goods_comments_card3);
        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) commentCard3.getLayoutParams();
        layoutParams3.weight = 1;
        layoutParams3.width = 0;
        layoutParams3.height = (screenWidth - px) / 3;
        commentCard3.setLayoutParams(layoutParams3);

        // Tapping the comments header opens the comments screen for the current goods id, read
        // from spikeDetail when the tap happens.
        convertView.findViewById(R.id.spike_detail_comments_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsCommentsActivity.class);
                intent.putExtra("goods_id", spikeDetail.getGoods_id());
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        // 评论部分
        commentLinearLayout = (LinearLayout) convertView.findViewById(R.id.goods_comment_linear_layout);
        // The comment preview block opens the same comments screen as the header above.
        commentLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsCommentsActivity.class);
                intent.putExtra("goods_id", spikeDetail.getGoods_id());
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        commentImagesLayout = (LinearLayout) convertView.findViewById(R.id.goods_comments_images_layout);
        userNameText = (TextView) convertView.findViewById(R.id.goods_comments_username);
        userAvatar = (CircleImageView) convertView.findViewById(R.id.goods_comment_userheade);
        timeText = (TextView) convertView.findViewById(R.id.goods_comments_time);
        commentContentText = (TextView) convertView.findViewById(R.id.goods_comments_content);
        // Keeps the preview comment to one line, cut off with an ellipsis at the end.
        commentContentText.setSingleLine(true);
        commentContentText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        commentRatingBar = (RatingBar) convertView.findViewById(R.id.goods_comments_ratingbar);
        // bindData relies on every view field above being assigned first.
        bindData();
    }

    /**
     * All steps run inside one try block, so the first failure skips every later step, leaves
     * earlier views as already set, and shows a toast instead of crashing.
     */
    private void bindData() {

        try {
            // 轮播
            final List<String> imageList = ExtraUtils.toList(spikeDetail.getGoods_images().split(","));
            imagePager.setAdapter(new ImagePagerAdapter(imageList));
            pageIndicator.setViewPager(imagePager);
            pageIndicator.setSnap(true);
            imagePager.setScrollFactgor(5);
            // Starts automatic paging with 2000 passed as the delay; the scroll factor of 5 set
            // just before slows the page-change animation.
            imagePager.startAutoScroll(2000);
            // A tap opens the image preview on the same list at the tapped page index.
            pageClickListener = new AutoScrollViewPager.OnPageClickListener() {
                @Override
                public void onPageClick(AutoScrollViewPager autoScrollViewPager, int position) {
                    ExtraUtils.openImagePreview(context, imageList, position);
                }
            };
            imagePager.setOnPageClickListener(pageClickListener);

            // A null tag list leaves the tag group untouched rather than clearing it.
            if (spikeDetail.getGoods_tag() != null) {
                tagGroup.setTags(spikeDetail.getGoods_tag());
            }
            ratingBar.setRating(spikeDetail.getEvaluation_good_star());
            nameText.setText(spikeDetail.getGoods_name());
            priceText.setText(spikeDetail.getGoods_price());
            spikeTagText.setText(spikeDetail.getPrice_txt());
            // The label text is followed directly by the market price value.
            marketPriceText.setText("市场价：" + spikeDetail.getGoods_marketprice());
            // Strike-through is added to the paint's existing flags.
            marketPriceText.getPaint().setFlags(marketPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            commentsCountText.setText(String.valueOf("(" + spikeDetail.getGoods_commts() + ")"));
            // With zero or negative comment counts the header rating is hidden with INVISIBLE,
            // which keeps its space in the layout.
            if (spikeDetail.getGoods_commts() <= 0) {
                ratingBar.setVisibility(View.INVISIBLE);
            } else {
                ratingBar.setVisibility(View.VISIBLE);
            }

            // Joins all requirement lines with newlines, e.g. ["A", "B"] builds "A\nB\n" and the
            // trailing newline is then removed, giving "A\nB"; an absent or empty list hides the
            // hint.
            List<String> require_txts = spikeDetail.getSk_require_txt();
            if (require_txts == null || require_txts.size() <= 0) {
                hintText.setVisibility(View.GONE);
            } else {
                StringBuilder reqTxtsBuilder = new StringBuilder();
                for (int i = 0; i < require_txts.size(); i++) {
                    reqTxtsBuilder.append(require_txts.get(i)).append("\n");
                }
                // Safe to delete here because this branch only runs with at least one line
                // appended.
                reqTxtsBuilder.deleteCharAt(reqTxtsBuilder.length() - 1);
                hintText.setText(reqTxtsBuilder.toString());
                hintText.setVisibility(View.VISIBLE);
            }

            Map<String, Object> goodsComments = spikeDetail.getGoods_comments();
            // Without a comment map the whole comment preview block is hidden.
            if (goodsComments == null) {
                commentLinearLayout.setVisibility(View.GONE);
            } else {
                commentLinearLayout.setVisibility(View.VISIBLE);
                // Map values are cast directly; a value of another type throws ClassCastException
                // into the catch.
                userNameText.setText((CharSequence) goodsComments.get("member_name"));
                timeText.setText((CharSequence) goodsComments.get("geval_addtime"));
                commentRatingBar.setIsIndicator(true);
                if (goodsComments.get("geval_scores") != null) {
                    // The score arrives as a string, e.g. "4.5" sets 4.5 stars; a non-numeric
                    // string throws NumberFormatException into the catch.
                    commentRatingBar.setRating(Float.valueOf((String) goodsComments.get("geval_scores")));
                } else {
                    // A missing score shows the full five stars.
                    commentRatingBar.setRating(5f);
                }
                commentContentText.setText((String) goodsComments.get("geval_content"));
                UILManager.display((String) goodsComments.get("member_avatar"), userAvatar, UILManager.smallLoadingOptions);
                List<String> comments_list = (List<String>) goodsComments.get("images_small");
                // A null image list throws into the catch. For 3 or more images only the first three
                // are shown.
                switch (comments_list.size()) {
                    // No images hides the whole image row.
                    case 0:
                        commentImagesLayout.setVisibility(View.GONE);
                        break;
                    case 1:
                        commentImagesLayout.setVisibility(View.VISIBLE);
                        UILManager.display(comments_list.get(0), commentImage1, UILManager.smallLoadingOptions);
                        commentCard1.setVisibility(View.VISIBLE);
                        // Unused cards are INVISIBLE rather than GONE so they keep their weight,
                        // and the shown images stay at one third of the row each.
                        commentCard2.setVisibility(View.INVISIBLE);
                        commentCard3.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        commentImagesLayout.setVisibility(View.VISIBLE);
                        UILManager.display(comments_list.get(0), commentImage1, UILManager.smallLoadingOptions);
                        UILManager.display(comments_list.get(1), commentImage2, UILManager.smallLoadingOptions);
                        commentCard1.setVisibility(View.VISIBLE);
                        commentCard2.setVisibility(View.VISIBLE);
                        commentCard3.setVisibility(View.INVISIBLE);
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    default:
                        // Any count of three or more shows exactly the first three images.
                        commentImagesLayout.setVisibility(View.VISIBLE);
                        UILManager.display(comments_list.get(0), commentImage1, UILManager.smallLoadingOptions);
                        UILManager.display(comments_list.get(1), commentImage2, UILManager.smallLoadingOptions);
                        UILManager.display(comments_list.get(2), commentImage3, UILManager.smallLoadingOptions);
                        commentCard1.setVisibility(View.VISIBLE);
                        commentCard2.setVisibility(View.VISIBLE);
                        commentCard3.setVisibility(View.VISIBLE);
                        break;
                }
            }
        } catch (Exception e) {
            // Shown for any failure while binding, whichever field caused it.
            ToastUtils.showShort(context, "商品详情解析失败");
            e.printStackTrace();
        }
    }

    @Override
    public void onUnBindView(int currentPage, View convertView, PullToNextView parentView) {
        // Adds nothing beyond the superclass behaviour; the views and carousel stay alive until
        // onDestroy.
        super.onUnBindView(currentPage, convertView, parentView);
    }

    @Override
    public void refreshData() {
        // Rebinds into the existing views, which gives the carousel a new adapter and restarts
        // auto scrolling each time.
        bindData();
    }

    @Override
    public void onDestroy() {
        LogUtils.debug(logTag, "onDestroy(), release memory");
        // Guarded so a call before onBindView, or a second call, does nothing.
        if (imagePager != null) {
            LogUtils.debug(logTag, "release AutoScrollViewPager");
            imagePager.stopAutoScroll();
            // Detaching the adapter and views releases the carousel pages before the reference is
            // dropped.
            imagePager.setAdapter(null);
            imagePager.removeAllViews();
            imagePager = null;
            if (pageClickListener != null) {
                pageClickListener = null;
            }
        }
    }

}
