/*
 * Builds the upper page of a two-part pull-to-next goods detail screen: an auto-scrolling image
 * carousel with indicator, tags, prices, rating, discount and a one-comment preview. onBindView
 * looks up and sizes the widgets into fields, wires the click handlers, then calls populateViews,
 * which copies the current GoodsDetail into those widgets. refreshData repeats only that copy
 * step, so it depends on onBindView having filled the fields first. setGoodsDetail swaps the data
 * without touching the views until the next populate. onDestroy stops the carousel and drops its
 * adapter and click listener.
 */
package com.norvalia.youxuan.controllers.goods;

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
import com.norvalia.youxuan.models.goodsdetail.GoodsDetail;
import com.norvalia.youxuan.utils.ExtraUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.UILManager;
import com.norvalia.youxuan.views.TagGroup;
import com.norvalia.youxuan.views.imageview.CircleImageView;
import com.mingle.pulltonextlayout.PullToNextView;
import com.mingle.pulltonextlayout.model.PullToNextModel;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;
import java.util.Map;

import me.angeldevil.autoscrollviewpager.AutoScrollViewPager;

public class GoodsDetailScrollContent extends PullToNextModel {

    public static final String TAG = GoodsDetailScrollContent.class.getSimpleName();

    private Context context;

    /**
     * Read at populate time and again inside the click handlers when they fire, so a detail passed
     * to setGoodsDetail is used by later clicks even before the views are repopulated.
     */
    private GoodsDetail goodsDetail;

    private TagGroup tagGroup;

    private RatingBar goodsRatingBar, commentRatingBar;

    private TextView goodsContent, goodsPrice, referencePrice, commentsCount, discount, commentUsername, commentTime, commentContent,
            commentReply;

    private AutoScrollViewPager autoScrollPager;

    private CirclePageIndicator pageIndicator;

    private CircleImageView userAvatar;

    private LinearLayout commentImagesLayout, commentImagesLayout2, commentLayout;

    private View commentDivideLine;

    private CardView imageCard1, imageCard2, imageCard3;

    private ImageView commentImage1, commentImage2, commentImage3;

    /**
     * Held in a field only so onDestroy can drop it; each populate creates a new one that captures
     * that call's image URL list.
     */
    private AutoScrollViewPager.OnPageClickListener pageClickListener;

    public GoodsDetailScrollContent(Context context, GoodsDetail goodsDetail) {
        super();
        this.context = context;
        this.goodsDetail = goodsDetail;
    }

    public void setGoodsDetail(GoodsDetail goodsDetail) {
        this.goodsDetail = goodsDetail;
    }

    @Override
    public int getLayoutViewId() {
        return R.layout.fragment_goods_detail_up;
    }

    @Override
    public void onBindView(int position, final View view, PullToNextView pullToNextView) {
        pullToNextView.hiddenFootPromptTV();
        tagGroup = (TagGroup) view.findViewById(R.id.goods_detail_tags);
        goodsRatingBar = (RatingBar) view.findViewById(R.id.goods_detail_ratingbar);
        goodsContent = (TextView) view.findViewById(R.id.goods_detail_content);
        goodsPrice = (TextView) view.findViewById(R.id.goods_detail_price);
        referencePrice = (TextView) view.findViewById(R.id.goods_detail_referenceprice);
        commentsCount = (TextView) view.findViewById(R.id.goods_detail_comments);
        discount = (TextView) view.findViewById(R.id.goods_detail_discount);

        autoScrollPager = (AutoScrollViewPager) view.findViewById(R.id.goods_detail_autoscrollviewpager);
        pageIndicator = (CirclePageIndicator) view.findViewById(R.id.goods_detail_indicator);

        // 不能让用户来修改
        goodsRatingBar.setClickable(false);

        // 评论区初始化
        commentImagesLayout2 = (LinearLayout) view.findViewById(R.id.goods_comments_images_layout_line2);
        // The second image row, the reply text and the divide line are hidden here and nothing
        // later in this class shows them again; INVISIBLE keeps the line's space, while GONE
        // removes the other two from the layout.
        commentImagesLayout2.setVisibility(View.GONE);
        commentReply = (TextView) view.findViewById(R.id.goods_comments_reply);
        commentReply.setVisibility(View.GONE);
        commentDivideLine = view.findViewById(R.id.goods_comments_divide_line);
        commentDivideLine.setVisibility(View.INVISIBLE);
        commentImage1 = (ImageView) view.findViewById(R.id.goods_comments_images_1);
        commentImage2 = (ImageView) view.findViewById(R.id.goods_comments_images_2);
        commentImage3 = (ImageView) view.findViewById(R.id.goods_comments_images_3);

        // Each of the three thumbnail cards gets zero width with weight 1, so the row is split
        // equally, and a height of one third of the screen width minus 85dp; on a 1080px screen at
        // density 3, padding is (int)(255 + 0.5) = 255 and each height is (1080 - 255) / 3 =
        // 275px.
        int screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds the dp-to-pixel product to the nearest pixel
        // instead of truncating it.
        int padding = (int) (85 * scale + 0.5f);

        imageCard1 = (CardView) view.findViewById(R.id.goods_comments_card1);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageCard1.getLayoutParams();
        lp.weight = 1;
        lp.width = 0;
        lp.height = (screenWidth - padding) / 3;
        imageCard1.setLayoutParams(lp);
        imageCard2 = (CardView) view.findViewById(R.id.goods_comments_card2);
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) imageCard2.getLayoutParams();
        lp2.weight = 1;
        lp2.width = 0;
        lp2.height = (screenWidth - padding) / 3;
        imageCard2.setLayoutParams(lp2);
        imageCard3 = (CardView) view.findViewById(R.id.goods_comments_card3);
        LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) imageCard3.getLayoutParams();
        lp3.weight = 1;
        lp3.width = 0;
        lp3.height = (screenWidth - padding) / 3;
        imageCard3.setLayoutParams(lp3);


        // 所有评论
        view.findViewById(R.id.goods_detail_comments_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsCommentsActivity.class);
                intent.putExtra("goods_id", goodsDetail.getGoods_id());
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        // Opens a fixed service-agreement page in a browser through ExtraUtils; unlike the comment
        // handlers it does not read the goods data.
        view.findViewById(R.id.goods_detail_service_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExtraUtils.openBrowser(context, "http://m.shop.example/wap/index.php?act=app_index&op=app_service_html");
            }
        });

        commentLayout = (LinearLayout) view.findViewById(R.id.goods_comment_linear_layout);

        // The comment preview opens the same comments screen as the header above, with the same
        // goods id and slide-in transition.
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsCommentsActivity.class);
                intent.putExtra("goods_id", goodsDetail.getGoods_id());
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        commentImagesLayout = (LinearLayout) view.findViewById(R.id.goods_comments_images_layout);

        commentUsername = (TextView) view.findViewById(R.id.goods_comments_username);
        userAvatar = (CircleImageView) view.findViewById(R.id.goods_comment_userheade);
        commentTime = (TextView) view.findViewById(R.id.goods_comments_time);
        commentContent = (TextView) view.findViewById(R.id.goods_comments_content);
        // One line with an end ellipsis, so a long comment is cut to a single line; valueOf("END")
        // resolves to TruncateAt.END.
        commentContent.setSingleLine(true);
        commentContent.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        commentRatingBar = (RatingBar) view.findViewById(R.id.goods_comments_ratingbar);

        // 如果已经有数据了，就用调用者提供的数据设置view的值
        populateViews();
    }

    @Override
    public void refreshData() {
        populateViews();
    }

    private void populateViews() {

        try {

            // Goods images arrive as one comma-separated string, so "a.jpg,b.jpg" yields two URLs
            // that feed the carousel adapter, the indicator and the preview opened on page click.
            // Any exception from here to the end, such as a null detail, a missing map entry or a
            // non-numeric score, is caught and printed, and the widgets after that point keep
            // their earlier values.
            final List<String> imageUrls = ExtraUtils.toList(goodsDetail.getGoods_images().split(","));

            autoScrollPager.setAdapter(new ImagePagerAdapter(imageUrls));
            pageIndicator.setViewPager(autoScrollPager);
            pageIndicator.setSnap(true);

            autoScrollPager.setScrollFactgor(5);
            // Starts the carousel's automatic paging with 2000 passed as the interval; onDestroy
            // is where it is stopped.
            autoScrollPager.startAutoScroll(2000);

            pageClickListener = new AutoScrollViewPager.OnPageClickListener() {

                @Override
                public void onPageClick(AutoScrollViewPager view, int currentItem) {
                    ExtraUtils.openImagePreview(context, imageUrls, currentItem);
                }
            };

            autoScrollPager.setOnPageClickListener(pageClickListener);

            // Tags are set only for a non-empty list, so a null or empty list leaves whatever the
            // group already shows.
            if (goodsDetail.getGoods_tag() != null && goodsDetail.getGoods_tag().size() > 0) {
                tagGroup.setTags(goodsDetail.getGoods_tag());
            }

            goodsRatingBar.setRating(goodsDetail.getEvaluation_good_star());
            goodsContent.setText(goodsDetail.getGoods_name());
            goodsPrice.setText(goodsDetail.getGoods_price());
            referencePrice.setText(String.format((context.getString(R.string.goods_detail_reference_price)),
                    goodsDetail.getGoods_marketprice()));
            // Strike-through is added to the paint's existing flags.
            referencePrice.getPaint().setFlags(referencePrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // The count is wrapped in parentheses, e.g. 12 becomes "(12)"; a count of zero or less
            // makes the overall rating bar invisible while keeping its space.
            commentsCount.setText(String.format("(%d)", goodsDetail.getGoods_commts()));

            if (goodsDetail.getGoods_commts() <= 0) {
                // 隐藏掉评分
                goodsRatingBar.setVisibility(View.INVISIBLE);
            } else {
                goodsRatingBar.setVisibility(View.VISIBLE);
            }

            // The discount label is shown only for non-empty text; otherwise it is made invisible
            // rather than gone, so the surrounding layout does not shift.
            if (!TextUtils.isEmpty(goodsDetail.getGoods_discount())) {
                discount.setVisibility(View.VISIBLE);
                discount.setText(goodsDetail.getGoods_discount());
            } else {
                discount.setVisibility(View.INVISIBLE);
            }

            // The comment preview is a loosely typed map; each value is cast to what its widget
            // needs, and geval_scores is a numeric string parsed into the rating, e.g. "4" gives
            // 4.0 stars. A null map hides the whole comment block.
            Map<String, Object> map = goodsDetail.getGoods_comments();

            if (map != null) {
                commentLayout.setVisibility(View.VISIBLE);
                commentUsername.setText((CharSequence) map.get("member_name"));
                commentTime.setText((CharSequence) map.get("geval_addtime"));
                // Makes the comment rating display-only, so touches cannot change it.
                commentRatingBar.setIsIndicator(true);
                commentRatingBar.setRating(Float.valueOf((String) map.get("geval_scores")));
                commentContent.setText((String) map.get("geval_content"));
                UILManager.display((String) map.get("member_avatar"), userAvatar, UILManager.smallLoadingOptions);

                List<String> smallUrlList = (List<String>) map.get("images_small");

                // At most three thumbnails are shown, so 4 or more images show only the first three.
                commentImagesLayout.setVisibility(View.VISIBLE);
                // The image row is made visible first so that a repopulate after a zero-image
                // comment shows it again; case 0 then hides it. With one or two images the unused
                // cards are INVISIBLE rather than GONE, so the filled cards keep their one-third
                // width instead of stretching across the row.
                switch (smallUrlList.size()) {
                    case 0:
                        commentImagesLayout.setVisibility(View.GONE);
                        break;
                    case 1:
                        UILManager.display(smallUrlList.get(0), commentImage1, UILManager.smallLoadingOptions);
                        imageCard1.setVisibility(View.VISIBLE);
                        imageCard2.setVisibility(View.INVISIBLE);
                        imageCard3.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        UILManager.display(smallUrlList.get(0), commentImage1, UILManager.smallLoadingOptions);
                        UILManager.display(smallUrlList.get(1), commentImage2, UILManager.smallLoadingOptions);
                        imageCard1.setVisibility(View.VISIBLE);
                        imageCard2.setVisibility(View.VISIBLE);
                        imageCard3.setVisibility(View.INVISIBLE);
                        break;
                    case 3:
                    // Cases 3 to 6 fall through to default, so every list of three or more takes
                    // the same branch and displays items 0, 1 and 2.
                    case 4:
                    case 5:
                    case 6:
                    default:
                        UILManager.display(smallUrlList.get(0), commentImage1, UILManager.smallLoadingOptions);
                        UILManager.display(smallUrlList.get(1), commentImage2, UILManager.smallLoadingOptions);
                        UILManager.display(smallUrlList.get(2), commentImage3, UILManager.smallLoadingOptions);
                        imageCard1.setVisibility(View.VISIBLE);
                        imageCard2.setVisibility(View.VISIBLE);
                        imageCard3.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                // No comments
                commentLayout.setVisibility(View.GONE);
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onUnBindView(int position, View view, PullToNextView pullToNextView) {
        // Adds nothing beyond the superclass unbind; the widget fields keep pointing at the old
        // views until the next bind.
        super.onUnBindView(position, view, pullToNextView);
    }

    @Override
    public void onDestroy() {

        LogUtils.debug(TAG, "onDestroy(), release memory");

        // Only the carousel is released: auto-scroll stops, the adapter is detached, child views
        // are removed and the field is nulled. The click listener is dropped only inside this
        // branch, so it stays set if the pager was never bound.
        if (autoScrollPager != null) {
            LogUtils.debug(TAG, "release AutoScrollViewPager");
            autoScrollPager.stopAutoScroll();
            autoScrollPager.setAdapter(null);
            autoScrollPager.removeAllViews();
            autoScrollPager = null;

            if (pageClickListener != null) {
                pageClickListener = null;
            }
        }
    }
}
