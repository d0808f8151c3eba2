/*
 * Fragment that renders one group-buy deal: an image banner, name and prices, tags, a sales
 * progress bar, a countdown, optional tiered step prices and one sample comment. The GroupOnDetail
 * arrives through the arguments Bundle (newInstance, read back in onCreate) or through
 * setGroupOnDetail, and initData draws every view from it. initViews must bind the views before
 * initData runs, because initData dereferences the bound fields directly. The countdown timer and
 * the lazily inflated step-price rows are kept in fields, so a repeated render reuses them.
 * onResume and onPause start and stop the banner's auto-scroll, and onDestroyView releases the
 * views and cancels the timer.
 */
package com.norvalia.youxuan.controllers.goodsgroupon.detail.scrollcontent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ToxicBakery.viewpager.transforms.DefaultTransformer;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ITimerCounterListener;
import com.norvalia.youxuan.controllers.BaseFragment;
import com.norvalia.youxuan.controllers.goods.GoodsCommentsActivity;
import com.norvalia.youxuan.models.groupon.GroupOnDetail;
import com.norvalia.youxuan.utils.CalculateUtils;
import com.norvalia.youxuan.utils.ExtraUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.MyCountDownTimer;
import com.norvalia.youxuan.utils.UILManager;
import com.norvalia.youxuan.views.NetworkBannerHolderView;
import com.norvalia.youxuan.views.TagGroup;
import com.norvalia.youxuan.views.imageview.CircleImageView;

import java.util.List;
import java.util.Map;

public class GroupOnDetailScrollContent extends BaseFragment {
    /**
     * Bundle key that newInstance writes the serialized detail under and onCreate reads it back
     * from.
     */
    private static final String EXTRA_GROUPON_DETAIL =  "extra_groupon_detail";

    private final String TAG = GroupOnDetailScrollContent.class.getSimpleName();

    @Bind(R.id.groupon_detail_banner)
    ConvenientBanner mGroupOnBanner;
    @Bind(R.id.groupon_detail_name)
    TextView mGroupOnName;
    @Bind(R.id.groupon_detail_ratingbar)
    RatingBar mGroupOnRatingBar;
    @Bind(R.id.groupon_detail_price)
    TextView mGroupOnPrice;
    @Bind(R.id.groupon_detail_price_label)
    TextView mGroupOnPriceLabel;
    @Bind(R.id.groupon_detail_marketprice)
    TextView mGroupOnMarketPrice;
    @Bind(R.id.groupon_detail_taggroup)
    TagGroup mGroupOnTagGroup;
    @Bind(R.id.groupon_detail_progressbar)
    ProgressBar mGroupOnProgress;
    @Bind(R.id.groupon_detail_progress_state)
    TextView mGroupOnProgressText;
    @Bind(R.id.groupon_detail_state_text)
    TextView mGroupOnStateText;
    @Bind(R.id.groupon_detail_state_time)
    TextView mGroupOnStateTime;
    @Bind(R.id.groupon_detail_rules)
    TextView mGroupOnRules;
    @Bind(R.id.groupon_detail_comment_count)
    TextView mGroupOnCommentCount;
    @Bind(R.id.groupon_detail_step_price_viewstub)
    ViewStub mGroupOnStepPriceViewStub;
    @Bind(R.id.goods_comment_linear_layout)
    LinearLayout mCommentLayout;
    @Bind(R.id.goods_comments_images_layout)
    LinearLayout mImageLayout;
    @Bind(R.id.groupon_detail_comment_layout)
    LinearLayout mCommentTileLayout;


    private GroupOnDetail groupOnDetail;
    /**
     * At most one timer is live; cancelCountDown must run before a new one is assigned, or the old
     * timer keeps writing to the same TextView.
     */
    private MyCountDownTimer countDownTimer;
    /**
     * A null value means the step-price stub has not been inflated in this view, so the field also
     * serves as the inflate-once flag. Rows 1 and 2 are inflated together with the root, while row
     * 3 is inflated only when a third tier is present.
     */
    private View mStepPriceRoot;
    private View mStepPriceRow1;
    private View mStepPriceRow2;
    private View mStepPriceRow3;

    /**
     * Replaces the model and redraws at once, so the view must already be bound.
     */
    public void setGroupOnDetail(GroupOnDetail groupOnDetail) {
        this.groupOnDetail = groupOnDetail;
        initData();
    }

    /**
     * The detail is stored with putSerializable, so GroupOnDetail has to be Serializable for the
     * Bundle to survive recreation.
     */
    public static GroupOnDetailScrollContent newInstance(GroupOnDetail groupOnDetail) {
        GroupOnDetailScrollContent fragment = new GroupOnDetailScrollContent();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_GROUPON_DETAIL, groupOnDetail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, for example when the no-argument constructor was used, groupOnDetail
        // stays as it was until setGroupOnDetail supplies it.
        if (getArguments() != null) {
            groupOnDetail = (GroupOnDetail) getArguments().getSerializable(EXTRA_GROUPON_DETAIL);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_on_detail_scroll_content;
    }

    @Override
    protected void initViews(View view) {
        // Binding must come first, because the banner setup on the next lines reads
        // mGroupOnBanner.
        ButterKnife.bind(this, view);

        mGroupOnBanner.getViewPager().setPageTransformer(true, new DefaultTransformer());
        // The indicator array is ordered unfocused first, then focused.
        mGroupOnBanner.setPageIndicator(new int[]{R.drawable.banner_indicator_unfocus, R.drawable.banner_indicator_focus});
        mGroupOnBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
    }

    @Override
    protected void initData() {
        // With no model there is nothing to draw, and every view keeps its current content.
        if (groupOnDetail == null)
            return;

        // The same image list feeds the pages and the click handler, so the tapped position
        // indexes the list passed to the preview.
        mGroupOnBanner.setPages(new CBViewHolderCreator<NetworkBannerHolderView>() {
            @Override
            public NetworkBannerHolderView createHolder() {
                return new NetworkBannerHolderView();
            }
        }, groupOnDetail.getGoods_images()).setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                ExtraUtils.openImagePreview(context, groupOnDetail.getGoods_images(), position);
            }
        });


        mGroupOnName.setText(groupOnDetail.getTuan_name());
        mGroupOnPrice.setText(groupOnDetail.getTuan_price());
        mGroupOnMarketPrice.setText(getString(R.string.goods_detail_reference_price, groupOnDetail.getTuan_market_price()));
        // OR-ing in the strike-through flag keeps the text's other paint flags, and repeating it
        // on a later render is harmless.
        mGroupOnMarketPrice.setPaintFlags(mGroupOnMarketPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        List<String> goods_desc = groupOnDetail.getTuan_desc();
        // Descriptions are joined by newlines with none after the last one, so ["a","b","c"]
        // becomes "a\nb\nc". A null or empty list leaves the rules text unchanged.
        if (goods_desc != null && goods_desc.size() > 0) {
            StringBuilder sb = new StringBuilder();
            int index = 0;
            for (String desc : goods_desc) {
                sb.append(desc);
                if (index < goods_desc.size() - 1) {
                    sb.append("\n");
                }
                index++;
            }
            mGroupOnRules.setText(sb.toString());
        }

        mGroupOnRatingBar.setRating(groupOnDetail.getEvaluation_good_star());
        // The comment count is shown in parentheses, so 12 becomes "(12)".
        mGroupOnCommentCount.setText(String.format("(%d)", groupOnDetail.getGoods_commts()));

        // 没有评论不显示评分栏
        if (groupOnDetail.getGoods_commts() <= 0) {
            // INVISIBLE rather than GONE keeps the rating bar's space in the row.
            mGroupOnRatingBar.setVisibility(View.INVISIBLE);
        }

        if (groupOnDetail.getGoods_tag() != null) {
            mGroupOnTagGroup.setTags(groupOnDetail.getGoods_tag());
        }

        int current = groupOnDetail.getTuan_sum();
        int total = groupOnDetail.getTuan_num();
        // Checking total <= 0 avoids division by zero; in that case the bar simply shows empty.
        if (total <= 0 ) {
            LogUtils.debug(TAG, "total <= 0, set progress = 0.");
            mGroupOnProgress.setProgress(0);
        } else {
            // Integer percentage, so current 3 of total 200 gives 300 / 200 = 1. The check below
            // raises any value from 1 to 4 up to 5, so a small nonzero amount of sales still shows
            // on the bar, while 0 stays 0.
            int progress = current * 100 / total;
            LogUtils.debug(TAG, String.format("current: %d, total: %d, progress: %d", current, total, progress));
            mGroupOnProgress.setProgress(progress);
            if (progress > 0 && progress < 5) {
                mGroupOnProgress.setProgress(5);
            }
        }

        mGroupOnProgressText.setText(groupOnDetail.getBuy_text_desc1());
        mGroupOnStateText.setText(groupOnDetail.getBuy_text_desc2());
        if (groupOnDetail.getBuy_text_time() > 0) {
            cancelCountDown();
            // Seconds are multiplied by 1000L so the product is a long, with ticks every 1000 ms;
            // for example, 3600 seconds gives a one-hour countdown.
            countDownTimer = new MyCountDownTimer(groupOnDetail.getBuy_text_time() * 1000L, 1000, new ITimerCounterListener() {
                @Override
                public void onFinish() {
                    mGroupOnStateTime.setText("00:00:00");
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // Remaining milliseconds are truncated to whole seconds. The six digits from
                    // CalculateUtils.toDigits are printed in pairs separated by colons, matching
                    // the "00:00:00" shown on finish.
                    long second = millisUntilFinished / 1000;
                    int digits[] = CalculateUtils.toDigits(second);
                    mGroupOnStateTime.setText(String.format("%d%d:%d%d:%d%d",
                            digits[0], digits[1], digits[2], digits[3], digits[4], digits[5]));
                }
            });
            countDownTimer.start();
        }

        // Step pricing applies only when the flag equals exactly 1. The price label and main price
        // then switch to the deposit text and getBond_price.
        if (groupOnDetail.getIs_tuan_step() == 1) {
            mGroupOnPriceLabel.setText("团购定金");
            mGroupOnPrice.setText(groupOnDetail.getBond_price());
            // The stubs inflate once; a later render reuses the rows.
            if (mStepPriceRoot == null) {
                // inflate replaces the stub in the hierarchy, so a second inflate of the same stub
                // would fail; the row stubs live inside the inflated root.
                mStepPriceRoot = mGroupOnStepPriceViewStub.inflate();
                mStepPriceRow1 = ((ViewStub)mStepPriceRoot.findViewById(R.id.groupon_detail_step_price_1)).inflate();
                mStepPriceRow2 = ((ViewStub)mStepPriceRoot.findViewById(R.id.groupon_detail_step_price_2)).inflate();
            }

            // The current step is expected to be 1, 2 or 3; any other value marks no row as
            // current, and every row is drawn in the "other" style.
            boolean isFirst = groupOnDetail.getTuan_now_step() == 1;
            boolean isSecond = groupOnDetail.getTuan_now_step() == 2;
            boolean isThird = groupOnDetail.getTuan_now_step() == 3;

            // Each row holds two overlapping contents. The current one is shown for the active
            // step and the other one for the remaining steps, and INVISIBLE keeps the row height
            // stable. Price and condition are written into whichever content is visible.
            View parent = mStepPriceRow1;
            parent.findViewById(R.id.groupon_detail_step_current_content).setVisibility(isFirst ? View.VISIBLE : View.INVISIBLE);
            parent.findViewById(R.id.groupon_detail_step_other_content).setVisibility(isFirst ? View.INVISIBLE : View.VISIBLE);
            TextView price = (TextView) parent.findViewById(isFirst ? R.id.groupon_detail_step_current_price : R.id.groupon_detail_step_other_price);
            TextView condition = (TextView) parent.findViewById(isFirst ? R.id.groupon_detail_step_current_condition : R.id.groupon_detail_step_other_condition);
            price.setText(groupOnDetail.getTuan_first_price());
            // The condition shows the tier count minus one, so a first_num of 10 displays "9人以上".
            condition.setText(String.format("%d人以上", groupOnDetail.getTuan_first_num() -1));

            parent = mStepPriceRow2;
            parent.findViewById(R.id.groupon_detail_step_current_content).setVisibility(isSecond ? View.VISIBLE : View.INVISIBLE);
            parent.findViewById(R.id.groupon_detail_step_other_content).setVisibility(isSecond ? View.INVISIBLE : View.VISIBLE);
            price = (TextView) parent.findViewById(isSecond ? R.id.groupon_detail_step_current_price : R.id.groupon_detail_step_other_price);
            condition = (TextView) parent.findViewById(isSecond ? R.id.groupon_detail_step_current_condition : R.id.groupon_detail_step_other_condition);
            price.setText(groupOnDetail.getTuan_second_price());
            condition.setText(String.format("%d人以上", groupOnDetail.getTuan_second_num() -1));

            // A third tier is drawn only when its price is non-empty and its count is positive,
            // and its row stub is inflated the first time that happens.
            if (!TextUtils.isEmpty(groupOnDetail.getTuan_third_price()) && groupOnDetail.getTuan_third_num() > 0) {
                if (mStepPriceRow3 == null) {
                    mStepPriceRow3 = ((ViewStub)mStepPriceRoot.findViewById(R.id.groupon_detail_step_price_3)).inflate();
                }
                parent = mStepPriceRow3;
                parent.findViewById(R.id.groupon_detail_step_current_content).setVisibility(isThird ? View.VISIBLE : View.INVISIBLE);
                parent.findViewById(R.id.groupon_detail_step_other_content).setVisibility(isThird ? View.INVISIBLE : View.VISIBLE);
                price = (TextView) parent.findViewById(isThird ? R.id.groupon_detail_step_current_price : R.id.groupon_detail_step_other_price);
                condition = (TextView) parent.findViewById(isThird ? R.id.groupon_detail_step_current_condition : R.id.groupon_detail_step_other_condition);
                price.setText(groupOnDetail.getTuan_third_price());
                condition.setText(String.format("%d人以上", groupOnDetail.getTuan_third_num() -1));
            }

        }

        // This listener and the one on mCommentTileLayout both open GoodsCommentsActivity with the
        // goods id. The cast for the slide transition requires context to be an Activity.
        mCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsCommentsActivity.class);
                intent.putExtra("goods_id", groupOnDetail.getTuan_goods_id());
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        mCommentTileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsCommentsActivity.class);
                intent.putExtra("goods_id", groupOnDetail.getTuan_goods_id());
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        View lineView = mCommentLayout.findViewById(R.id.goods_comments_images_layout_line2);
        // Only the first image row is used; it holds at most three images, as the switch below
        // shows.
        lineView.setVisibility(View.GONE);
        ImageView image1 = (ImageView)mCommentLayout.findViewById(R.id.goods_comments_images_1);
        ImageView image2 = (ImageView)mCommentLayout.findViewById(R.id.goods_comments_images_2);
        ImageView image3 = (ImageView)mCommentLayout.findViewById(R.id.goods_comments_images_3);

        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Converts 85 dp to pixels, rounding to the nearest pixel with +0.5f. On a 1080 px wide
        // screen at density 3.0, this gives 255, and each card below gets a height of (1080 - 255)
        // / 3 = 275.
        int density = (int)(context.getResources().getDisplayMetrics().density * 85 + 0.5f);

        // reset card view's height
        CardView card1 = (CardView)mCommentLayout.findViewById(R.id.goods_comments_card1);
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams)card1.getLayoutParams();
        // Weight 1 with width 0 splits the row into three equal widths, and the height is set from
        // the screen width computed above.
        layoutParams1.weight = 1.0f;
        layoutParams1.width = 0;
        layoutParams1.height = (width - density) / 3;
        card1.setLayoutParams(layoutParams1);

        CardView card2 = (CardView)mCommentLayout.findViewById(R.id.goods_comments_card2);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams)card2.getLayoutParams();
        layoutParams2.weight = 1.0f;
        layoutParams2.width = 0;
        layoutParams2.height = (width - density) / 3;
        card2.setLayoutParams(layoutParams2);

        CardView card3 = (CardView)mCommentLayout.findViewById(R.id.goods_comments_card3);
        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams)card3.getLayoutParams();
        layoutParams3.weight = 1.0f;
        layoutParams3.width = 0;
        layoutParams3.height = (width - density) / 3;
        card3.setLayoutParams(layoutParams3);

        TextView name = (TextView)mCommentLayout.findViewById(R.id.goods_comments_username);
        TextView time = (TextView) mCommentLayout.findViewById(R.id.goods_comments_time);
        RatingBar ratingBar = (RatingBar) mCommentLayout.findViewById(R.id.goods_comments_ratingbar);
        TextView content = (TextView) mCommentLayout.findViewById(R.id.goods_comments_content);
        CircleImageView head = (CircleImageView) mCommentLayout.findViewById(R.id.goods_comment_userheade);

        // The map describes one comment, and its values are cast to the types used here.
        // geval_scores must be a numeric String for Float.valueOf, and images_small must be a
        // non-null list.
        Map<String, Object> evaluate_info = groupOnDetail.getGoods_evaluate_info();
        if (evaluate_info != null) {
            name.setText((CharSequence) evaluate_info.get("member_name"));
            time.setText((CharSequence) evaluate_info.get("geval_addtime"));
            ratingBar.setIsIndicator(true);
            ratingBar.setRating(Float.valueOf((String) evaluate_info.get("geval_scores")));
            content.setText((String) evaluate_info.get("geval_content"));
            UILManager.display((String)evaluate_info.get("member_avatar"), head, UILManager.smallLoadingOptions);

            List<String> images = (List<String>)evaluate_info.get("images_small");
            // With 1 or 2 images, the unused cards are INVISIBLE, so the shown ones keep one third
            // of the row each. With 3 to 6 images, only the first three are shown. A count above 6
            // matches default and leaves the cards as they were, and 0 hides the whole image row.
            switch (images.size()) {
                case 0:
                    mImageLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    UILManager.display(images.get(0), image1, UILManager.smallLoadingOptions);
                    card1.setVisibility(View.VISIBLE);
                    card2.setVisibility(View.INVISIBLE);
                    card3.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    UILManager.display(images.get(0), image1, UILManager.smallLoadingOptions);
                    UILManager.display(images.get(1), image2, UILManager.smallLoadingOptions);
                    card1.setVisibility(View.VISIBLE);
                    card2.setVisibility(View.VISIBLE);
                    card3.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                    // 多张图片使用第一行放3张图片
                    UILManager.display(images.get(0), image1, UILManager.smallLoadingOptions);
                    UILManager.display(images.get(1), image2, UILManager.smallLoadingOptions);
                    UILManager.display(images.get(2), image3, UILManager.smallLoadingOptions);
                    card1.setVisibility(View.VISIBLE);
                    card2.setVisibility(View.VISIBLE);
                    card3.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        } else {
            // With no comment, the whole comment block is hidden.
            mCommentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner auto-advances every 2000 ms only while the fragment is resumed, and onPause
        // stops it.
        mGroupOnBanner.startTurning(2000);
    }

    @Override
    public void onPause() {
        super.onPause();
        mGroupOnBanner.stopTurning();
    }

    /**
     * The step-price fields are nulled so that the next view's fresh stub is inflated again under
     * the mStepPriceRoot == null check. ButterKnife.unbind nulls the bound fields through the
     * ViewBinder, and cancelling the timer stops its callbacks from writing to views that are no
     * longer used.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mGroupOnTagGroup.setTags();
        mGroupOnBanner = null;
        mGroupOnTagGroup = null;
        mStepPriceRoot = null;
        mStepPriceRow1 = null;
        mStepPriceRow2 = null;
        mStepPriceRow3 = null;
        ButterKnife.unbind(this);
        cancelCountDown();
    }

    /**
     * Safe to call repeatedly, since the field is nulled after cancel; initData calls it before
     * starting a new timer, and onDestroyView calls it on teardown.
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
