/*
 * Builds and fills the upper half of a pull-to-next goods detail page: an auto-scrolling image
 * carousel, the name, prices, tax, freight and discount, origin details, and the first customer
 * comment with up to four thumbnails. The pull-to-next framework inflates the layout named by
 * getLayoutViewId and hands it to onBindView. onBindView looks up and caches the views in fields,
 * sizes the comment thumbnails, wires the click handlers and then calls fillViews. refreshData
 * runs fillViews again against the current GoodsDetail, so calling setGoodsDetail and then
 * refreshData shows new data. fillViews relies on the views that onBindView cached.
 */
package com.norvalia.youxuan.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.norvalia.youxuan.utils.UILManager;
import com.norvalia.youxuan.views.CircleImageView;
import com.mingle.pulltonextlayout.PullToNextView;
import com.mingle.pulltonextlayout.model.PullToNextModel;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;
import java.util.Map;

import me.angeldevil.autoscrollviewpager.AutoScrollViewPager;

/**
 * 商品详情页面的上下滑动内容顶部
 */

public class GoodsDetailScrollContent extends PullToNextModel {
    public static final String TAG = GoodsDetailScrollContent.class.getSimpleName();

    /**
     * Used for system services, resources, string formats and starting activities. The click
     * handlers cast it to Activity, so it must be an Activity instance or a tap throws
     * ClassCastException.
     */
    private Context context;

    /**
     * View references are cached once by onBindView, and every later fillViews call reads them.
     */
    private TextView commentTimeView, commentUsernameView, commentContentView;
    private RatingBar commentRatingBar;
    private CircleImageView userHeadView;
    private ImageView commentImage1, commentImage2, commentImage3, commentImage4, commentImage5, commentImage6;
    private LinearLayout commentImagesLayout, commentImagesLayoutLine2, commentLinearLayout;
    private TextView replyView;

    private LinearLayout nationLayout;
    private ImageView nationalFlag;
    private TextView supplyMethodView, taxationView, shipFeeView, contentView, priceView, referencePriceView, commentsCountView, discountView;
    private RatingBar ratingBar;
    private AutoScrollViewPager imagePager;
    private CirclePageIndicator pageIndicator;

    /**
     * Supplies all displayed data. Both fillViews and the click handlers read it at the moment
     * they run, so after setGoodsDetail a later tap sends the new goods id even before refreshData
     * redraws anything.
     */
    private GoodsDetail goodsDetail;

    public GoodsDetailScrollContent(Context context, GoodsDetail goodsDetail) {
        this.context = context;
        this.goodsDetail = goodsDetail;
    }

    /**
     * Only swaps the reference; the visible views change once refreshData runs.
     */
    public void setGoodsDetail(GoodsDetail goodsDetail) {
        this.goodsDetail = goodsDetail;
    }

    @Override
    public int getLayoutViewId() {
        return R.layout.fragment_goods_detail_up;
    }

    @Override
    public void onBindView(final int s, View contentView, PullToNextView pullToNextView) {
        // The footer prompt of the pull view is hidden for this top half.
        pullToNextView.hiddenFootPromptTV();
        nationLayout = (LinearLayout) contentView.findViewById(R.id.goods_detail_nation_layout);
        nationalFlag = (ImageView) contentView.findViewById(R.id.goods_detail_national_flag);
        supplyMethodView = (TextView) contentView.findViewById(R.id.goods_detail_supply_method);
        taxationView = (TextView) contentView.findViewById(R.id.goods_detail_taxation);
        shipFeeView = (TextView) contentView.findViewById(R.id.goods_detail_shipfee);
        ratingBar = (RatingBar) contentView.findViewById(R.id.goods_detail_ratingbar);
        // The bar stays invisible, although fillViews still sets its rating.
        ratingBar.setVisibility(View.INVISIBLE);
        // The TextView field has the same name as the View parameter, so it is reached through
        // this. All other lookups here use the inflated parameter.
        this.contentView = (TextView) contentView.findViewById(R.id.goods_detail_content);
        priceView = (TextView) contentView.findViewById(R.id.goods_detail_price);
        referencePriceView = (TextView) contentView.findViewById(R.id.goods_detail_referenceprice);
        commentsCountView = (TextView) contentView.findViewById(R.id.goods_detail_comments);
        discountView = (TextView) contentView.findViewById(R.id.goods_detail_discount);
        imagePager = (AutoScrollViewPager) contentView.findViewById(R.id.goods_detail_autoscrollviewpager);
        pageIndicator = (CirclePageIndicator) contentView.findViewById(R.id.goods_detail_indicator);

        ratingBar.setClickable(false);

        commentImagesLayoutLine2 = (LinearLayout) contentView.findViewById(R.id.goods_comments_images_layout_line2);
        // The second thumbnail row and the reply text are hidden here and never shown again by
        // fillViews.
        commentImagesLayoutLine2.setVisibility(View.GONE);
        replyView = (TextView) contentView.findViewById(R.id.goods_comments_reply);
        replyView.setVisibility(View.GONE);

        // 计算评论图片的高度,并且设置
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Screen width in pixels, used to derive the thumbnail height below.
        int width = wm.getDefaultDisplay().getWidth();
        // Converts 78 density-independent units to pixels, rounding to nearest. For example, at
        // density 3.0 this gives 78 * 3 + 0.5 = 234.5, which truncates to 234.
        int sp78 = (int) (78 * context.getResources().getDisplayMetrics().density + 0.5f);

        commentImage1 = (ImageView) contentView.findViewById(R.id.goods_comments_images_1);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) commentImage1.getLayoutParams();
        params1.weight = 1;
        params1.width = 0;
        // Width 0 with weight 1 lets the row split its width equally among the thumbnails. The
        // height is a quarter of the screen width left after the 78-unit margin: on a 1080 px
        // screen at density 3.0 that is (1080 - 234) / 4 = 211 px.
        params1.height = (width - sp78) / 4;
        commentImage1.setLayoutParams(params1);
        commentImage2 = (ImageView) contentView.findViewById(R.id.goods_comments_images_2);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) commentImage2.getLayoutParams();
        params2.weight = 1;
        params2.width = 0;
        params2.height = (width - sp78) / 4;
        commentImage2.setLayoutParams(params2);
        commentImage3 = (ImageView) contentView.findViewById(R.id.goods_comments_images_3);
        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) commentImage3.getLayoutParams();
        params3.weight = 1;
        params3.width = 0;
        params3.height = (width - sp78) / 4;
        commentImage3.setLayoutParams(params3);
        commentImage4 = (ImageView) contentView.findViewById(R.id.goods_comments_images_4);
        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) commentImage4.getLayoutParams();
        params4.weight = 1;
        params4.width = 0;
        params4.height = (width - sp78) / 4;
        commentImage4.setLayoutParams(params4);

        // Opens GoodsCommentsActivity for the current goods id, passed as the "goods_id" extra,
        // with a slide-in-from-right transition.
        contentView.findViewById(R.id.goods_detail_comments_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsCommentsActivity.class);
                intent.putExtra("goods_id", goodsDetail.getGoods_id());
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        // Opens a fixed service-agreement web page through ExtraUtils.openWebPage.
        contentView.findViewById(R.id.goods_detail_service_agreement).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ExtraUtils.openWebPage(context, "http://wx.shop.example/wap/index.php?act=app_index&op=app_service_html");
            }
        });
        // 商品评论
        commentLinearLayout = (LinearLayout) contentView.findViewById(R.id.goods_comment_linear_layout);
        // Tapping the single comment preview leads to the same comments screen as the
        // comment-count row.
        commentLinearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsCommentsActivity.class);
                intent.putExtra("goods_id", goodsDetail.getGoods_id());
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(
                        R.anim.in_from_right, R.anim.out_to_left);

            }
        });

        // 评论图片
        commentImagesLayout = (LinearLayout) contentView.findViewById(R.id.goods_comments_images_layout);

        commentUsernameView = (TextView) contentView.findViewById(R.id.goods_comments_username);
        userHeadView = (CircleImageView) contentView.findViewById(R.id.goods_comment_userheade);
        commentTimeView = (TextView) contentView.findViewById(R.id.goods_comments_time);
        commentContentView = (TextView) contentView.findViewById(R.id.goods_comments_content);
        commentContentView.setSingleLine(true);
        // Limits the comment to one line and cuts off the end with an ellipsis; valueOf("END")
        // resolves to TruncateAt.END.
        commentContentView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        commentRatingBar = (RatingBar) contentView.findViewById(R.id.goods_comments_ratingbar);

        // Fills the views straight away, so the first binding shows data without waiting for
        // refreshData.
        fillViews();
    }

    @Override
    public void refreshData() {
        // Redraws every cached view from the current goodsDetail; the views themselves are not
        // looked up again.
        fillViews();
    }

    /**
     * Writes goodsDetail into the cached views. Any exception, such as a null goodsDetail, a
     * missing map entry or a non-numeric score, stops filling at that point. Views after that
     * point keep their earlier content, and the error is only printed.
     */
    private void fillViews() {
        try {
            // The goods images arrive as one comma-separated string. For example, "a.jpg,b.jpg"
            // becomes two carousel pages.
            final List<String> imageUrls = ExtraUtils.arrayToList(goodsDetail.getGoods_images().split(","));
            imagePager.setAdapter(new ImagePagerAdapter(imageUrls));
            // The indicator is bound after the adapter is set, so its dot count matches the pages;
            // snap makes the dot jump between pages rather than slide.
            pageIndicator.setViewPager(imagePager);
            pageIndicator.setSnap(true);
            imagePager.setScrollFactgor(5);

            // Keeps up to three pages on each side of the current one alive, then starts automatic
            // paging with a 2000 ms delay.
            imagePager.setOffscreenPageLimit(3);
            imagePager.startAutoScroll(2000);
            imagePager.setOnPageClickListener(new AutoScrollViewPager.OnPageClickListener() {
                @Override
                public void onPageClick(AutoScrollViewPager view, int position) {
                    // Passes the whole URL list and the tapped index, so the viewer can open at
                    // the image that was tapped.
                    ExtraUtils.showImages(context, imageUrls, position);
                }
            });

            ratingBar.setRating(goodsDetail.getEvaluation_good_star());
            contentView.setText(goodsDetail.getGoods_name());
            // Price, market price and comment count are inserted into format patterns taken from
            // string resources.
            priceView.setText(String.format(context.getString(R.string.goods_detail_price_format), goodsDetail.getGoods_price()));
            referencePriceView.setText(String.format(context.getString(R.string.goods_detail_reference_price), goodsDetail.getGoods_marketprice()));
            commentsCountView.setText(String.format(context.getString(R.string.goods_detail_customer_comments), goodsDetail.getGoods_commts()));
            taxationView.setText(goodsDetail.getG_k_taxation());
            shipFeeView.setText(goodsDetail.getGoods_freight());
            // A missing or empty discount makes the badge INVISIBLE rather than GONE, so the
            // layout keeps its space.
            if (!TextUtils.isEmpty(goodsDetail.getGoods_discount())) {
                discountView.setVisibility(View.VISIBLE);
                discountView.setText(goodsDetail.getGoods_discount());
            } else {
                discountView.setVisibility(View.INVISIBLE);
            }

            // A g_k_foreign value of 0 hides the whole origin row. Any other value shows the
            // supply method and loads the flag image from g_origin.
            if (goodsDetail.getG_k_foreign() == 0) {
                nationLayout.setVisibility(View.GONE);
            } else {
                nationLayout.setVisibility(View.VISIBLE);
                supplyMethodView.setText(goodsDetail.getG_k_supply_method());
                UILManager.displayImage(goodsDetail.getG_origin(), nationalFlag, UILManager.flagOptions);
            }

            Map<String, Object> commentsMap = goodsDetail.getGoods_comments();
            // A null comment map hides the comment block. Otherwise the map must hold the name,
            // time, score, content, avatar and images_small entries read below.
            if (commentsMap != null) {
                commentLinearLayout.setVisibility(View.VISIBLE);
                commentUsernameView.setText((CharSequence) commentsMap.get("member_name"));
                commentTimeView.setText((CharSequence) commentsMap.get("geval_addtime"));
                // Makes the comment rating display-only.
                commentRatingBar.setIsIndicator(true);
                // The score is stored as a string and parsed. For example, "4" shows four stars,
                // while a non-numeric value throws and ends filling through the outer catch.
                commentRatingBar.setRating(Float.valueOf((String) commentsMap.get("geval_scores")));
                commentContentView.setText((String) commentsMap.get("geval_content"));
                UILManager.displayImage((String) commentsMap.get("member_avatar"), userHeadView, UILManager.defaultOptions);

                // images_small is cast to a list of URLs. If the entry is absent, the size() call
                // below throws and the outer catch ends filling.
                List<String> headerUrls = ((List<String>) commentsMap.get("images_small"));
                // At most four thumbnails are shown, so five or more show the first four. Unused
                // slots become INVISIBLE, not GONE, so filled slots keep a quarter-width each.
                commentImagesLayout.setVisibility(View.VISIBLE);
                // All slots are reset to VISIBLE first because an earlier fillViews call may have
                // hidden some. Without the reset, refreshing with more images would leave those
                // slots blank.
                commentImage1.setVisibility(View.VISIBLE);
                commentImage2.setVisibility(View.VISIBLE);
                commentImage3.setVisibility(View.VISIBLE);
                commentImage4.setVisibility(View.VISIBLE);
                switch (headerUrls.size()) {
                    case 0: //没有评论图片
                        // With no images the whole thumbnail row is removed from the layout.
                        commentImagesLayout.setVisibility(View.GONE);
                        break;
                    case 1:
                        UILManager.displayImage(headerUrls.get(0), commentImage1, UILManager.defaultOptions);
                        commentImage2.setVisibility(View.INVISIBLE);
                        commentImage3.setVisibility(View.INVISIBLE);
                        commentImage4.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        UILManager.displayImage(headerUrls.get(0), commentImage1, UILManager.defaultOptions);
                        UILManager.displayImage(headerUrls.get(1), commentImage2, UILManager.defaultOptions);
                        commentImage3.setVisibility(View.INVISIBLE);
                        commentImage4.setVisibility(View.INVISIBLE);
                        break;
                    case 3:
                        UILManager.displayImage(headerUrls.get(0), commentImage1, UILManager.defaultOptions);
                        UILManager.displayImage(headerUrls.get(1), commentImage2, UILManager.defaultOptions);
                        UILManager.displayImage(headerUrls.get(2), commentImage3, UILManager.defaultOptions);
                        commentImage4.setVisibility(View.INVISIBLE);
                        break;
                    case 4:
                        UILManager.displayImage(headerUrls.get(0), commentImage1, UILManager.defaultOptions);
                        UILManager.displayImage(headerUrls.get(1), commentImage2, UILManager.defaultOptions);
                        UILManager.displayImage(headerUrls.get(2), commentImage3, UILManager.defaultOptions);
                        UILManager.displayImage(headerUrls.get(3), commentImage4, UILManager.defaultOptions);
                        break;
                    case 5:
                        UILManager.displayImage(headerUrls.get(0), commentImage1, UILManager.defaultOptions);
                        UILManager.displayImage(headerUrls.get(1), commentImage2, UILManager.defaultOptions);
                        UILManager.displayImage(headerUrls.get(2), commentImage3, UILManager.defaultOptions);
                        UILManager.displayImage(headerUrls.get(3), commentImage4, UILManager.defaultOptions);
                        break;
                    case 6:
                    default:
                        UILManager.displayImage(headerUrls.get(0), commentImage1, UILManager.defaultOptions);
                        UILManager.displayImage(headerUrls.get(1), commentImage2, UILManager.defaultOptions);
                        UILManager.displayImage(headerUrls.get(2), commentImage3, UILManager.defaultOptions);
                        UILManager.displayImage(headerUrls.get(3), commentImage4, UILManager.defaultOptions);
                        break;
                }
            } else {
                commentLinearLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Failures are only logged; the page stays up with whatever was filled before the
            // error.
            e.printStackTrace();
        }
    }
}
